package com.dortefen.tribe.detail.mvp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.dortefen.tribe.R;

/**
 * Holds the art of the admire and red-packet dialogs of one page, decoded once so that a dialog
 * shows at once: the detail page loads its set early ({@link #initDetail()}), the others are
 * decoded on their first use and kept for the page's lifetime.
 */
public class ImagePreLoadingPresenter {

    private final Context mContext;
    private final SparseArray<Drawable> mDrawables = new SparseArray<>();

    public ImagePreLoadingPresenter(Context context) {
        mContext = context;
    }

    /**
     * Decodes what the post detail page shows: the admire forward picture and the red packet's
     * cover, open and close art.
     */
    public void initDetail() {
        load(R.drawable.tribe_admire_forward);
        load(R.drawable.tribe_red_packet_cover);
        load(R.drawable.tribe_red_packet_open);
        load(R.drawable.tribe_red_packet_close);
    }

    /**
     * Decodes what a live room shows its audience: the red packet's covers (default, focus, not
     * got), its grab art and the leading-packet guide pictures.
     */
    public void initAudience() {
        load(R.drawable.tribe_red_packet_default_cover);
        load(R.drawable.tribe_red_packet_focuse_cover);
        load(R.drawable.tribe_red_packet_notgot_cover);
        load(R.drawable.tribe_red_packet_grab);
        load(R.drawable.tribe_live_leading_one);
        load(R.drawable.tribe_live_leading_two);
    }

    public Drawable getAdmireDrawable() {
        return load(R.drawable.tribe_admire_forward);
    }

    public Drawable getRedPacketOpenDrawable() {
        return load(R.drawable.tribe_red_packet_open);
    }

    public Drawable getRedPacketCloseDrawable() {
        return load(R.drawable.tribe_red_packet_close);
    }

    public Drawable getRedPacketCoverDrawable() {
        return load(R.drawable.tribe_red_packet_cover);
    }

    public Drawable getRedPacketDefaultCoverDrawable() {
        return load(R.drawable.tribe_red_packet_default_cover);
    }

    public Drawable getReadPacketGrabDrawable() {
        return load(R.drawable.tribe_red_packet_grab);
    }

    public Drawable getRedPacketFocuseCoverDrawable() {
        return load(R.drawable.tribe_red_packet_focuse_cover);
    }

    public Drawable getRedPacketNotgotCoverDrawable() {
        return load(R.drawable.tribe_red_packet_notgot_cover);
    }

    public Drawable getLeadingOneDrawable() {
        return load(R.drawable.tribe_live_leading_one);
    }

    public Drawable getLeadingTwoDrawable() {
        return load(R.drawable.tribe_live_leading_two);
    }

    private Drawable load(int resId) {
        Drawable drawable = mDrawables.get(resId);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(mContext, resId);
            mDrawables.put(resId, drawable);
        }
        return drawable;
    }
}
