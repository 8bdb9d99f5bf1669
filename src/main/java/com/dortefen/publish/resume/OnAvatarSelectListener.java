package com.dortefen.publish.resume;

import android.content.Intent;

/**
 * Told the avatar the user picked: a {@link DefaultAvatar} or the path of a picture.
 */
public interface OnAvatarSelectListener {
    void onAvatarSelect(Object avatar);

    /**
     * The result of the camera/album crop page the chooser started (requestCode 100 camera, 101
     * album; the cropped file's path under "crop_path"), handed on by the page that received it.
     * A listener that takes only default avatars has no result to read.
     */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
