/*
 * Binds one like-list entry to a row: avatar, a name trimmed by TribeTextUtils, the first tag, the
 * time, kol and badge icons, honors, and one of three follow buttons chosen by the item's
 * subscribe value. onViewCreated looks up the views and registers this holder as the click
 * listener. onBindView stores the position and item that onClick later reads. Follow clicks post a
 * CareEvent on the RxDataManager bus, either after a login check or after a confirmation dialog.
 * setContentChange redraws only the buttons from a "subscribe" bundle value, and the name width is
 * recomputed after layout through post.
 */
package com.dortefen.tribe.interacts.like.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.R;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.detail.view.HonorsView;
import com.dortefen.tribe.interacts.AbstractViewHolder;
import com.dortefen.tribe.interacts.like.WriteLikeLogUtils;
import com.dortefen.tribe.interacts.like.bean.LikeItemBean;
import com.dortefen.tribe.platformservice.jump.PageTransferManager;
import com.dortefen.tribe.platformservice.login.LoginPreferenceUtils;
import com.dortefen.tribe.utils.ToastUtils;
import com.dortefen.tribe.utils.TribeTextUtils;
import com.dortefen.tribe.utils.TribeUiUtils;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

public class LikeViewHolder extends AbstractViewHolder<LikeItemBean> implements View.OnClickListener {

    private static final String TAG = LikeViewHolder.class.getSimpleName();

    private ImageView mAvatarVipLogo;

    private ImageView mAdmireLogo;

    private WubaDraweeView mAvatarIv;

    private WubaDraweeView mVipIv;

    private ViewGroup mContentCl;

    private HonorsView mHonorCv;

    private TextView mUserNameTv;

    private TextView mSexTv;

    private TextView mPointTv;

    private TextView mTimeTv;

    private WubaDraweeView mBadgeIv;

    private Button mCareBtn;

    private Button mAlreadyCareBtn;

    private Button mBothCareBtn;

    private View mBarrierCare;

    private Context mContext;

    /**
     * Item from the last onBindView; click handlers and showCareButton read this field rather than
     * a captured copy.
     */
    private LikeItemBean mItemBean;
    //点赞列表中的item位置
    private int mPosition;

    public LikeViewHolder(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        super(LayoutInflater.from(context).inflate(R.layout.tribe_like_item, parent, false));
        mContext = context;
    }

    @Override
    public void onViewCreated(View view) {
        mAvatarVipLogo = view.findViewById(R.id.iv_vip_logo);
        mAdmireLogo = view.findViewById(R.id.iv_admire_logo);
        mAvatarIv = view.findViewById(R.id.iv_avatar);
        mVipIv = view.findViewById(R.id.iv_vip);
        mContentCl = view.findViewById(R.id.cl_content);
        mBadgeIv = view.findViewById(R.id.iv_badge);
        mUserNameTv = view.findViewById(R.id.tv_name);
        mSexTv = view.findViewById(R.id.tv_sex);
        mPointTv = view.findViewById(R.id.tv_point);
        mTimeTv = view.findViewById(R.id.tv_time);
        mBarrierCare = view.findViewById(R.id.barrier_care);
        mCareBtn = view.findViewById(R.id.btn_care);
        mAlreadyCareBtn = view.findViewById(R.id.btn_already_care);
        mBothCareBtn = view.findViewById(R.id.btn_both_care);
        mHonorCv = view.findViewById(R.id.iv_honors);

        mAvatarIv.setOnClickListener(this);
        mCareBtn.setOnClickListener(this);
        mAlreadyCareBtn.setOnClickListener(this);
        mBothCareBtn.setOnClickListener(this);
        mUserNameTv.setOnClickListener(this);
        mBadgeIv.setOnClickListener(this);
    }

    @Override
    public void onBindView(LikeItemBean data, int index) {
        mPosition = index;
        this.mItemBean = data;

        // INVISIBLE rather than GONE keeps the logo's space, so the avatar layout does not shift
        // between VIP and non-VIP rows.
        mAvatarVipLogo.setVisibility(data.isVip ? View.VISIBLE : View.INVISIBLE);
        mAvatarIv.setImageURI(UriUtil.parseUri(data.avator));
        mUserNameTv.setText(TribeTextUtils.subStrByLen(data.name, 16));

        // tagList must be non-null. Only the first tag's content is shown, and mPointTv is only
        // shown or hidden with it, never given text here.
        if (data.tagList.isEmpty() || TextUtils.isEmpty(data.tagList.get(0).content)) {
            mSexTv.setVisibility(View.GONE);
            mPointTv.setVisibility(View.GONE);
        } else {
            mSexTv.setVisibility(View.VISIBLE);
            mPointTv.setVisibility(View.VISIBLE);
            mSexTv.setText(data.tagList.get(0).content);
        }

        mTimeTv.setText(data.time);
        showCareButton();
        // The kol icon needs a kol URL and moneyMark false. When moneyMark is set, mAdmireLogo
        // shows instead, so the two never appear together.
        if (!TextUtils.isEmpty(data.kol) && !data.moneyMark) {
            mVipIv.setVisibility(View.VISIBLE);
            mVipIv.setImageURI(UriUtil.parseUri(data.kol));
        } else {
            mVipIv.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(data.badge)) {
            mBadgeIv.setVisibility(View.GONE);
        } else {
            mBadgeIv.setVisibility(View.VISIBLE);
            mBadgeIv.setImageURI(UriUtil.parseUri(data.badge));
        }

        mAdmireLogo.setVisibility(data.moneyMark ? View.VISIBLE : View.GONE);
        showHonors(mItemBean);
    }

