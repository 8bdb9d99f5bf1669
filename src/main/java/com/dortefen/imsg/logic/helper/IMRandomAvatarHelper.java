package com.dortefen.imsg.logic.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.im.R;

/**
 * A default avatar for users without one: always the same one for the same user id, picked
 * from the set of the user's gender (female for gender 2, male otherwise).
 */
public class IMRandomAvatarHelper {
    private static final int[] MALE = {R.drawable.im_default_avatar_male_1, R.drawable.im_default_avatar_male_2};
    private static final int[] FEMALE = {R.drawable.im_default_avatar_female_1, R.drawable.im_default_avatar_female_2};

    public static int loadRandomAvatarByUserId(Context context, String userId, int gender) {
        int[] set = gender == 2 ? FEMALE : MALE;
        if (TextUtils.isEmpty(userId)) {
            return set[0];
        }
        return set[(userId.hashCode() & 0x7fffffff) % set.length];
    }
}
