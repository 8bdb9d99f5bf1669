/*
 * Renders a video chat message in the list as a sized thumbnail with an m:ss duration label and a
 * send-progress overlay, and opens a full-screen player when the thumbnail is tapped. An instance
 * built with only a direction serves as a prototype: isForViewType selects it by sender and
 * direction, and newViewHolder builds the working holder, whose constructor loads the thumbnail
 * size bounds. bindCustomView stores the message in mVideoMsg. The tap handler and the long-click
 * delete and revoke menu read that field later, so they act on the message bound most recently.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chat.view.FrescoChatImageView;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.download.FileDownloadCore;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ImageUtil;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.video.IMVideoAndImageActivity;
import com.dortefen.imsg.video.views.ProgressView;

public class VideoHolder extends ChatBaseViewHolder<VideoMessage> implements View.OnLongClickListener {
    /**
     * Last thumbnail URL that was bound; bindCustomView compares against it so a recycled holder
     * rebound to the same URL keeps its current image and layout params.
     */
    private String mURL;
    private FrescoChatImageView mImageView;
    private TextView mVideoDuration;
    private int mWidth;
    private int mHeight;
    private int mRequestWidth;
    private int mRequestHeight;
    private ProgressView progressView;

    private VideoMessage mVideoMsg;
    /**
     * Pixel bounds from dimension resources, set only by the private constructor; a holder made
     * with the public constructor leaves them at 0.
     */
    private int thumbnailMaxWidth;
    private int thumbnailMaxHeight;
    private int thumbnailMinSize;
    private int[] mScaleSize;

    /**
     * Uptime of the last player launch, starting at 0; prepareIntentToLaunch drops taps that
     * arrive within 500 ms of it.
     */
    private long lastClickTime;

    /**
     * Menu positions matched in mLongClickItemListener's switch.
     */
    private static final int DEL_PIC = 0;
    private static final int REVOKE = 1;//撤回消息
    /**
     * Reset to false on every thumbnail tap and passed to the player as the isMute extra.
     */
    private boolean isMute;


    /**
     * Prototype constructor that keeps only the direction; it is used to match view types and to
     * create working holders through newViewHolder.
     */
    public VideoHolder(int direct) {
        super(direct);
    }

    private VideoHolder(IMChatContext imContext, int direct, IIMChatListAdapterCtrl listDataAdapterCtrl) {
        super(imContext, direct, listDataAdapterCtrl);

        Resources resources = imContext.getContext().getResources();
        thumbnailMaxWidth = resources.getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_width);
        thumbnailMaxHeight = resources.getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_height);
        thumbnailMinSize = resources.getDimensionPixelOffset(R.dimen.im_chat_msg_video_min_size);
    }

    @Override
    protected void initView(View view) {
        mImageView = (FrescoChatImageView) view.findViewById(R.id.pic);
        mVideoDuration = (TextView) view.findViewById(R.id.video_duration);
        progressView = (ProgressView) view.findViewById(R.id.progress_view);
        mImageView.setOnLongClickListener(this);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected void bindCustomView(VideoMessage data, int position, View.OnClickListener clickListener) {
        if (data == null) {
            return;
        }
        mVideoMsg = data;
        // mScaleSize holds the view width and height at 0 and 1, and the image request width
        // and height at 2 and 3, which the thumbnail URL asks for.
        mScaleSize = ImageUtil.getVideoImageScaleSize(mVideoMsg.thumbnailWidth, mVideoMsg.thumbnailHeight, thumbnailMaxWidth, thumbnailMaxHeight, thumbnailMinSize);
        mWidth = mScaleSize[0];
        mHeight = mScaleSize[1];
        mRequestWidth = mScaleSize[2];
        mRequestHeight = mScaleSize[3];
        // Own messages with an absolute local thumbnail path load from that file; all others build
        // the remote URL from the request size, passing height before width.
        String url = (isSelfSending() && mVideoMsg.thumbnailLocalUrl.startsWith("/")) ? "file://" + mVideoMsg.thumbnailLocalUrl : ImageUtil.makeUpUrl(mVideoMsg.thumbnailUrl, mRequestHeight, mRequestWidth);
        // TextUtils.equals accepts nulls, so the first bind (mURL still null) always sizes the
        // view and sets the image.
        if (!TextUtils.equals(mURL, url)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
            mImageView.setLayoutParams(layoutParams);
            mImageView.setViewWidth(mWidth).setViewHeight(mHeight);
            mImageView.setImageURL(url);
        }
        mVideoDuration.setText(getDurationFormat(mVideoMsg.duration));
        // Updated only after the comparison so the next bind compares against this URL.
        mURL = url;

        statusHandler(clickListener);

        // Only an own message in state 2 shows the overlay in state 1 with its sendProgress; every
        // other case sets state 0, which clears leftovers on a recycled view.
        if (isSelfSending() && mVideoMsg.state == 2) {
            progressView.setState(1);
            progressView.setPercent(mVideoMsg.sendProgress);
        } else {
            progressView.setState(0);
        }

    }

    @Override
    public void statusToSuccess() {
        super.statusToSuccess();
        // Hides the status icon once sending succeeds, undoing the pause icon shown by
        // statusToLoading.
        if (mStatusImgView != null) {
            mStatusImgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void statusToLoading() {
        super.statusToLoading();
        if (mStatusImgView != null) {
            mStatusImgView.setImageResource(R.drawable.im_chatroom_pause);
            mStatusImgView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The status icon forwards to the list's listener, while the thumbnail gets its own handler
     * that opens the player.
     */
    private void statusHandler(View.OnClickListener clickListener) {
        if (mStatusImgView != null) {
            mStatusImgView.setOnClickListener(clickListener);
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A kicked-off session shows the alert instead of opening the player.
                if (IMClient.getIMUserHandle().isCurKickOff()) {
                    IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
                    return;
                }
                isMute = false;
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The launch, including the on-screen location read, runs 100 ms after the
                // keyboard hide request.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareIntentToLaunch(v);
                    }
                }, 100);
            }
        });
    }

    private void prepareIntentToLaunch(View v) {
        long now = SystemClock.uptimeMillis();
        // Debounce: with lastClickTime 1000, a tap at 1400 is ignored and a tap at 1600 launches;
        // lastClickTime only moves on a launch.
        if (now - lastClickTime > 500) {
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            Intent intent = new Intent();
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
            intent.putExtra("width", v.getWidth());
            intent.putExtra("height", v.getHeight());
            intent.putExtra("isMute",isMute);
            // Edge margins as fractions of the view size; e.g. width 300 px at density 2 gives x =
            // 4/300 ≈ 0.013 and y = 13/300 ≈ 0.043, and z is 2dp divided by the height.
            float x = ScreenUtils.dip2px(v.getContext(), 2) * 1.0f / v.getWidth();
            float y = ScreenUtils.dip2px(v.getContext(), 6.5f) * 1.0f / v.getWidth();
            float z = ScreenUtils.dip2px(v.getContext(), 2) * 1.0f / v.getHeight();
            // The RectF takes left, top, right and bottom, so own messages put the wider 6.5dp
            // fraction on the right edge and others put it on the left.
            RectF rectF = mVideoMsg.was_me ? new RectF(x, z, y, z) : new RectF(y, z, x, z);
            intent.putExtra("overClip", rectF);
            intent.putExtra("userId", mVideoMsg.getParterId());
            intent.putExtra("userSource", mVideoMsg.getParterSource());
            intent.putExtra("mediaLocalId", mVideoMsg.msg_id);
            intent.setClass(v.getContext(), IMVideoAndImageActivity.class);
            v.getContext().startActivity(intent);

            // overridePendingTransition exists only on Activity, so a non-Activity context keeps
            // the default transition.
            if (v.getContext() instanceof Activity) {
                ((Activity) v.getContext()).overridePendingTransition(0, 0);
            }
            lastClickTime = now;
            // The click log is written only for received videos.
            if (!isSelfSending()) {
                ActionLogUtils.writeActionLog(v.getContext(), "im", "minivideoclick", "-");
            }
        }
    }

    /**
     * Example: 65 gives "1:05"; 600 gives "10:00"; minutes are not wrapped into hours.
     */
    private String getDurationFormat(int seconds) {
        int s = seconds % 60;
        int m = seconds / 60;
        return m + ":" + (s < 10 ? "0" + s : s);
    }

    @Override
    public int getRootLayout(Object data) {
        if (isSelfSending()) {
            return R.layout.im_item_chat_video_right;
        } else {
            return R.layout.im_item_chat_video_left;
        }
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        // A holder with direction 2 matches only the user's own videos, and direction 1 matches
        // only received ones.
        if (data instanceof VideoMessage) {
            if (((ChatBaseMessage) data).was_me) {
                return mDirect == 2;
            } else {
                return mDirect == 1;
            }
        } else {
            return false;
        }
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imContext, IIMChatListAdapterCtrl listDataAdapterCtrl) {
        return new VideoHolder(imContext, mDirect, listDataAdapterCtrl);
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.pic) {
            showLongClickPopView(mImageView, mLongClickItemListener, "删除", "撤回");
        }
        // Returning true consumes the long press, so the thumbnail's click handler does not also
        // fire.
        return true;
    }

    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View v, View anchor, int position) {
            switch (position) {
                case DEL_PIC:
                    // Skips messages with no id, for example an unbound holder or a message
                    // without an id.
                    if (mVideoMsg == null || mVideoMsg.msg_id == 0) {
                        return;
                    }
                    ActionLogUtils.writeActionLogNC(anchor.getContext(), "im", "minivideodelete");//小视频删除
                    try {
                        // If delMsg throws, the downloaded file is not deleted; exceptions from
                        // either call are only logged.
                        delMsg(mVideoMsg);
                        FileDownloadCore.deleteFile(mVideoMsg.url);
                    } catch (Exception e) {
                        IMLogs.logE("ImageHoldermsg id is formatExcepiont+" + mVideoMsg.msg_id, e);
                    }
                    break;
                case REVOKE:
                    revokeMsg();
                    break;
            }
        }
    };

    @Override
    protected boolean isShowHeadImg(VideoMessage data) {
        return true;
    }
}