    /**
     * 显示荣誉信息如机构标签等
     */
    private void showHonors(LikeItemBean data) {
        mHonorCv.setData(data.honors);
        // Deferred with post because adjustUserNameWidth reads getLeft and view widths, which are
        // only valid once the new honors have been laid out.
        mHonorCv.post(() -> adjustUserNameWidth());
    }

    /**
     * 调整用户名显示的宽度
     */
    private void adjustUserNameWidth() {
        // Space left for the name row. For example, a barrier left of 600, an avatar total width
        // of 120 and a block width of 40 leave 440 px, shared by the name, mHonorCv and mBadgeIv.
        int maxWidth = mBarrierCare.getLeft() - TribeUiUtils.getTotalWidth(mAvatarIv) - TribeUiUtils.getBlockWidth(mContentCl);
        TribeUiUtils.adjustViewWidth(mUserNameTv, maxWidth, new View[]{mHonorCv, mBadgeIv});
    }

    @Override
    public void onClick(View view) {
        // Avatar and name act the same. With no action URL (the private-user case in
        // showCareButton), the item's namelesstoast text is shown instead of navigating.
        if (view.getId() == R.id.iv_avatar || view.getId() == R.id.tv_name) {
            WriteLikeLogUtils.clickUser(mContext);
            if (TextUtils.isEmpty(mItemBean.action)) {
                ToastUtils.showToast(mContext, mItemBean.namelesstoast);
            } else {
                PageTransferManager.jump(mContext, UriUtil.parseUri(mItemBean.action));
            }
        } else if (view.getId() == R.id.btn_care) {
            WriteLikeLogUtils.fellowClick(mContext, "tribedetail", "followclick", "follow");
            // When logged out, only the login call happens and no event is posted, so the user
            // must tap follow again after logging in.
            if (LoginPreferenceUtils.isLogin()) {
                RxDataManager.getBus().post(new CareEvent(mPosition, mItemBean.uid, mItemBean.subscribe));
            } else {
                LoginPreferenceUtils.login(-1);
            }
        } else if (view.getId() == R.id.btn_already_care) {
            // The two followed states differ only in the label written to the click log.
            cancelFellow("followed");
        } else if (view.getId() == R.id.btn_both_care) {
            cancelFellow("twofollowed");
        } else if (view.getId() == R.id.iv_badge) {
            WriteLikeLogUtils.clickBadge(mContext);
            PageTransferManager.jump(mContext, UriUtil.parseUri(mItemBean.badge_action));
        }
    }

    /**
     * Carries the target follow state, not the current one: subscribe 0 becomes 1, and any other
     * value (1 or 2) becomes 0.
     */
    public class CareEvent {
        public int position;

        public int subscribe;

        public String uid;

        public CareEvent(int position, String uid, int subscribe) {
            this.position = position;
            this.uid = uid;
            if (subscribe == 0) {
                this.subscribe = 1;
            } else {
                this.subscribe = 0;
            }
        }
    }

    /**
     * The event is posted only from the positive button, and mPosition and mItemBean are read when
     * that button is tapped. Cancel just dismisses the dialog.
     */
    private void cancelFellow(String followstate) {
        WriteLikeLogUtils.fellowClick(mContext, "tribedetail", "followclick", followstate);
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setMessage(R.string.are_you_care_not_user)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    WriteLikeLogUtils.common(mContext, "tribedetail", "canclefollowclick");
                    RxDataManager.getBus().post(new CareEvent(mPosition, mItemBean.uid, mItemBean.subscribe));
                    dialog.dismiss();
                });
        builder.create().show();
    }

    /**
     * 显示关注按钮状态
     */
    private void showCareButton() {
        // Any row with an empty action, or with is_self equal to 1, hides all three buttons
        // regardless of subscribe.
        if (TextUtils.isEmpty(mItemBean.action) // 隐私用户
                || mItemBean.is_self == 1) { // 本人不显示
            mCareBtn.setVisibility(View.GONE);
            mAlreadyCareBtn.setVisibility(View.GONE);
            mBothCareBtn.setVisibility(View.GONE);
        } else {
            updateButtonState(mItemBean.subscribe);
        }
    }

    /**
     * 0 shows follow, 1 shows already-followed, and 2 shows mutual follow. Any other value leaves
     * the current visibility untouched.
     */
    private void updateButtonState(int state) {
        switch (state) {
            case 0:
                mBothCareBtn.setVisibility(View.GONE);
                mAlreadyCareBtn.setVisibility(View.GONE);
                mCareBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBothCareBtn.setVisibility(View.GONE);
                mCareBtn.setVisibility(View.GONE);
                mAlreadyCareBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                mAlreadyCareBtn.setVisibility(View.GONE);
                mCareBtn.setVisibility(View.GONE);
                mBothCareBtn.setVisibility(View.VISIBLE);
                break;
        }
        // A different visible button can change the layout around mBarrierCare, so the name width
        // is recalculated after the next layout pass.
        mHonorCv.post(() -> adjustUserNameWidth());
    }

    @Override
    protected void setContentChange(Bundle args) {
        // Bundle.getInt returns 0 when "subscribe" is missing, which shows the plain follow
        // button.
        updateButtonState(args.getInt("subscribe"));
    }

}
