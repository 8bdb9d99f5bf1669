/*
 * The quick picture row of the "more" panel, filled by loadData from the newest pictures in the
 * phone's media store. Tapping a thumbnail toggles it in mSelected, dims it and enables the send
 * button while anything is picked. The send button hands a copy of the picks to IMPicSendManager.
 * Both the send and back buttons then ask the SendMoreLayout given through setmSendMoreLayout to
 * switch back to the functions grid. loadData must run before the row has anything to show, and
 * every call rebuilds the row from scratch.
 */
package com.dortefen.imsg.chatbase.quickimage;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.picture.IMPicSendManager;
import com.dortefen.imsg.chatbase.view.SendMoreLayout;
import com.dortefen.imsg.utils.IMLogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The quick picture row of the "more" panel: the latest pictures of the phone, tapped to pick,
 * sent together; back returns to the functions grid.
 */
public class QuickImageCtrl implements View.OnClickListener {

    /**
     * Caps how many paths queryLatestImages collects; rows whose file is missing are skipped and
     * do not count toward it.
     */
    private static final int MAX_COUNT = 20;

    private final Activity mActivity;
    private final LinearLayout mImageList;
    private final View mSendButton;
    private final IMPicSendManager mPicSendManager;
    /**
     * Paths in tap order, which is also the order sendImages receives them.
     */
    private final List<String> mSelected = new ArrayList<>();
    /**
     * Stays null until setmSendMoreLayout is called; until then the buttons still send but do not
     * switch the panel.
     */
    private SendMoreLayout mSendMoreLayout;

    public QuickImageCtrl(Activity activity, IMUIComponent component, LinearLayout container) {
        mActivity = activity;
        mPicSendManager = new IMPicSendManager(component.getIMChatContext());
        mImageList = (LinearLayout) container.findViewById(R.id.im_quick_image_list);
        mSendButton = container.findViewById(R.id.im_quick_image_send);
        mSendButton.setOnClickListener(this);
        container.findViewById(R.id.im_quick_image_back).setOnClickListener(this);
    }

    public void setmSendMoreLayout(SendMoreLayout sendMoreLayout) {
        mSendMoreLayout = sendMoreLayout;
    }

    public IMPicSendManager getPicSendManager() {
        return mPicSendManager;
    }

    /** Shows the latest pictures again; nothing stays picked. */
    public void loadData() {
        // Clears the picks and the old thumbnails first, so a reload never keeps a stale selection
        // or duplicates the row.
        mSelected.clear();
        mImageList.removeAllViews();
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.im_quick_image_size);
        for (final String path : queryLatestImages()) {
            final WubaDraweeView image = new WubaDraweeView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The gap between thumbnails is a sixteenth of their side, for example a 160 px
            // thumbnail gets a 10 px right margin.
            params.rightMargin = size / 16;
            image.setLayoutParams(params);
            image.setImageURI(Uri.fromFile(new File(path)));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the path: it is added if absent and removed if present, and
                    // the dimming and the send button follow.
                    boolean picked = !mSelected.contains(path);
                    if (picked) {
                        mSelected.add(path);
                    } else {
                        mSelected.remove(path);
                    }
                    image.setSelected(picked);
                    image.setAlpha(picked ? 0.5f : 1f);
                    mSendButton.setEnabled(!mSelected.isEmpty());
                }
            });
            mImageList.addView(image);
        }
        // Nothing is picked right after a reload, so send starts disabled until the first tap
        // enables it.
        mSendButton.setEnabled(false);
    }

    private List<String> queryLatestImages() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending makes the first paths kept the newest pictures.
            cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Stops at MAX_COUNT kept paths or at the end of the cursor, whichever comes first.
            while (cursor != null && cursor.moveToNext() && paths.size() < MAX_COUNT) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no permission to read the pictures: the row stays empty
            IMLogs.logE("QuickImageCtrl: pictures not readable", e);
        } finally {
            // Closed in finally, so the cursor is released even when the query or a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_quick_image_send) {
            // Sends a copy, so clearing mSelected right after does not empty the list being sent;
            // false means the pictures are not sent as originals.
            mPicSendManager.sendImages(new ArrayList<>(mSelected), false);
            mSelected.clear();
        }
        // Reached by both send and back, so either button returns to the functions grid.
        if (mSendMoreLayout != null) {
            mSendMoreLayout.switchToMoreItem();
        }
    }
}
