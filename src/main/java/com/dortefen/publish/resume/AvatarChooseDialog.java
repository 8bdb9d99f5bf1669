package com.dortefen.publish.resume;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.mainframe.R;
import com.dortefen.views.picker.popup.BottomPopup;

/**
 * The avatar chooser of the resume: take a photo or pick one from the album (both cropped on the
 * crop page, which answers the resume page - its "PublishFragment" when there is one - with
 * requestCode 100 camera / 101 album), or choose a default avatar, which goes to the listener at
 * once.
 */
public class AvatarChooseDialog extends BottomPopup<View> implements OnCancelListener {
    private static final String CROP_ACTIVITY = "com.dortefen.activity.publish.CropActivity";
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    private static final int CAMERA_TYPE = 0;
    private static final int ALBUM_TYPE = 1;

    private final OnAvatarSelectListener mListener;
    private DefaultAvatarDialog mDefaultAvatarDialog;

    public AvatarChooseDialog(Activity activity, OnAvatarSelectListener listener) {
        super(activity);
        mListener = listener;
    }

    @Override
    protected View makeContentView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_job_resume_avatar_choose, null);
        contentView.findViewById(R.id.tv_avatar_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startCrop(REQUEST_CAMERA, CAMERA_TYPE);
            }
        });
        contentView.findViewById(R.id.tv_avatar_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startCrop(REQUEST_ALBUM, ALBUM_TYPE);
            }
        });
        contentView.findViewById(R.id.tv_avatar_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDefaultAvatarDialog == null) {
                    mDefaultAvatarDialog = new DefaultAvatarDialog(activity, mListener, AvatarChooseDialog.this);
                }
                mDefaultAvatarDialog.show();
            }
        });
        contentView.findViewById(R.id.tv_avatar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return contentView;
    }

    private void startCrop(int requestCode, int type) {
        Intent intent = new Intent();
        intent.setClassName(activity, CROP_ACTIVITY);
        intent.putExtra("page_type", type);
        Fragment fragment = activity instanceof FragmentActivity
                ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("PublishFragment")
                : null;
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Clears the mark of the default avatar chosen before (a photo replaced it). */
    public void clearDefaultAvatarHasSelected() {
        if (mDefaultAvatarDialog != null) {
            mDefaultAvatarDialog.clear();
        }
    }

    /** Back from the default avatars without a choice: the chooser shows again. */
    @Override
    public void onCancel(boolean hasSelected) {
        if (!hasSelected) {
            show();
        }
    }
}
