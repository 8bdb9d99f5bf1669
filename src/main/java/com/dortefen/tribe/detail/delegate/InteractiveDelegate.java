/*
 * Binds the interaction row of a detail page: the like count and button, the share button with its
 * coin badge, a grid of liked-user avatars, and the admire button with its optional bubble and
 * "new" badge. Each bind stores the holder, view, bean and log parameters in fields. The public
 * methods the page calls later (position lookups, logo animation, bubble hiding, admire click)
 * therefore act on the most recently bound row, and they need at least one bind first. Like and
 * unlike clicks change the bean's state and count in place and ask the view to send the request.
 * Admire displays and most clicks write action logs through TribeActionLogReporter.
 */
package com.dortefen.tribe.detail.delegate;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.InteractiveBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.InteractiveVideoHolder;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.utils.NumberUtils;
import com.dortefen.tribe.utils.PrivatePreferencesUtils;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.utils.TribeActionLogReporter;
import com.dortefen.tribe.utils.TribeDetailAdmireManager;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveDelegate extends AbsViewHolderDelegate<InteractiveVideoHolder, InteractiveBean> {

    /**
     * Set in onCreateViewHolder from the item view and used for resources and dp conversion, so
     * binding must follow holder creation.
     */
    private Context mContext;
    /**
     * Bean, page view and log parameters of the latest bind; onAdmireLabelClick reads them instead
     * of taking arguments.
     */
    private InteractiveBean itemBean;
    private HashMap<String, String> logJsonParams;
    private TribeDetailMVPContract.IView mvpView;

    /**
     * First admire-logo slot of the liked-user grid, set only by getTargetPosition;
     * getAdmireLogoAnim and onAdmireLogoAnimStart do nothing while it is null.
     */
    private ImageView mFirstAdmireView;
    /**
     * Two-element window coordinate buffers, allocated on each holder creation and refilled by
     * getOriginPosition and getTargetPosition; callers get the same array each time, so a later
     * call overwrites an earlier result.
     */
    private int[] originPosition;
    private int[] targetPosition;
    /**
     * Holder of the latest bind; the public methods below dereference it, so they need a bind
     * first.
     */
    private InteractiveVideoHolder mHolder;

    @Override
    public View onCreateItemView(ViewGroup parent) {
        // The parent is passed only for layout parameters; the list attaches the item view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_interactive_item, parent, false);
    }

    @Override
    public InteractiveVideoHolder onCreateViewHolder(TribeDetailMVPContract.IView view, View itemView, ViewGroup parent, int viewType) {
        this.mContext = itemView.getContext();
        originPosition = new int[2];
        targetPosition = new int[2];
        return new InteractiveVideoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView view, InteractiveBean item, InteractiveVideoHolder holder, int position, HashMap<String, String> logJsonParams) {
        updateView(view, item, holder, position, logJsonParams);
    }


    /**
     * 更新UI
     *
     * @param view
     * @param item
     * @param holder
     * @param logJsonParams
     */
    private void updateView(TribeDetailMVPContract.IView view, InteractiveBean item, InteractiveVideoHolder holder,
                            int position, HashMap<String, String> logJsonParams) {
        // These fields are overwritten on every bind, so only the last bound row is reachable
        // through them.
        mHolder = holder;
        mvpView = view;
        itemBean = item;
        this.logJsonParams = logJsonParams;
        // updateAdmire sets the admire layout's visibility before updateAdmireBubble chooses
        // between the bubble and likeText, which updateLike has just filled.
        updateLike(view, item, holder);
        updateShare(view, item, holder, logJsonParams);
        updateAdmire(view, item, holder, position,logJsonParams);
        updateAdmireBubble(view, item, holder, position,logJsonParams);
    }

    /**
     * Empty admire data hides the whole admire layout. Any one of these hides the bubble and shows
     * likeText: admiring is not allowed, it is already done, showBubbleTime is zero, or
     * shouldShowBubble is false. Otherwise the bubble is shown, the view is told, and a display
     * log is written.
     */
    private void updateAdmireBubble(TribeDetailMVPContract.IView view, InteractiveBean item, InteractiveVideoHolder holder, int position, HashMap<String, String> logJsonParams) {
        InteractiveBean.AdmireBean admireBean = item.admireBean;
        if (admireBean.isEmpty) {
            holder.admirelayout.setVisibility(View.GONE);
            return;
        }
        if (!admireBean.canAdmire || admireBean.admired) {
            holder.admireBubbleView.setVisibility(View.GONE);
            holder.likeText.setVisibility(View.VISIBLE);
            return;
        }
        // Fixed 219 dp width converted to pixels; it is applied before the later checks, so the
        // bubble is sized even when it ends up hidden.
        int bubbleWidth = ScreenUtils.dip2px(mContext,219);
        String content;
        content = mContext.getResources().getString(R.string.tribe_admire_bubble_short);
        holder.admireBubbleAvator.setImageURL(item.admireBean.avatar);
        holder.admireBubbleText.setText(content);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.admireBubbleView.getLayoutParams();
        layoutParams.width = bubbleWidth;
        holder.admireBubbleView.setLayoutParams(layoutParams);
        if (item.admireBean.showBubbleTime == 0 || !item.admireBean.shouldShowBubble) {
            holder.admireBubbleView.setVisibility(View.GONE);
            holder.likeText.setVisibility(View.VISIBLE);
            return;
        }
        // likeText becomes INVISIBLE rather than GONE, so it keeps its space under the bubble;
        // visibility is only changed when the bubble is not already shown.
        if (holder.admireBubbleView.getVisibility() != View.VISIBLE) {
            holder.admireBubbleView.setVisibility(View.VISIBLE);
            holder.likeText.setVisibility(View.INVISIBLE);
        }
        // Reports true and logs on each bind that reaches this point, even when the bubble was
        // already visible.
        view.onAdmireBubbleShowed(true);
        writeAdmireBubbleActionLog(item.admireBean.admireBubbleType, view, logJsonParams);
    }

    /**
     * Shows the admire button unless the admire data is empty. Its click calls onAdmireLabelClick
     * with true, so it also writes the click log. The admired state picks the count as label,
     * color_FD8C20 and the clicked icon; otherwise it picks the button title, color_06191C and the
     * default icon.
     */
    private void updateAdmire(TribeDetailMVPContract.IView view, InteractiveBean item, InteractiveVideoHolder holder, int position, HashMap<String, String> logJsonParams) {
        InteractiveBean.AdmireBean admireBean = item.admireBean;
        if (admireBean.isEmpty) {
            holder.admirelayout.setVisibility(View.GONE);
            return;
        }
        holder.admirelayout.setVisibility(View.VISIBLE);
        holder.admirelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdmireLabelClick(true);
            }
        });
        holder.admireTv.setText(admireBean.admired ? String.valueOf(admireBean.count) : admireBean.buttonTitle);
        holder.admireTv.setTextColor(admireBean.admired ? mContext.getResources().getColor(R.color.color_FD8C20) : mContext.getResources().getColor(R.color.color_06191C));
        holder.admireIcon.setImageResource(admireBean.admired ? R.drawable.tribe_admire_icon_click : R.drawable.tribe_admire_icon_default);
        // The badge is checked on every bind; getAdmireNewVisibility returns false as soon as the
        // stored click flag is true.
        holder.admireNew.setVisibility(getAdmireNewVisibility() ? View.VISIBLE : View.GONE);
        writeAdmireActionLog("display",view,logJsonParams,admireBean.admired,admireBean.admireBubbleType,admireBean.admireCurrentPageShow);
    }


    /**
     * Logs the bubble display with the bean's scene type; a JSON error is only logged at debug
     * level, and the report is still sent with whatever fields were added.
     */
    private void writeAdmireBubbleActionLog(String admireBubbleType, TribeDetailMVPContract.IView view, HashMap<String, String> logJsonParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", "zanshangiconpop");
            jsonObject.put("bl_scene_type", admireBubbleType);
        } catch (JSONException e) {
            LOGGER.d("InteractiveDelegate", "log-error", e);
        }
        TribeActionLogReporter.writeActionLog(view.getContext(), "tribedetail_info", "display", jsonObject,
                logJsonParams);
    }

    private void showAdmireDialogActionLog(TribeDetailMVPContract.IView view, HashMap<String, String> logJsonParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", "zanshangpop");
            jsonObject.put("bl_uidclick", LoginPreferenceUtils.getUserId());
        } catch (JSONException e) {
            LOGGER.d("InteractiveDelegate", "log-error", e);
        }
        TribeActionLogReporter.writeActionLog(view.getContext(), "tribedetail_info", "display", jsonObject,
                logJsonParams);
    }

    /**
     * Overload for admire events with an event type chosen by the caller, plus the user id; it is
     * used for the no-admire toast with zstoplimit.
     */
    private void writeAdmireActionLog(String action, String eventType, TribeDetailMVPContract.IView view, HashMap<String, String> mLogJsonParamsMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type", eventType);
            jsonObject.put("bl_uidclick", LoginPreferenceUtils.getUserId());
        } catch (Exception e) {
            LOGGER.d("writeAdmireChooseActionLog", "log-error", e);
        }
        TribeActionLogReporter.writeActionLog(view.getContext(), "tribedetail_info", action, jsonObject, mLogJsonParamsMap);
    }
    /**
     * bl_zanshang is zsed when admired and nozs otherwise. Only the "click" action adds the
     * clicking user id and bl_popshow, which is 1 or 0 from admireCurrentPageShow; display events
     * carry just the state and the scene type.
     */
    private void writeAdmireActionLog(String action, TribeDetailMVPContract.IView view, HashMap<String, String> logJsonParams, boolean isAdmire, String admireBubbleType, boolean admireCurrentPageShow) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bl_event_type","zanshang");
            jsonObject.put("bl_zanshang",isAdmire ? "zsed" : "nozs");
            if ("click".equals(action)) {
                jsonObject.put("bl_uidclick", LoginPreferenceUtils.getUserId());
                jsonObject.put("bl_popshow", admireCurrentPageShow ? 1 : 0);
            }
            jsonObject.put("bl_scene_type",admireBubbleType);
        } catch (JSONException e) {
            LOGGER.d("InteractiveDelegate", "log-error", e);
        }
        TribeActionLogReporter.writeActionLog(view.getContext(), "tribedetail_info", action, jsonObject,
                logJsonParams);
    }


    /**
     * Preference key whose true value records that the admire button has been clicked;
     * onAdmireLabelClick sets it.
     */
    private static final String ADMIRE_NEW_ICON = "admire_new_icon";

    /**
     * Returns false whenever the stored flag is true. Otherwise the manager decides. When it
     * allows the badge, the current date is saved as the year, the 1-based month and the day
     * joined without padding, so month 3 and day 7 append "37" to the year.
     */
    private boolean getAdmireNewVisibility() {
        boolean saveIsAdmireClick = PrivatePreferencesUtils.getBoolean(ADMIRE_NEW_ICON, false);
        if (saveIsAdmireClick) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        if (TribeDetailAdmireManager.getInstance().isAdmireAvaiable()) {
            TribeDetailAdmireManager.getInstance().saveAdmireTime(String.valueOf(year) + month + day);
            return true;
        }
        return false;
    }

    /**
     * 更新分享区域
     *
     * @param view
     * @param item
     * @param holder
     * @param logJsonParams
     */
    private void updateShare(TribeDetailMVPContract.IView view, InteractiveBean item,
                             InteractiveVideoHolder holder, HashMap<String, String> logJsonParams) {
        // The coin badge follows the bean here and can later be toggled by setContentChange
        // without a rebind.
        holder.coinIcon.setVisibility(item.showCoin ? View.VISIBLE : View.GONE);

        holder.shareTv.setText("分享");
        // The label is fixed, and the click always asks the view for a share with "up".
        holder.shareBtn.setOnClickListener(v -> view.onJumpToShare("up"));

        // The avatar grid is built only when there is at least one user; a null holder object, a
        // null list or an empty list hides the whole grid.
        if (item.like_users != null && item.like_users.users != null && !item.like_users.users.isEmpty()) {

            ArrayList<InteractiveBean.UsersBean> users = new ArrayList<>();
            // With more than 14 users only the first 13 are kept, which leaves the fourteenth slot
            // for the "more" entry added below.
            if (item.like_users.users.size() > 14) { //超过14个
                for (int i = 0; i < 13; i++) {
                    users.add(item.like_users.users.get(i));
                }

            } else {
                users.addAll(item.like_users.users);
            }
            // The "more" entry depends on the server total, not on the list size. For example, 20
            // users with a total of 30 give 13 avatars plus the entry, 14 in all, filling both
            // rows.
            if (item.like_users.total > 14) {
                // isLikeShow makes the likeshow log fire once per delegate rather than once per
                // bind.
                if (!isLikeShow) {
                    isLikeShow = true;
                    TribeActionLogReporter.writeActionLog(view.getContext(), "tribedetail", "likeshow", new JSONObject(), logJsonParams);
                }
                InteractiveBean.UsersBean usersBean = new InteractiveBean.UsersBean();
                usersBean.avator = "res://" + holder.likeText.getContext().getPackageName() + "/" + R.drawable.interactive_show_more_like;
                usersBean.action = "like_list";
                users.add(usersBean);
            }
            holder.likeUsersLayout.setVisibility(View.VISIBLE);

            // Seven entries fit in the first row; an eighth needs the second row.
            if (users.size() <= 7) {
                holder.likeUsersLayoutLine2.setVisibility(View.GONE);
            } else {
                holder.likeUsersLayoutLine2.setVisibility(View.VISIBLE);
            }

            // Slots beyond the list become INVISIBLE rather than GONE, so the grid keeps its
            // spacing.
            for (int i = 0; i < holder.likeUserIcons.size(); i++) {
                if (i >= users.size()) {
                    holder.likeUserIcons.get(i).setVisibility(View.INVISIBLE);
                    holder.likeUserVipLogo.get(i).setVisibility(View.INVISIBLE);
                    holder.likeUserAdmireLogo.get(i).setVisibility(View.INVISIBLE);
                } else {
                    InteractiveBean.UsersBean content = users.get(i);
                    holder.likeUserVipLogo.get(i).setVisibility(content.isVip ? View.VISIBLE : View.INVISIBLE);
                    holder.likeUserAdmireLogo.get(i).setVisibility(content.money_mark ? View.VISIBLE : View.INVISIBLE);
                    WubaDraweeView iconRv = holder.likeUserIcons.get(i);
                    iconRv.setVisibility(View.VISIBLE);
                    iconRv.setResizeOptionsTypeImageURI(Uri.parse(content.avator), 1);
                    UserIconClickListener clickListener;
                    // One listener per slot is cached through a SoftReference and reused with a
                    // new bean. A new one is created when none exists or the old one has been
                    // collected. A reused listener keeps the view and log parameters it was built
                    // with.
                    if (clickListeners.get(i) != null && clickListeners.get(i).get() != null) {
                        clickListener = clickListeners.get(i).get();
                    } else {
                        clickListener = new UserIconClickListener(view, logJsonParams);
                        clickListeners.put(i, new SoftReference<>(clickListener));
                    }
                    clickListener.setBean(content);
                    iconRv.setOnClickListener(clickListener);
                }
            }
        } else {
            holder.likeUsersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a slot index to its cached listener; the map lives as long as the delegate.
     */
    private SparseArray<SoftReference<UserIconClickListener>> clickListeners = new SparseArray<>();
    private boolean isLikeShow;

    /**
     * setBean must run before any click, since onClick reads bean.action.
     */
    private static class UserIconClickListener implements View.OnClickListener {

        private InteractiveBean.UsersBean bean;
        private TribeDetailMVPContract.IView mvpView;
        private HashMap<String, String> logJsonParams;

        public UserIconClickListener(TribeDetailMVPContract.IView view, HashMap<String, String> logJsonParams) {
            this.mvpView = view;
            this.logJsonParams = logJsonParams;
        }

        public void setBean(InteractiveBean.UsersBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The "more" entry logs likeclick and opens the full list. Real users log
            // carduserclick with the clicking user id, then open their action, or show
            // namelessToast when the action is empty.
            if ("like_list".equals(bean.action)) {
                TribeActionLogReporter.writeActionLog(mvpView.getContext(), "tribedetail", "likeclick", new JSONObject(), logJsonParams);
                mvpView.onJumpToLikeList();
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bl_uidclick",LoginPreferenceUtils.getUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TribeActionLogReporter.writeActionLog(mvpView.getContext(), "tribedetail", "carduserclick",
                        jsonObject, logJsonParams);
                if (TextUtils.isEmpty(bean.action)) {
                    mvpView.showToast(bean.namelessToast);
                } else {
                    mvpView.onJumpActionClick(bean.action);
                }
            }
        }
    }

    /**
     * 更新点赞区域
     *
     * @param view
     * @param item
     * @param holder
     */
    private void updateLike(TribeDetailMVPContract.IView view, InteractiveBean item, InteractiveVideoHolder holder) {
        // A null count stays 0, and an unparsable one is logged and also gives 0.
        int count = 0;
        try {
            if (item.like.count != null) {
                count = Integer.parseInt(item.like.count);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }

        String countStr = NumberUtils.formatNumber2w(count);
        // Zero shows the plain label and a prompt. Otherwise the formatted count is shown,
        // coloured color_FD8C20 only when state is "1", with countContent when present or else the
        // count followed by the liked suffix.
        if (count == 0) {
            holder.likeCountTv.setText("点赞");
            holder.likeCountTv.setTextColor(mContext.getResources().getColor(R.color.color_06191C));
            holder.likeText.setText("来成为第一个点赞的人吧~");
        } else {
            holder.likeCountTv.setText(countStr);
            holder.likeCountTv.setTextColor("1".equals(item.like.state) ? mContext.getResources().getColor(R.color.color_FD8C20) : mContext.getResources().getColor(R.color.color_06191C));
            holder.likeText.setText(TextUtils.isEmpty(item.countContent) ? countStr + "人已点赞" : item.countContent);
        }
        if ("1".equals(item.like.state)) {
            holder.likeIcon.setImageResource(R.drawable.tribe_detail_liked_icon);
            holder.likeBgView.setBackgroundResource(R.drawable.tribe_share_liked_bg);
        } else {
            holder.likeIcon.setImageResource(R.drawable.tribe_detail_like_icon);
            holder.likeBgView.setBackgroundResource(R.drawable.tribe_share_like_bg);
        }
        // A new listener is set on each bind, so the debounce timestamp below starts fresh after
        // every bind.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            private long lastClickLikeTimeMillis;

            @Override
            public void onClick(View v) {
                // Clicks within 2000 ms of the last accepted one are ignored.
                if (System.currentTimeMillis() - lastClickLikeTimeMillis < 2000) {
                    return;
                }
                lastClickLikeTimeMillis = System.currentTimeMillis();
                // Only state "0" counts as not liked; any other state, including null, takes the
                // unlike branch.
                if ("0".equals(item.like.state)) {
                    // When logged in, the bean is marked liked and the count raised at once while
                    // the animation plays, and the like request "1" is sent only when the
                    // animation finishes. When logged out, only the request is sent and the bean
                    // is left unchanged.
                    if (LoginPreferenceUtils.isLogin()) {
                        holder.likeAnim.setPlayListener(() -> {
                            holder.likeIcon.setImageResource(R.drawable.tribe_detail_liked_icon);
                            holder.likeIcon.setVisibility(View.VISIBLE);
                            holder.likeAnim.setVisibility(View.GONE);
                            view.doArticleLikeRequest("1", "up", true);
                        });
                        holder.likeIcon.setVisibility(View.INVISIBLE);
                        holder.likeBgView.setBackgroundResource(R.drawable.tribe_share_liked_bg);
                        holder.likeAnim.setVisibility(View.VISIBLE);
                        holder.likeAnim.start();
                        item.like.state = "1";
                        // The displayed value is item.like.count plus one, and the count string is
                        // updated to match.
                        int likedCount = parseLikeCount(item.like.count) + 1;
                        item.like.count = String.valueOf(likedCount);
                        updateCount(likedCount, item.countContent);
                    } else {
                        view.doArticleLikeRequest("1", "up", true);
                    }
                } else {
                    // Unlike sends "2" at once and lowers the count; for example, a count of "1"
                    // becomes "0", and updateCount then shows the zero-state label and prompt.
                    view.doArticleLikeRequest("2", "up", true);
                    holder.likeIcon.setImageResource(R.drawable.tribe_detail_like_icon);
                    holder.likeBgView.setBackgroundResource(R.drawable.tribe_share_like_bg);
                    item.like.state = "0";
                    int count = parseLikeCount(item.like.count);
                    item.like.count = String.valueOf(count - 1);
                    updateCount(count - 1, item.countContent);

                }
            }

            // Repeats the text logic of updateLike but treats any count at or below zero as empty;
            // the colour reads item.like.state, which the caller has already updated.
            private void updateCount(int count, String showContent) {
                String countStr = NumberUtils.formatNumber2w(count);
                //更新点赞数
                if (count <= 0) {
                    holder.likeCountTv.setText("点赞");
                    holder.likeCountTv.setTextColor(mContext.getResources().getColor(R.color.color_06191C));
                    holder.likeText.setText("来成为第一个点赞的人吧~");
                } else {
                    holder.likeCountTv.setText(countStr);
                    holder.likeCountTv.setTextColor("1".equals(item.like.state) ? mContext.getResources().getColor(R.color.color_FD8C20) : mContext.getResources().getColor(R.color.color_06191C));
                    holder.likeText.setText(TextUtils.isEmpty(item.countContent) ? countStr + "人已点赞" : item.countContent);
                }
            }

            // A null or unparsable count falls back to 0, as in updateLike.
            private int parseLikeCount(String likeCount) {
                try {
                    return likeCount != null ? Integer.parseInt(likeCount) : 0;
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        });
    }

    /**
     * Works only after getTargetPosition has picked the first admire logo, and returns null
     * otherwise. It resizes that logo to 18 x 6 dp with a 2.5 dp bottom margin, hides it, and
     * returns unstarted scaleX and scaleY animators from 1 to 2 over 100 ms for the caller to run.
     */
    public ObjectAnimator[] getAdmireLogoAnim() {
        ObjectAnimator[] objectAnimators = new ObjectAnimator[2];
        if (mFirstAdmireView != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFirstAdmireView.getLayoutParams();
            layoutParams.width = ScreenUtils.dip2px(mContext, 18);
            layoutParams.height = ScreenUtils.dip2px(mContext, 6);
            layoutParams.bottomMargin = ScreenUtils.dip2px(mContext, 2.5f);
            mFirstAdmireView.setLayoutParams(layoutParams);
            mFirstAdmireView.setVisibility(View.INVISIBLE);
            ObjectAnimator animatorScalX = ObjectAnimator.ofFloat(mFirstAdmireView, "scaleX", 1.0f, 2.0f);
            ObjectAnimator animatorScalY = ObjectAnimator.ofFloat(mFirstAdmireView, "scaleY", 1.0f, 2.0f);
            animatorScalX.setDuration(100);
            animatorScalY.setDuration(100);
            objectAnimators[0] = animatorScalX;
            objectAnimators[1] = animatorScalY;
            return objectAnimators;
        }
        return null;
    }

    /**
     * Shows again the logo that getAdmireLogoAnim hid, for when the caller starts the animation.
     */
    public void onAdmireLogoAnimStart() {
        if (mFirstAdmireView != null) {
            mFirstAdmireView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts likeText back in place of the bubble whether or not the bubble is showing.
     */
    public void hideAdmireBubbleIfShow() {
        mHolder.likeText.setVisibility(View.VISIBLE);
        mHolder.admireBubbleView.setVisibility(View.GONE);
    }

    @Override
    public void setContentChange(TribeDetailMVPContract.IView view, InteractiveVideoHolder holder, Bundle bundle, int position) {
        // Partial update that only toggles the coin badge from the "share_coin" flag, which
        // defaults to false when missing.
        boolean shareCoin = bundle.getBoolean("share_coin", false);
        holder.coinIcon.setVisibility(shareCoin ? View.VISIBLE : View.GONE);
    }


    public int[] getOriginPosition() {
        // Writes the admire icon's window coordinates into the shared originPosition array.
        mHolder.admireIcon.getLocationInWindow(originPosition);
        return originPosition;
    }

    public int[] getTargetPosition() {
        // Also stores the first admire-logo slot for getAdmireLogoAnim; if it is null, the array
        // keeps its previous values, which are zeros at first.
        mFirstAdmireView = mHolder.likeUserAdmireLogo.get(0);
        if (mFirstAdmireView != null) {
            mFirstAdmireView.getLocationInWindow(targetPosition);
        }
        return targetPosition;
    }

    /**
     * When logged in, a user who cannot admire gets noAdmireToast and a zstoplimit log, one who
     * already admired gets the already-admired toast, and anyone else sees the admire dialog,
     * which is logged. isBubbleClick adds a click log. When logged out, the method only starts
     * login.
     */
    public void onAdmireLabelClick(boolean isBubbleClick) {
        InteractiveBean.AdmireBean admireBean = itemBean.admireBean;
        if (LoginPreferenceUtils.isLogin()) {
            if (!admireBean.canAdmire) {
                mvpView.showToast(admireBean.noAdmireToast, Gravity.CENTER);
                writeAdmireActionLog("display", "zstoplimit", mvpView, logJsonParams);
            } else if (admireBean.admired) {
                mvpView.showToast(mContext.getString(R.string.tribe_admire_already), Gravity.CENTER);
            } else {
                mvpView.onShowAdmireDialog(admireBean);
                showAdmireDialogActionLog(mvpView, logJsonParams);
            }
            if (isBubbleClick) {
                writeAdmireActionLog("click",mvpView,logJsonParams,admireBean.admired,admireBean.admireBubbleType,admireBean.admireCurrentPageShow);
            }
        } else {
            mvpView.doLogin();
        }
        // Runs in every case, logged in or not: the stored flag switches the "new" badge off for
        // later binds, and the bubble gives way to likeText.
        PrivatePreferencesUtils.saveBoolean(ADMIRE_NEW_ICON, true);
        mHolder.admireNew.setVisibility(View.GONE);
        mHolder.admireBubbleView.setVisibility(View.GONE);
        mHolder.likeText.setVisibility(View.VISIBLE);
    }

}
