/*
 * Shows a JSON string in a dialog with a zoomable list and can copy that content to the clipboard;
 * shake detection is delegated to ShakeManager. The host must forward onResume, onPause and
 * onDestroy. onDestroy cancels any pending session job, dismisses a showing dialog and drops the
 * context. showIMSession builds an IMSession's toString on an io thread and passes the result to
 * showJsonString on the main thread. showJsonString creates the dialog once and reuses it on later
 * calls.
 */
package com.dortefen.imsg.jsonviewer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.utils.ShakeManager;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.views.WubaDialog;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShakeJsonViewer {

    private Context mContext;
    private WubaDialog mInputDialog;
    private ShakeManager mShakeManager;
    private JsonRecyclerView mRecyclewView;
    private ClipboardManager mClipboardManager;
    /**
     * Pending background job from showIMSession; onDestroy cancels it so a late result cannot open
     * the dialog.
     */
    private Subscription mSessionSubscription;

    public ShakeJsonViewer(Context context) {
        mContext = context;
        mShakeManager = new ShakeManager(context);
    }

    public void setOnShakeListener(ShakeManager.OnShakeListener listener) {
        mShakeManager.setOnShakeListener(listener);
    }

    public void onResume() {
        mShakeManager.onResume();
    }

    public void onPause() {
        mShakeManager.onPause();
    }

    public void onDestroy() {
        if (mSessionSubscription != null) {
            mSessionSubscription.unsubscribe();
            mSessionSubscription = null;
        }
        if (mInputDialog != null && mInputDialog.isShowing()) {
            mInputDialog.dismiss();
            mInputDialog = null;
        }
        // After this, copyMsg returns early because the context is null.
        mContext = null;
    }

    public void showJsonString(String jsonString) {
        LOGGER.d("im_new_wuba", "showJsonString : " + jsonString);
        // Built on first use and kept, so later calls only rebind the JSON; mRecyclewView is set
        // in the same block and is non-null from then on.
        if (mInputDialog == null) {
            mInputDialog = new WubaDialog.Builder(mContext)
                    .setContentView(R.layout.im_dialog_jsonview)
                    .setTitle(R.string.im_dialog_json_title)
                    .setNegativeButton(R.string.im_dialog_json_copy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Copies the list's current content, not the string that was
                            // originally passed in.
                            if (mRecyclewView != null) {
                                copyMsg(mRecyclewView.getContent());
                            }
                            mInputDialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.im_dialog_json_got, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInputDialog.dismiss();
                        }
                    })
                    .create();
            final HorizontalScrollView hScrollView = (HorizontalScrollView) mInputDialog.findViewById(R.id.hsv);
            mRecyclewView = (JsonRecyclerView) mInputDialog.findViewById(R.id.rv_json);
            mRecyclewView.setScaleEnable(true);
            // When a second finger goes down, the horizontal scroll view stops intercepting, so a
            // pinch reaches the scalable list; when a finger lifts, scrolling goes back to the
            // parent. Returning false means the list never claims the gesture for itself.
            mRecyclewView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
                    switch (event.getAction() & event.getActionMasked()) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            hScrollView.requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            hScrollView.requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView view, MotionEvent event) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });
        }
        // A dialog that is already visible is left as it is, and the new JSON is dropped rather
        // than replacing the content.
        if (mInputDialog.isShowing()) {
            return;
        }
        mRecyclewView.bindJson(jsonString);
        mInputDialog.show();

    }

    /**
     * 复制
     */
    protected void copyMsg(String messageContent) {
        // Does nothing after onDestroy or for empty text, so no blank clip is written.
        if (mContext == null || TextUtils.isEmpty(messageContent)) {
            return;
        }
        // The clipboard service is looked up once and cached for later copies.
        if (mClipboardManager == null) {
            mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, messageContent));
        ToastUtils.toastShort(R.string.im_dialog_json_copy_success);
    }

    public void showIMSession(final IMSession session) {
        // Skips the work while the dialog is showing, since showJsonString would drop the result
        // anyway.
        if (mInputDialog != null && mInputDialog.isShowing()) {
            return;
        }
        // session.toString() runs inside flatMap, so it executes on the io scheduler, and the
        // result is delivered on the main thread for the dialog.
        mSessionSubscription = Observable.just("").flatMap(new Func1<Object, Observable<String>>() {
            @Override
            public Observable<String> call(Object o) {
                return Observable.just(session.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<String>() {
            @Override
            public void onNext(String session) {
                LOGGER.d("im_new_wuba", "===" + session);
                showJsonString(session);
            }
        });
    }
}
