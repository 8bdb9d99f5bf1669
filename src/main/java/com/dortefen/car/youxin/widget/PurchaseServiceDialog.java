/*
 * Shows a dialog anchored to the bottom of the screen and 70% of its height, listing the services
 * of a car listing taken from a ServiceItem. Callers pass the data through setData, and an
 * optional title through setTitleText, before the dialog is first shown. onCreate reads them once
 * in init to choose between a plain title bar and a picture header, and to fill the list. init
 * also stores the subtitle's web link and action; onClick later uses them to write a click log and
 * open the linked page. A nested adapter draws each service row, and a row may hold a sub-list
 * drawn as a connected chain of steps.
 */
package com.dortefen.car.youxin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.utils.TransferBeanUtils;
import com.dortefen.car.youxin.bean.ServiceItem;
import com.dortefen.car.youxin.utils.ScreenUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.List;

public class PurchaseServiceDialog extends Dialog implements View.OnClickListener {

    private static final int NATIONAL_PURCHASE = 1;
    private static final int UXIN_AUTHEN = 2; //优信认证

    private int showType = NATIONAL_PURCHASE;
    private Context mContext;
    private Activity mActivity;
    private JumpDetailBean mJumpDetailBean;
    private String carid;
    private TextView title;
    private TextView titledes;
    private Button close;
    private RecyclerView recyclerView;
    private ServiceItem mServiceItem;
    /**
     * Web link taken from the subtitle in init; when it is non-empty, onClick opens it in
     * preference to action.
     */
    private String uxinAuthenUrl;//优信认证跳转的url
    private String titleText;

    private ConstraintLayout top_pic_layout;
    private ConstraintLayout top_normal_layout;
    private WubaDraweeView top_image;
    private WubaDraweeView right_icon;
    private TextView tv_right;
    /**
     * Page-transfer action from the subtitle, used by onClick only when uxinAuthenUrl is empty.
     */
    private String action;
    private Group group_right;

