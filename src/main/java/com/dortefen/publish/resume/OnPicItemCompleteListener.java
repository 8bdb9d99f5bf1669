package com.dortefen.publish.resume;

import com.dortefen.utils.PicItem;

/**
 * Told that a picture is ready: shown (its local path in the item) or uploaded (its server path).
 */
public interface OnPicItemCompleteListener {
    void onComplete(PicItem item);
}
