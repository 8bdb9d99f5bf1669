package com.dortefen.publish.resume;

/**
 * Told the avatar the user picked: a {@link DefaultAvatar} or the path of a picture.
 */
public interface OnAvatarSelectListener {
    void onAvatarSelect(Object avatar);
}
