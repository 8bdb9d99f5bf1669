package com.dortefen.tribe.live.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;
import com.facebook.drawee.generic.RoundingParams;
import com.dortefen.tribe.R;

/**
 * Shows a user's avatar as a circle; an empty url leaves the grey default avatar.
 */
public class AvatarDisplayUtils {

    public static void displayAvatar(WubaDraweeView view, String avatarUrl) {
        if (view == null) {
            return;
        }
        view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        Uri uri = TextUtils.isEmpty(avatarUrl) ? null : Uri.parse(avatarUrl);
        view.setNoFrequentImageWithDefaultId(uri, R.drawable.tribe_live_default_avatar);
    }
}
