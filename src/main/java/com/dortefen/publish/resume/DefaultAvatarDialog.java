/*
 * Shows a bottom popup with a grid of eight built-in avatars and reports which one the user taps.
 * The constructor builds the avatar list up front by looking up drawables by indexed name, and the
 * adapter holds the selection state shared by the grid and the back button. Tapping an item marks
 * it selected in the adapter before the select listener is called. The back button reports through
 * the cancel listener whether any avatar has been selected, then dismisses. `clear()` resets that
 * selection.
 */
package com.dortefen.publish.resume;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dortefen.mainframe.R;
import com.dortefen.views.picker.popup.BottomPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * description：系统默认头像弹出窗
 */
public class DefaultAvatarDialog extends BottomPopup<View> {
    private DefaultAvatarAdapter mAdapter;
    private OnAvatarSelectListener mSelectListener;
    private OnCancelListener mCancelListener;

    public DefaultAvatarDialog(Activity context, OnAvatarSelectListener selectListener,
                               OnCancelListener cancelListener) {
        super(context);
        this.mSelectListener = selectListener;
        this.mCancelListener = cancelListener;
        setAnimationStyle(R.style.Animation_CustomPopup);
        List<DefaultAvatar> defaultAvatars = new ArrayList<>();
        // Each index i from 0 to 7 resolves two drawable names, such as job_default_avatar_3 and
        // job_default_avatar_circle_3. `getIdentifier` yields 0 for a name with no matching
        // drawable. Locale.US keeps the digits ASCII, so the names match on any device locale.
        for (int i = 0; i < 8; i++) {
            DefaultAvatar defaultAvatar = new DefaultAvatar();
            defaultAvatar.resId = context.getResources().getIdentifier(String.format(Locale.US,
                    "job_default_avatar_%d", i), "drawable", context.getPackageName());
            defaultAvatar.resCircleId = context.getResources().getIdentifier(String.format(Locale.US,
                    "job_default_avatar_circle_%d", i), "drawable", context.getPackageName());
            defaultAvatar.isSelected = false;
            defaultAvatars.add(defaultAvatar);
        }
        mAdapter = new DefaultAvatarAdapter(context, defaultAvatars);
    }

    @Override
    protected View makeContentView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_job_resume_default_avatar, null);
        GridView gvAvatar = contentView.findViewById(R.id.gv_job_avatar);
        gvAvatar.setAdapter(mAdapter);
        gvAvatar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is ignored, so neither the selection nor the listener changes.
                DefaultAvatar avatar = mAdapter.getItem(position);
                if (avatar == null) {
                    return;
                }
                // The adapter's selection is updated before the listener runs, so the cancel path
                // can later read it through `isHasSelected`.
                mAdapter.doSingleSelect(position);
                if (mSelectListener != null) {
                    mSelectListener.onAvatarSelect(avatar);
                }
            }
        });
        // 返回
        contentView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    // This passes true if an avatar was picked during this selection session, so
                    // the caller can tell a back press after choosing from one without choosing.
                    mCancelListener.onCancel(mAdapter.isHasSelected());
                }
                dismiss();
            }
        });
        return contentView;
    }

    public void clear() {
        if (mAdapter != null) {
            mAdapter.clearHasSelected();
        }
    }
}
