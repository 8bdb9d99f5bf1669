/*
 * Replaces the user's avatar. showSelectDialog starts the camera or the album with one of two
 * request codes. The page must pass its onActivityResult here, where the picture is turned into
 * bytes (a JPEG of the camera thumbnail, or the album file read whole) and posted as a multipart
 * upload. The parsed answer reaches the listener on the main thread. Only the latest upload stays
 * subscribed, and doRelease drops it together with the dialog when the page ends.
 */
package com.dortefen.fragment.personal.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.fragment.personal.bean.SettingUserInfoResponseBean;
import com.dortefen.rx.RxDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Changes the user's avatar: a dialog offers the camera or the album, the picture taken or picked
 * comes back through the page's onActivityResult and is uploaded; the server's answer
 * ({"code":0,"msg":"","data":{"faceUrl":"//host/path"}}) goes to the page's listener.
 */
public class UploadUserFaceController {

    private static final String TAG = "UploadUserFaceController";
    /**
     * The page's onActivityResult is expected to pass results with these codes here; any other
     * code is ignored.
     */
    public static final int REQUEST_CODE_CAMERA = 3001;
    public static final int REQUEST_CODE_ALBUM = 3002;

    /** The page hears the upload's answer (a null bean: the picture could not be read). */
    public interface IOnUserFaceChanged {
        boolean onUserFaceChanged(SettingUserInfoResponseBean bean);
    }

    private final Activity mActivity;
    private IOnUserFaceChanged mOnUserFaceChanged;
    private AlertDialog mSelectDialog;
    private Subscription mUploadSubscription;

    public UploadUserFaceController(Activity activity) {
        mActivity = activity;
    }

    public void setOnUserFaceChanged(IOnUserFaceChanged onUserFaceChanged) {
        mOnUserFaceChanged = onUserFaceChanged;
    }

    static String uploadUrl() {
        return WubaSettingCommon.HTTP_API_DOMAIN + "api/usercenter/uploadface";
    }

    /** Offers taking a photo or picking one from the album. */
    public void showSelectDialog() {
        // A dialog cannot be shown for a finishing activity, so nothing happens then.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mSelectDialog = new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index in the item array: 0 is the camera, anything else the
                        // album.
                        if (which == 0) {
                            // Without EXTRA_OUTPUT the camera returns only a small thumbnail
                            // Bitmap under the "data" extra, which is what the camera branch
                            // reads.
                            mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
                        } else {
                            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            pick.setType("image/*");
                            mActivity.startActivityForResult(pick, REQUEST_CODE_ALBUM);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        mSelectDialog.show();
    }

    /** The picture the camera or the album gave is uploaded as the new avatar. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing intent ends here without calling the listener.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        byte[] picture = null;
        if (requestCode == REQUEST_CODE_CAMERA) {
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            // When there is no Bitmap extra, picture stays null and the listener gets null below.
            if (thumbnail instanceof Bitmap) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
                picture = out.toByteArray();
            }
        } else if (requestCode == REQUEST_CODE_ALBUM) {
            picture = read(data.getData());
        } else {
            // Results with other request codes are left to the page.
            return;
        }
        // A null bean tells the listener that the picture could not be read, as opposed to an
        // upload failure, which carries a message.
        if (picture == null) {
            notifyChanged(null);
            return;
        }
        upload(picture);
    }

    /**
     * Reads the whole content Uri into memory. Returns null for a null Uri, a null stream or an
     * IOException; try-with-resources closes the stream on every path.
     */
    private byte[] read(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in chunks of up to 8192 bytes until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LOGGER.e(TAG, "picture unreadable", e);
            return null;
        }
    }

    private void upload(byte[] picture) {
        RxRequest<SettingUserInfoResponseBean> request = new RxRequest<SettingUserInfoResponseBean>()
                .setUrl(uploadUrl())
                .setMethod(RxRequest.POST)
                .setIsMultipart(true)
                .addBytes("file", "face.jpg", picture, "image/jpeg")
                .setParser(new AbstractParser<SettingUserInfoResponseBean>() {
                    @Override
                    public SettingUserInfoResponseBean parse(String content) throws JSONException {
                        // A missing "code" becomes -1, so an answer without it is not taken as
                        // saved; faceUrl is set only when a "data" object is present.
                        JSONObject json = new JSONObject(content);
                        SettingUserInfoResponseBean bean = new SettingUserInfoResponseBean();
                        bean.code = json.optInt("code", -1);
                        bean.msg = json.optString("msg");
                        JSONObject answer = json.optJSONObject("data");
                        if (answer != null) {
                            bean.faceUrl = answer.optString("faceUrl");
                        }
                        return bean;
                    }
                });
        // Unsubscribing the previous upload means only the latest upload's answer reaches the
        // listener.
        if (mUploadSubscription != null) {
            mUploadSubscription.unsubscribe();
        }
        // The request runs on the IO scheduler and the callbacks on the main thread, so the
        // listener may touch views.
        mUploadSubscription = RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SettingUserInfoResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "avatar upload failed", e);
                        // code stays at its default of -1, so the listener sees a failure together
                        // with this message.
                        SettingUserInfoResponseBean bean = new SettingUserInfoResponseBean();
                        bean.msg = "头像上传失败";
                        notifyChanged(bean);
                    }

                    @Override
                    public void onNext(SettingUserInfoResponseBean bean) {
                        notifyChanged(bean);
                    }
                });
    }

    /**
     * With no listener set, the answer is dropped.
     */
    private void notifyChanged(SettingUserInfoResponseBean bean) {
        if (mOnUserFaceChanged != null) {
            mOnUserFaceChanged.onUserFaceChanged(bean);
        }
    }

    /** Stops a pending upload and closes the dialog. */
    public void doRelease() {
        // After this, a pending upload no longer calls the listener, so a closed page does not get
        // answers.
        if (mUploadSubscription != null) {
            mUploadSubscription.unsubscribe();
            mUploadSubscription = null;
        }
        if (mSelectDialog != null && mSelectDialog.isShowing()) {
            mSelectDialog.dismiss();
        }
    }
}