    public PurchaseServiceDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public PurchaseServiceDialog(@NonNull Context context, Activity activity, String carId) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        this.carid = carId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent, so the explicit LayoutParams built below decide
        // its size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_yx_detail_purchase_service_dialog, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        layoutParams.width = dm.widthPixels;
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        // The content takes the full screen width and 70% of the screen height; on a 2000 px tall
        // screen that is 1400 px, truncated by the int cast.
        layoutParams.height = (int) (screenHeight * 0.7f);
        setContentView(view, layoutParams);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.car_yx_details_nationwidepurchase); // 添加动画
        // A transparent window background lets only the inflated layout's own shape show, and the
        // window is pinned to the bottom edge below.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // init runs after setContentView because it looks up views in the content just set.
        init();
    }

    private void init() {
        title = findViewById(R.id.tv_purchase_dialog_title);
        titledes = findViewById(R.id.tv_purchase_dialog_title_des);
        close = findViewById(R.id.btn_purchase_close);
        recyclerView = findViewById(R.id.rv_purchase_dialog);
        top_pic_layout = findViewById(R.id.top_pic_layout);
        top_normal_layout = findViewById(R.id.top_normal_layout);
        top_image = findViewById(R.id.top_image);
        right_icon = findViewById(R.id.right_icon);
        tv_right = findViewById(R.id.tv_right);
        group_right = findViewById(R.id.group_right);
        titledes.setOnClickListener(this);
        close.setOnClickListener(this);
        // Without data, only the close and subtitle clicks are wired, and the headers and list
        // keep their layout defaults.
        if (mServiceItem == null) return;
        ServiceItem.SubTitle subtitle = mServiceItem.subtitle;
        //无顶部背景图时显示普通标题栏
        if (TextUtils.isEmpty(mServiceItem.topAreaPic)) {
            top_pic_layout.setVisibility(View.GONE);
            top_normal_layout.setVisibility(View.VISIBLE);
            // The layout's own title stays unless setTitleText supplied a non-empty one.
            if (!TextUtils.isEmpty(titleText)) {
                title.setText(titleText);
            }
            if (subtitle == null || TextUtils.isEmpty(subtitle.text)) {
                titledes.setVisibility(View.GONE);
            } else {
                titledes.setVisibility(View.VISIBLE);
                titledes.setText(subtitle.text);//顶部右侧文案
                uxinAuthenUrl = subtitle.wap_href;
                action = subtitle.action;
                // With neither a web link nor an action, the subtitle shows as plain text and the
                // group is hidden; otherwise an arrow is drawn after the text.
                if (TextUtils.isEmpty(uxinAuthenUrl) && TextUtils.isEmpty(action)) {
                    // findViewById returns null when the layout has no view with this id, so the
                    // group is checked before use.
                    if (group_right != null) {
                        group_right.setVisibility(View.GONE);
                    }
                } else {
                    if (group_right != null) {
                        group_right.setVisibility(View.VISIBLE);
                    }
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.car_filter_more_enter_icon);
                    int dp = DisplayUtil.dip2px(mContext, 15);
                    // setCompoundDrawables draws with the drawable's bounds, so they are set to a
                    // 15 dp square first; with the default empty bounds the arrow would not
                    // appear.
                    drawable.setBounds(0, 0, dp, dp);
                    titledes.setCompoundDrawables(null, null, drawable, null);
                }
            }
        } else {//顶部背景图区域
            top_pic_layout.setVisibility(View.VISIBLE);
            top_normal_layout.setVisibility(View.GONE);
            top_image.setImageURL(mServiceItem.topAreaPic);//顶部背景图
            // Here the whole picture header is the click target; if no link is found below, a
            // click only writes the click log.
            top_pic_layout.setOnClickListener(this);
            if (subtitle == null || TextUtils.isEmpty(subtitle.text)) {
                tv_right.setVisibility(View.GONE);
                right_icon.setVisibility(View.GONE);
            } else {
                uxinAuthenUrl = subtitle.wap_href;
                action = subtitle.action;
                if (TextUtils.isEmpty(uxinAuthenUrl) && TextUtils.isEmpty(action)) {
                    tv_right.setVisibility(View.GONE);
                    right_icon.setVisibility(View.GONE);
                } else {
                    // In this branch only the content of the right-hand text and icon is set, and
                    // their visibility stays as the layout defines it.
                    tv_right.setText(mServiceItem.subtitle.text);//顶部右侧文案
                    if (!TextUtils.isEmpty(mServiceItem.subtitle.text_color)) {
                        // Color.parseColor expects a form such as #RRGGBB or #AARRGGBB.
                        tv_right.setTextColor(Color.parseColor(mServiceItem.subtitle.text_color));
                    }
                    if (!TextUtils.isEmpty(mServiceItem.contentRightPic)) {
                        right_icon.setImageURL(mServiceItem.contentRightPic);//顶部右侧图片
                    }
                }
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Rows come straight from mServiceItem.list, and a null list gives zero rows through
        // getItemCount.
        recyclerView.setAdapter(new PurchaseDialogAdapter(mContext, mServiceItem.list));
    }

    /**
     * This only stores references, which init reads during onCreate, so calling it after the first
     * show does not refresh the views.
     */
    public void setData(ServiceItem serviceItem, JumpDetailBean mJumpDetailBean) {
        this.mServiceItem = serviceItem;
        this.mJumpDetailBean = mJumpDetailBean;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_purchase_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_purchase_dialog_title_des || v.getId() == R.id.top_pic_layout) {
            //优信认证点击
            //日志上报
            if(!TextUtils.isEmpty(mServiceItem.clicklog)) {
                // The jump bean's full_path is logged when it is present; without it a fixed path
                // is sent.
                ActionLogUtils.writeActionLog(mContext, "detail", mServiceItem.clicklog, mJumpDetailBean == null ?"4,29":mJumpDetailBean.full_path);
            }
            // The web link takes priority over the action; with neither set, the click does
            // nothing beyond logging.
            if (TextUtils.isEmpty(uxinAuthenUrl)) {
                if (!TextUtils.isEmpty(action)) {
                    PageTransferManager.jump(mContext, action);
                }
            } else {
                PageTransferManager.jump(mContext, TransferBeanUtils.getTransFromUrl(uxinAuthenUrl));
            }
        }
    }

    /**
     * This takes effect only if called before the first show, and only in the plain-header branch
     * of init.
     */
    public void setTitleText(String text) {
        titleText = text;
    }

    /**
     * Adapter for the top-level service rows; being static, it holds the context it was given
     * rather than a reference to the dialog.
     */
    private static class PurchaseDialogAdapter extends RecyclerView.Adapter<PurchaseDialogAdapter.PurchaseDialogHolder> {

        private Context mContext;
        private List<ServiceItem.ContentItem> mList;

        PurchaseDialogAdapter(Context context, List<ServiceItem.ContentItem> list) {
            mContext = context;
            mList = list;
        }

        @NonNull
        @Override
        public PurchaseDialogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_yx_detail_purchase_dialog_item, parent, false);
            PurchaseDialogHolder holder = new PurchaseDialogHolder(inflate);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PurchaseDialogHolder holder, int position) {

            // Views are looked up on every bind instead of being cached in the holder.
            final ServiceItem.ContentItem item = mList.get(position);
            TextView title = holder.itemView.findViewById(R.id.tv_purchase_item_title);
            TextView content = holder.itemView.findViewById(R.id.tv_purchase_item_content);
            TextView content2 = holder.itemView.findViewById(R.id.tv_purchase_content2);
            RecyclerView rvContentList = holder.itemView.findViewById(R.id.rv_content_list);
            ImageView iv_more = holder.itemView.findViewById(R.id.iv_purchase_item_more);
            final List<ServiceItem.ContentItemList> list = item.list;
            title.setText(item.title);
            // Rows without a sub-list show plain content, plus a second line only when content1 is
            // non-empty; rows with one hide both texts and show the nested step list instead.
            if (list == null || list.size() == 0) {
                rvContentList.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                content.setText(item.content);
                if (!TextUtils.isEmpty(item.content1)) {
                    content2.setVisibility(View.VISIBLE);
                    content2.setText(item.content1);
                } else {
                    content2.setVisibility(View.GONE);
                }

            } else {
                rvContentList.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                content2.setVisibility(View.GONE);
                rvContentList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
                // A new adapter is created on each bind, so a recycled holder never keeps a
                // previous row's sub-list.
                MyContentListRecyclerAdapter myContentListRecyclerAdapter = new MyContentListRecyclerAdapter(list);
                rvContentList.setAdapter(myContentListRecyclerAdapter);
            }
            // The more arrow appears exactly when the row has a url, matching the click handler
            // below, which jumps only for a non-empty url.
            if (!TextUtils.isEmpty(item.url)) {
                iv_more.setVisibility(View.VISIBLE);
            } else {
                iv_more.setVisibility(View.GONE);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.url)) {
                        PageTransferManager.jump(mContext, TransferBeanUtils.getTransFromUrl(item.url, false));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no rows are drawn.
            if (mList != null) {
                return mList.size();
            } else {
                return 0;
            }

        }

        public static class PurchaseDialogHolder extends RecyclerView.ViewHolder {

            public PurchaseDialogHolder(@NonNull View itemView) {
                super(itemView);
            }

        }

        /**
         * Draws a sub-list as a vertical chain in which each row has a connector above and below,
         * hidden at the two ends.
         */
        public class MyContentListRecyclerAdapter extends RecyclerView.Adapter<MyContentListRecyclerAdapter.MyContentListViewHolder> {

            private List<ServiceItem.ContentItemList> list;

            public MyContentListRecyclerAdapter(List<ServiceItem.ContentItemList> list) {
                this.list = list;
            }

            @Override
            public int getItemCount() {
                return list != null ? list.size() : 0;
            }

            @Override
            public void onBindViewHolder(MyContentListViewHolder holder, int position) {
                // INVISIBLE rather than GONE keeps the connector's space so rows stay aligned;
                // with three rows, row 0 hides its top, row 2 hides its bottom and row 1 shows
                // both, while a single row hides both.
                if (position == 0) {
                    holder.topIndex.setVisibility(View.INVISIBLE);
                } else {
                    holder.topIndex.setVisibility(View.VISIBLE);
                }
                if (position == list.size() - 1) {
                    holder.bottomIndex.setVisibility(View.INVISIBLE);
                } else {
                    holder.bottomIndex.setVisibility(View.VISIBLE);
                }
                holder.contentListTitle.setText(list.get(position).title);
                holder.contentListContent.setText(list.get(position).content);
            }

            @Override
            public MyContentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_yx_detail_purchase_dialog_content_list_item, null);
                return new MyContentListViewHolder(view);
            }

            class MyContentListViewHolder extends RecyclerView.ViewHolder {
                TextView contentListTitle;
                TextView contentListContent;
                View topIndex;
                View bottomIndex;

                /**
                 * Views are found once per holder and reused on every bind.
                 */
                public MyContentListViewHolder(View itemView) {
                    super(itemView);
                    contentListTitle = itemView.findViewById(R.id.tv_purchase_content_list_item_title);
                    contentListContent = itemView.findViewById(R.id.tv_purchase_content_list_item_content);
                    topIndex = itemView.findViewById(R.id.v_purchase_dialog_content_list_top_index);
                    bottomIndex = itemView.findViewById(R.id.v_purchase_dialog_content_list_bottom_index);
                }
            }
        }

    }
}
