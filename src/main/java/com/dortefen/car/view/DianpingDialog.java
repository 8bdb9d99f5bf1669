/*
 * Runs a follow-up rating prompt around a phone call on a car listing. The public phoneClick
 * records the click time and sends an actionType "0" request through dealDianpingInfo, and the
 * response becomes mDianpingBean. When the host later calls onStart, the elapsed whole seconds are
 * checked against the bean's delayTime and its A/B group. The result is either a recommendation
 * sheet of other listings or a bottom rating dialog. In the rating dialog the user picks "unclear"
 * or "untruth", and "untruth" reveals a grid of reasons. Submit, close and back each send an
 * actionType "1" report through the same dealDianpingInfo, and onDestroy cancels a pending request
 * and releases the phone helper.
 */
package com.dortefen.car.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.activity.publish.Utils;
import com.dortefen.car.adapter.DianpingAdapter;
import com.dortefen.car.model.DianpingBean;
import com.dortefen.car.model.DianpingParamsBean;
import com.dortefen.car.network.CarHttpApi;
import com.dortefen.car.utils.CallPhoneManager;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One instance is the click listener for both dialogs and the grid's item listener, so onClick
 * dispatches by view id across both layouts.
 */
public class DianpingDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext;
    private GridView mGridView;
    private DianpingAdapter mAdapter;
    private RelativeLayout mClose;
    private TextView mTitle;
    private TextView mSubTitle;
    private WubaDraweeView mUnClearImg;
    private WubaDraweeView mUnTruthImg;
    private TextView mUnclearTv, mUnTruthTv;
    private Button mSubmitBtn, btn_submit;
    private LinearLayout mUnclearLLy;
    private LinearLayout mUntruthLLy;
    private Dialog mDialog;
    private JumpDetailBean mJumpDetailBean;
    private TextView mErrorTv;
    /**
     * Epoch milliseconds of the last public phoneClick and of the last onStart. onStart divides
     * their difference by 1000, truncating to whole seconds.
     */
    private long mClickTime, mResumeTime;
    /**
     * Set by the public phoneClick and cleared just before the rating dialog is shown, so one
     * click opens that dialog from onStart at most once.
     */
    private boolean mHasClick = false;
    /**
     * True after "unclear" is chosen and false after "untruth". dealSubmitClick uses it to pick
     * what it sends as commitnum.
     */
    private boolean isTruth = false;
    /**
     * The choice tapped last: -1 for none, 1 for unclear, 0 for untruth. A repeat tap on the
     * current choice returns early, and onStart resets it to -1 before showing the dialog.
     */
    private int truthHasClick = -1;
    /**
     * The current request. While it is still subscribed, dealDianpingInfo starts no new request.
     */
    private Subscription mGetDataSubscription;
    /**
     * Config from the last actionType "0" response. The public phoneClick sets it to null until
     * that response arrives, and onStart does nothing while it is null.
     */
    private DianpingBean mDianpingBean;
    /**
     * Reason id read from the grid adapter. An empty value blocks an "untruth" submit.
     */
    private String selectId = null;
    private String truthMsg = "";
    private String unTruthMsg = "";
    private CallPhoneManager callPhoneManager;
    private String mPhone400;
    /**
     * Values from the last public phoneClick that every report reuses. cateId holds that call's
     * full_path argument.
     */
    private String isBiz;
    private String bizType;
    private String cateId;
    private TextView tv_tips;
    private static String ABTEST_349_A = "WBERSHOUCHE_349_607660962";//A组
    private static String ABTEST_349_B = "WBERSHOUCHE_349_745532840";//B组
    private static String ABTEST_349_C = "WBERSHOUCHE_349_609161753";//C组
    /**
     * Group from getABTest. Groups 1 and 2 show the sheet when the user returns before delayTime.
     * Group 1 also shows it after each actionType "1" request. Group 2 also embeds the list in the
     * rating dialog under "unclear".
     */
    private int abtest349 = -1;
    /**
     * Raw group string, added under "abtest349" to each log map built in this class.
     */
    private String abtest349Value = "";
    private ScrollView mScrollView;
    private LinearLayout recommendLayout;//点击不清楚后展示的推荐数据
    /**
     * Whether the last bindRecommendInfo call added any rows. Both dialogs share it, so the most
     * recent bind decides.
     */
    private boolean hasRecommend = false;
    private Dialog recommendDialog;

    /**
     * Nothing is inflated here; each dialog is built lazily the first time it is shown.
     */
    public DianpingDialog(Context context, JumpDetailBean jumpDetailBean) {
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
    }

    public void onStart() {
        mResumeTime = System.currentTimeMillis();
        if (mDianpingBean == null) {
            return;
        }
        // The group is read again from the bean on every resume, so later branches and logs follow
        // the latest response.
        abtest349Value = mDianpingBean.abTest349;
        abtest349 = getABTest(mDianpingBean.abTest349);
        // Example: a click at 10,000 ms and a resume at 13,500 ms give 3 s. With delayTime 5 and
        // group 1 or 2, the sheet shows and the rating check is skipped. With delayTime 3, the
        // rating dialog shows if result is true and a click is pending.
        long timeDelta = (mResumeTime - mClickTime) / 1000;
        // This branch does not read mHasClick, so any resume within delayTime seconds of the last
        // click shows the sheet for groups 1 and 2.
        if (timeDelta < mDianpingBean.delayTime && abtest349 != 0) {
            showRecommendDialog();
            return;
        }
        if (mDianpingBean.result && mHasClick) {
            timeDelta = (mResumeTime - mClickTime) / 1000;
            if (timeDelta >= mDianpingBean.delayTime) {
                // Clearing the flag and the choice first means the next onStart does not reopen
                // the dialog, and it opens with no option marked.
                mHasClick = false;
                truthHasClick = -1;
                show();
            }
        }
    }

    /**
     * 获取ABTest分组：A组及未知为0，B组为1，C组为2
     */
    private int getABTest(String test) {
        // Matching is exact and case-sensitive against the three group constants.
        int flag = 0;
        if (TextUtils.isEmpty(test)) return flag;
        if (ABTEST_349_A.equals(test)) {
            //A组
            flag = 0;
        } else if (ABTEST_349_B.equals(test)) {
            //B组
            flag = 1;
        } else if (ABTEST_349_C.equals(test)) {
            //C组
            flag = 2;
        }
        return flag;
    }

    public void onDestroy() {
        // Cancelling the request stops its callbacks from touching the dialog after the host is
        // gone. The phone helper released is the one created by the last recommended-item phone
        // tap.
        if (mGetDataSubscription != null) {
            mGetDataSubscription.unsubscribe();
        }
        if (callPhoneManager != null) {
            callPhoneManager.onDestroy();
        }
    }

    /**
     * The dialog is built once and kept. bindData runs on every show, so texts, images and the
     * adapter follow the current mDianpingBean.
     */
    private void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        bindData();
        mDialog.show();
        ActionLogUtils.writeActionLog(mContext, "app_escxq_jjdptc", "show", "" + mJumpDetailBean.full_path, mJumpDetailBean.infoID);
    }

    /**
     * Fills the sheet from mDianpingBean without a tips view and shows it only if at least one row
     * was added; a null or empty list leaves it hidden.
     */
    private void showRecommendDialog() {
        if (recommendDialog == null) {
            recommendDialog = createReDialog();
        }
        ScrollView scrollView = recommendDialog.findViewById(R.id.re_scroll_view);
        LinearLayout recLayout = recommendDialog.findViewById(R.id.ll_recommend);
        View closeView = recommendDialog.findViewById(R.id.re_img_close);
        closeView.setOnClickListener(this);
        bindRecommendInfo(mDianpingBean, scrollView, recLayout, null);
        if (hasRecommend) {
            recommendDialog.show();
        }
    }

    /**
     * Bottom-anchored, full-width sheet that ignores outside touches. It has no back handler, so
     * back dismisses it without sending a report.
     */
    private Dialog createReDialog() {
        Dialog dialog = new Dialog(mContext, R.style.CarBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.car_recommend_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }

    private Dialog createDialog() {
        // Back first sends the close report through dealBackPress, then lets the base class
        // dismiss. Outside taps are ignored, so the close button and back are the ways out, and
        // each reports.
        Dialog dialog = new Dialog(mContext, R.style.CarBottomDialog) {
            @Override
            public void onBackPressed() {
                dealBackPress();
                super.onBackPressed();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.car_dianping_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Views are looked up once here; every later bind and click handler works through these
        // fields.
        initView(dialog);
        return dialog;
    }

    private void initView(Dialog dialog) {
        mGridView = dialog.findViewById(R.id.grid_view);
        mClose = dialog.findViewById(R.id.img_close);
        mTitle = dialog.findViewById(R.id.title);
        mSubTitle = dialog.findViewById(R.id.subtitle);
        mUnclearTv = dialog.findViewById(R.id.tv_unclear);
        mUnClearImg = dialog.findViewById(R.id.img_unclear);
        mUnTruthImg = dialog.findViewById(R.id.img_untruth);
        mUnTruthTv = dialog.findViewById(R.id.tv_untruth);
        // mSubmitBtn and btn_submit are looked up by the same id, so both fields name one button.
        mSubmitBtn = dialog.findViewById(R.id.btn_submit);
        mUnclearLLy = dialog.findViewById(R.id.lly1);
        mUntruthLLy = dialog.findViewById(R.id.lly2);
        mErrorTv = dialog.findViewById(R.id.tv_error);
        btn_submit = dialog.findViewById(R.id.btn_submit);
        tv_tips = dialog.findViewById(R.id.tv_tips);
        mScrollView = dialog.findViewById(R.id.scroll_view);
        recommendLayout = dialog.findViewById(R.id.ll_recommend);
    }

    private void bindData() {
        if(mDianpingBean == null){
            return;
        }
        // A new adapter on each bind drops any grid selection held by the previous adapter.
        mAdapter = new DianpingAdapter(mContext, mDianpingBean.items, mJumpDetailBean.full_path, mJumpDetailBean.infoID);
        mTitle.setText(mDianpingBean.title);
        mSubTitle.setText(mDianpingBean.subtitle);
        mUnclearTv.setText(mDianpingBean.unClearText);
        mUnTruthTv.setText(mDianpingBean.unTruthText);
        mErrorTv.setText(mDianpingBean.errorText);
        mErrorTv.setVisibility(View.GONE);

        mGridView.setAdapter(mAdapter);
        mGridView.setVisibility(View.GONE); // 网格默认隐藏
        mGridView.setOnItemClickListener(this);
        mClose.setOnClickListener(this);
        if (!TextUtils.isEmpty(mDianpingBean.dontknow_img)) {
            mUnClearImg.setImageURI(UriUtil.parseUri(mDianpingBean.dontknow_img));
        } else {
            // Without a URL, a bundled drawable is set as the view's background instead.
            mUnClearImg.setBackground(mContext.getResources().getDrawable(R.drawable.car_dianping_unclear));
        }
        if (!TextUtils.isEmpty(mDianpingBean.xujia_img)) {
            mUnTruthImg.setImageURI(UriUtil.parseUri(mDianpingBean.xujia_img));
        } else {
            mUnTruthImg.setBackground(mContext.getResources().getDrawable(R.drawable.car_dianping_untruth));
        }
        //统一设置为默认色值
        mUnclearTv.setTextColor(Color.parseColor("#666666"));
        mUnTruthTv.setTextColor(Color.parseColor("#666666"));
        //默认不展示提交按钮和提示
        btn_submit.setVisibility(View.GONE);
        // The pale color marks submit as not yet usable. The click handlers switch it to white
        // once a choice exists.
        mSubmitBtn.setTextColor(Color.parseColor("#FEAA98"));
        mSubmitBtn.setOnClickListener(this);
        mUnclearLLy.setOnClickListener(this);
        mUntruthLLy.setOnClickListener(this);
        tv_tips.setVisibility(View.GONE);

        // For group 2 the rows are built into the rating dialog now but hidden, and
        // dealUnclearClick reveals them when hasRecommend is true. bindRecommendInfo makes them
        // visible, so the hiding must come after it.
        if (abtest349 == 2) {
            bindRecommendInfo(mDianpingBean, mScrollView, recommendLayout, tv_tips);
            mScrollView.setVisibility(View.GONE);
            tv_tips.setVisibility(View.GONE);
        }
    }

    /**
     * 展现推荐视图中的数据
     */
    private void bindRecommendInfo(DianpingBean mDianpingBean, ScrollView scrollView, LinearLayout layout, TextView tipsTv) {
        if (mDianpingBean == null) return;
        List<DianpingBean.RecommendItem> reItems = mDianpingBean.recommendItems;
        // On a null or empty list the old rows are removed, and hasRecommend is cleared.
        if (reItems != null && !reItems.isEmpty()) {
            // Old rows are removed first so that rebinding does not stack duplicates.
            layout.removeAllViews();

            int length = reItems.size();
            for (int i = 0; i < length; i++) {
                final DianpingBean.RecommendItem itemBean = reItems.get(i);
                if (itemBean == null) continue;
                View recommView = LayoutInflater.from(mContext).inflate(R.layout.car_dp_recommend_item_layout, layout, false);
                WubaDraweeView wvItemImg = recommView.findViewById(R.id.item_img);
                View videoPlayIcon = recommView.findViewById(R.id.video_play_icon);
                TextView recommTitleTv = recommView.findViewById(R.id.tv_item_title);
                TextView recommPriceTv = recommView.findViewById(R.id.tv_item_price);
                RelativeLayout rlItemPhoneLayout = recommView.findViewById(R.id.rl_item_phone);
                //布局添加位置标志
                recommView.setTag(i + 1);
                rlItemPhoneLayout.setTag(i + 1);
                if (!TextUtils.isEmpty(itemBean.picUrl)) {
                    wvItemImg.setImageURL(itemBean.picUrl);
                }
                if (!TextUtils.isEmpty(itemBean.title)) {
                    recommTitleTv.setText(itemBean.title);
                }
                if (!TextUtils.isEmpty(itemBean.price)) {
                    recommPriceTv.setText(itemBean.price);
                    // The font style is applied only on API 23 and up; older devices keep the
                    // layout's price style.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        recommPriceTv.setTextAppearance(mContext, CommonUtils.getFont(mContext));
                    }
                }

                if (itemBean.shiPin) {
                    videoPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    videoPlayIcon.setVisibility(View.GONE);
                }

                // Rows without a detailAction get no click handler at all.
                if (!TextUtils.isEmpty(itemBean.detailAction)) {
                    recommView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageTransferManager.jump(mContext, itemBean.detailAction);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("abtest349", abtest349Value);
                            map.put("weizhi", v.getTag());
                            map.put("cateid", itemBean.full_path);
                            CarActionLogUtils.writeActionLog(mContext, "tanchuang", "tc_tieziclick", itemBean.full_path, "", map);
                        }
                    });
                }

                if (!TextUtils.isEmpty(itemBean.infoId)) {
                    // The call goes to the recommended listing, not to the one this dialog was
                    // opened for, through a fresh JumpDetailBean built from the item.
                    rlItemPhoneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpDetailBean mJumpDetailBean = new JumpDetailBean();
                            mJumpDetailBean.infoID = itemBean.infoId;//推荐车源的id
                            mJumpDetailBean.userID = itemBean.userId;
                            mJumpDetailBean.infoLog = itemBean.infoLog;
                            mJumpDetailBean.full_path = itemBean.full_path;
                            // Each tap replaces the held helper, and onDestroy releases only the
                            // one held last.
                            callPhoneManager = new CallPhoneManager(mContext, "", mJumpDetailBean);
                            callPhoneManager.setShouldGetJJDP(false);//电话点击的时候，不再弹出
                            callPhoneManager.phoneClick(itemBean.infoId);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("abtest349", abtest349Value);
                            map.put("weizhi", v.getTag());
                            map.put("cateid", itemBean.full_path);
                            map.put("spm", "xiangqingye_dhtc");
                            CarActionLogUtils.writeActionLog(mContext, "tanchuang", "tc_dhbuttonclick", itemBean.full_path, "", map);
                        }
                    });
                }
                layout.addView(recommView);
            }
            // Rows are counted after the loop because null items add nothing. A list of only nulls
            // ends hidden, like an empty one.
            if (layout.getChildCount() > 0) {
                hasRecommend = true;
                scrollView.setVisibility(View.VISIBLE);
                scrollView.scrollTo(0, 0);
                if (tipsTv != null && !TextUtils.isEmpty(mDianpingBean.reTips)) {
                    tipsTv.setVisibility(View.VISIBLE);
                    tipsTv.setText(mDianpingBean.reTips);
                }
            } else {
                hasRecommend = false;
                if (tipsTv != null) tipsTv.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }

            // The show event is logged on every bind that adds rows, including the hidden
            // in-dialog list for group 2. Its path comes from cateId, not from the items.
            if (hasRecommend) {
                String full_path = CarListBusinessUtils.getFullPathFromCateId(cateId);
                HashMap<String, Object> map = new HashMap<>();
                map.put("abtest349", abtest349Value);
                map.put("cateid", full_path);
                CarActionLogUtils.writeActionLog(mContext, "tanchuang", "tc_dhshow", full_path, "", map);
            }
        } else {
            layout.removeAllViews();
            hasRecommend = false;
            if (tipsTv != null) tipsTv.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击电话
     * actionType：0，电话
     */
    private void phoneClick(String cityId, String extendstr) {
        // Fetches the rating config. Its onNext stores the response in mDianpingBean for the next
        // onStart to read.
        DianpingParamsBean paramsBean = new DianpingParamsBean(cateId);
        paramsBean.actionType = "0";
        paramsBean.extendstr = extendstr;
        paramsBean.cityid = cityId;
        buildParamsByJumpBean(paramsBean);
        dealDianpingInfo(paramsBean);
    }

    /**
     * isbiz and isbizType come from the last public phoneClick. When they are empty, they fall
     * back to the jump bean's contentMap keys "isbiz" and "isbizType".
     */
    private void buildParamsByJumpBean(DianpingParamsBean paramsBean) {
        paramsBean.infoid = mJumpDetailBean.infoID;
        paramsBean.source = mJumpDetailBean.infoSource;
        paramsBean.userid = mJumpDetailBean.userID;
        paramsBean.isbiz = isBiz;
        paramsBean.isbiztype = bizType;
        if (mJumpDetailBean.contentMap != null) {
            if (StringUtils.isEmpty(paramsBean.isbiz)) {
                paramsBean.isbiz = mJumpDetailBean.contentMap.get("isbiz");
            }
            if (StringUtils.isEmpty(paramsBean.isbiztype)) {
                paramsBean.isbiztype = mJumpDetailBean.contentMap.get("isbizType");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter tracks the selection itself; selectId is read back after clickItem, and any
        // error hint is hidden.
        if (mAdapter != null) {
            mAdapter.clickItem(position);
            mErrorTv.setVisibility(View.GONE);
            selectId = mAdapter.getSelectId();
            mSubmitBtn.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    public void hindSoft(View et) {
        // Hides the soft keyboard attached to the given view's window; a missing input service is
        // ignored.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps inside Utils.isFastClick's window are dropped before dispatch. Ids from both
        // layouts arrive here, and re_img_close only dismisses the sheet without a report.
        if (Utils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_close) {
            dealCloseClick();
        } else if (id == R.id.btn_submit) {
            dealSubmitClick();
        } else if (id == R.id.lly1) {
            dealUnclearClick();
        } else if (id == R.id.lly2) {
            dealUntruthClick();
        } else if (id == R.id.re_img_close) {
            if (recommendDialog != null) {
                recommendDialog.dismiss();
            }
        }
    }

    /**
     * 关闭
     */
    private void dealCloseClick() {
        // Sends actionType "1" with close set to "true", so onNext shows no toast. commitnum
        // carries a fixed string resource. It reads insertKey, so mDianpingBean must be non-null
        // here.
        ActionLogUtils.writeActionLog(mContext, "app_escxq_jjdpqx", "click", "" + mJumpDetailBean.full_path, mJumpDetailBean.infoID);
        DianpingParamsBean paramsBean = new DianpingParamsBean(cateId);
        paramsBean.actionType = "1";
        paramsBean.phone400 = mPhone400;
        paramsBean.close = "true";
        paramsBean.commitnum = mContext.getString(R.string.car_dianpingdialog_close);
        paramsBean.insertKey = mDianpingBean.insertKey;
        buildParamsByJumpBean(paramsBean);
        dealDianpingInfo(paramsBean);
    }

    private void dealBackPress() {
        // Same close report as dealCloseClick, but with a fixed back-close commitnum and a log
        // that also carries the device id.
        ActionLogUtils.writeActionLog(mContext, "app_escxq_jjdpandfh", "click", "" + mJumpDetailBean.full_path, "infoid:" + mJumpDetailBean.infoID, "deviceid:" + DeviceInfoUtils.getDeviceId(mContext));
        DianpingParamsBean paramsBean = new DianpingParamsBean(cateId);
        paramsBean.actionType = "1";
        paramsBean.phone400 = mPhone400;
        paramsBean.close = "true";
        paramsBean.commitnum = "安卓返回关闭";
        paramsBean.insertKey = mDianpingBean.insertKey;
        buildParamsByJumpBean(paramsBean);
        dealDianpingInfo(paramsBean);
    }

    private void dealSubmitClick() {
        // In the "unclear" state the unclear label is sent as commitnum. Otherwise the adapter's
        // selection is required, and an empty one shows the error text and sends nothing. Example:
        // choosing "untruth", picking no reason and tapping submit shows the error and leaves the
        // dialog open.
        DianpingParamsBean paramsBean = new DianpingParamsBean(cateId);
        paramsBean.actionType = "1";
        paramsBean.phone400 = mPhone400;
        paramsBean.insertKey = mDianpingBean.insertKey;
        if (isTruth) {
            paramsBean.commitnum = mDianpingBean.unClearText; //不清楚
        } else {
            if (mAdapter != null) {
                selectId = mAdapter.getSelectId();
            }
            if (TextUtils.isEmpty(selectId)) {
                mErrorTv.setVisibility(View.VISIBLE);
                return;
            }
            paramsBean.commitnum = selectId;
        }
        ActionLogUtils.writeActionLog(mContext, "app_escxq_jjdpsub", "click", "" + mJumpDetailBean.full_path, mJumpDetailBean.infoID);
        buildParamsByJumpBean(paramsBean);
        dealDianpingInfo(paramsBean);

    }

    /**
     * 点不清楚
     */
    private void dealUnclearClick() {

        // A second tap on "unclear" while it is already chosen does nothing, so the click log is
        // written once per switch.
        if (truthHasClick == 1) {
            return;
        }
        isTruth = true;
        truthHasClick = 1;
        HashMap<String, Object> map = new HashMap<>();
        map.put("abtest349", abtest349Value);
        CarActionLogUtils.writeActionLog(mContext, "app_escxq_jjdpbqc", "click", "" + mJumpDetailBean.full_path, "", map, mJumpDetailBean.infoID);
        // The background is cleared before a remote image is set, so the two do not overlap. The
        // fallback clears the image instead and uses a selected-state drawable.
        if (!TextUtils.isEmpty(mDianpingBean.dontknow_highlight_small_img)) {
            mUnClearImg.setBackground(null);
            mUnClearImg.setImageURI(UriUtil.parseUri(mDianpingBean.dontknow_highlight_small_img));
        } else {
            mUnClearImg.setImageDrawable(null);
            mUnClearImg.setBackground(mContext.getResources().getDrawable(R.drawable.car_dianping_truth_select));
        }
        if (!TextUtils.isEmpty(mDianpingBean.xujia_img)) {
            mUnTruthImg.setImageURI(UriUtil.parseUri(mDianpingBean.xujia_img));
        } else {
            mUnTruthImg.setImageDrawable(null);
            mUnTruthImg.setBackground(mContext.getResources().getDrawable(R.drawable.car_dianping_untruth));
        }
        //选中项高亮，另一项恢复默认色值
        mUnTruthTv.setTextColor(Color.parseColor("#666666"));
        mUnclearTv.setTextColor(Color.parseColor("#FF552E"));
        //网格页隐藏
        if (mGridView.getVisibility() != View.GONE) {
            mGridView.setVisibility(View.GONE);
            if (tv_tips != null) {
                tv_tips.setVisibility(View.GONE);
            }
        }

        // For group 2 with rows, the embedded recommendation list takes the place of the hidden
        // grid, and reTips fills the tips line.
        if (abtest349 == 2 && mScrollView != null && hasRecommend) {
            mScrollView.setVisibility(View.VISIBLE);
            //推荐提示非空时展示tips
            if (tv_tips != null && !TextUtils.isEmpty(mDianpingBean.reTips)) {
                tv_tips.setVisibility(View.VISIBLE);
                tv_tips.setText(mDianpingBean.reTips);
            }
        }

        //点击选中展示提交按钮
        if (btn_submit.getVisibility() != View.VISIBLE) {
            btn_submit.setVisibility(View.VISIBLE);
        }
        //错误提示隐藏
        if (mErrorTv.getVisibility() != View.GONE) {
            mErrorTv.setVisibility(View.GONE);
        }
        mSubmitBtn.setTextColor(Color.parseColor("#FFFFFF"));
        mSubTitle.setText(mDianpingBean.subtitle);//副标题显示原标题内容
    }

    /**
     * 选择虚假
     */
    private void dealUntruthClick() {
        // Mirrors dealUnclearClick: the grid of reasons and dpTips take the place of the
        // recommendation list.
        if (truthHasClick == 0) {
            return;
        }
        truthHasClick = 0;
        isTruth = false;

        HashMap<String, Object> map = new HashMap<>();
        map.put("abtest349", abtest349Value);
        CarActionLogUtils.writeActionLog(mContext, "app_escxq_jjdpxj", "click", "" + mJumpDetailBean.full_path, "", map, mJumpDetailBean.infoID);
        if (!TextUtils.isEmpty(mDianpingBean.xujia_highlight_img)) {
            mUnTruthImg.setImageURI(UriUtil.parseUri(mDianpingBean.xujia_highlight_img));
        } else {
            mUnTruthImg.setBackground(mContext.getResources().getDrawable(R.drawable.car_dianping_untruth_select));
        }
        if (!TextUtils.isEmpty(mDianpingBean.dontknow_img)) {
            mUnClearImg.setBackground(null);
            mUnClearImg.setImageURI(UriUtil.parseUri(mDianpingBean.dontknow_img));
        } else {
            mUnClearImg.setImageDrawable(null);
            mUnClearImg.setBackground(mContext.getResources().getDrawable(R.drawable.car_dianping_unclear));
        }
        mUnclearTv.setTextColor(Color.parseColor("#666666"));
        mUnTruthTv.setTextColor(Color.parseColor("#FF552E"));

        //推荐界面隐藏
        if (abtest349 == 2 && mScrollView != null) {
            mScrollView.setVisibility(View.GONE);
            if (tv_tips != null) {
                tv_tips.setVisibility(View.GONE);
            }
        }

        //网格页展示及提示展示
        if (mGridView.getVisibility() != View.VISIBLE) {
            mGridView.setVisibility(View.VISIBLE);
            //点评提示非空时展示
            if (tv_tips != null && !TextUtils.isEmpty(mDianpingBean.dpTips)) {
                tv_tips.setVisibility(View.VISIBLE);
                tv_tips.setText(mDianpingBean.dpTips);
            }
        }

        //点击选中展示提交按钮
        if (btn_submit.getVisibility() != View.VISIBLE) {
            btn_submit.setVisibility(View.VISIBLE);
        }

        //根据是否已选择设置提交按钮颜色
        if (TextUtils.isEmpty(selectId)) {
            mSubmitBtn.setTextColor(Color.parseColor("#FEAA98"));
        } else {
            mSubmitBtn.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (!TextUtils.isEmpty(mDianpingBean.xujiaTitle)) {
            mSubTitle.setText(mDianpingBean.xujiaTitle);
        }
    }

    /**
     * One request runs at a time. While mGetDataSubscription is still subscribed, the new params
     * are dropped without a request. Network work runs on the io scheduler, and callbacks run on
     * the main thread.
     */
    public void dealDianpingInfo(final DianpingParamsBean paramsBean) {
        if (paramsBean == null) {
            return;
        }
        if (mGetDataSubscription == null || mGetDataSubscription.isUnsubscribed()) {
            mGetDataSubscription = CarHttpApi.dealDianpingInfo(paramsBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DianpingBean>() {
                        @Override
                        public void onStart() {
                            // Any request, including the config fetch, dismisses the rating dialog
                            // as it starts, so a report closes the dialog before the server
                            // answers.
                            super.onStart();
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            unsubscribe();
                            // Completion clears extendstr and cityid on the params object that was
                            // sent.
                            paramsBean.extendstr = "";
                            paramsBean.cityid = "";
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error only ends the subscription. No toast or retry follows, and
                            // mDianpingBean keeps its prior value, which is null after a public
                            // phoneClick.
                            unsubscribe();
                        }

                        @Override
                        public void onNext(DianpingBean dianpingBean) {
                            // Only the config fetch updates mDianpingBean; report responses are
                            // used for the toast alone.
                            if ("0".equals(paramsBean.actionType)) {
                                mDianpingBean = dianpingBean;
                            }
                            if ("1".equals(paramsBean.actionType)) {
                                if (!"true".equals(paramsBean.close)) {
                                    // appealState "-1" shows the server's msg. Any other state
                                    // passes an empty string, which selects the fixed toast
                                    // layout.
                                    showToast("-1".equals(dianpingBean.appealState) ? dianpingBean.msg : "");
                                }
                            }
                        }
                    });
        }
        // This runs right after subscribing, not after the response, so group 1's sheet is built
        // from the current mDianpingBean. It also runs when the request was dropped.
        if ("1".equals(paramsBean.actionType) && abtest349 == 1) {
            showRecommendDialog();
        }
    }

    private void showToast(String msg) {
        // An empty msg uses the bundled layout; otherwise the text goes into the dynamic layout.
        // Both are centered and long and are shown through ShadowToast.
        Toast toast = new Toast(mContext);
        if (StringUtils.isEmpty(msg)) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.car_dianping_toast, null);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.car_dianping_dynamic_toast, null);
            TextView msgTv = view.findViewById(R.id.tv_toast_msg);
            msgTv.setText(msg);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        ShadowToast.show(toast);
    }

    /**
     * Entry point for each call tap. It stores the call context and clears the old config so
     * onStart waits for the new response, then starts the actionType "0" fetch. full_path becomes
     * cateId for all later reports and logs.
     */
    public void phoneClick(String full_path, String isbiz, String isbizType, String phone400, String cityid, String extendstr) {
        this.cateId = full_path;
        mHasClick = true;
        mClickTime = System.currentTimeMillis();
        this.mPhone400 = phone400;
        mDianpingBean = null;
        this.isBiz = isbiz;
        this.bizType = isbizType;
        phoneClick(cityid, extendstr);
    }

}
