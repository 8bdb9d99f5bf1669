/*
 * Shows a horizontally scrolling strip of operation cards: each entry of the first list becomes
 * one card, and the whole second list, when non-empty, becomes a single trailing row holding a
 * three-column grid. onCreateView must run first, since it inflates the layout and creates the
 * RecyclerView and layout manager. initData then builds the adapter from a CarCateOperateInfoBean,
 * and showAnim relies on that adapter. Taps on cards and grid cells all go to the one
 * View.OnClickListener passed to initData, with the bound bean set as the view's tag, while a
 * scroll listener reports through OnAnimListener whether the strip has reached its right end.
 */
package com.dortefen.car.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.CarBaseAdapter;
import com.dortefen.car.adapter.viewhelper.CarViewHolder;
import com.dortefen.car.model.CarCateOperateInfoBean;
import com.dortefen.car.utils.PrivatePreferencesUtils;
import com.dortefen.car.view.RoundRelativeLayout;
import com.dortefen.car.youxin.utils.FastScrollLinearLayoutManager;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DeviceInfoUtil;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.HashMap;
import java.util.List;

public class CarCateOperationCtrl extends DCtrl {

    private Context mContext;
    private RecyclerView recycle_view;

    private CarCateOperationAdapter adapter;
    private FastScrollLinearLayoutManager layoutManager;
    private String cateId;
    /**
     * Kept here as well as in the adapter so the scroll listener can check both lists; both come
     * straight from the bean passed to initData.
     */
    private List<CarCateOperateInfoBean.FirstData> firstList;
    private List<CarCateOperateInfoBean.SereveData> severeList;
    /**
     * View types from getItemViewType: FIRST_TYPE for first-list cards, SEVERE_TYPE for the single
     * grid row.
     */
    private static final int FIRST_TYPE = 0;
    private static final int SEVERE_TYPE = 1;
    /**
     * Shared click handler for every card and grid cell; the clicked view's tag holds its bean.
     */
    private View.OnClickListener listener;
    private String mFullPath;
    /**
     * Only compared with "gkh" when binding grid images; the empty default keeps image sizes from
     * the layout.
     */
    private String personCate = "";

    public CarCateOperationCtrl(String cateId) {
        this.cateId = cateId;
    }

    /**
     * Must be called before initData and showAnim, which use mContext, recycle_view and
     * layoutManager set here; the horizontal orientation lines the cards up left to right.
     */
    @Override
    public View onCreateView(Context context, ViewGroup viewgroup, JumpDetailBean jumpDetailBean, HashMap hashMap) {
        View view = inflateView(context, viewgroup);
        mContext = context;
        recycle_view = view.findViewById(R.id.recycle_view);
        layoutManager = new FastScrollLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_view.setLayoutManager(layoutManager);
        return view;
    }


    private View inflateView(Context context, ViewGroup parent) {
        View view = super.inflate(context, R.layout.car_dalei_operation_layout,
                parent);
        return view;
    }

    /**
     * A null bean leaves the strip without an adapter, and showAnim dereferences the adapter, so
     * showAnim must only follow a call here with a non-null bean. Each call builds a fresh adapter
     * and adds one more scroll listener to the same RecyclerView.
     */
    public void initData(CarCateOperateInfoBean operateBean, View.OnClickListener listener) {
        if (operateBean == null)
            return;
        firstList = operateBean.shallowList;
        severeList = operateBean.sereveList;
        personCate = operateBean.personCate;
        this.listener = listener;
        adapter = new CarCateOperationAdapter(mContext, firstList, severeList);
        recycle_view.setAdapter(adapter);
        recycle_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Without both lists there is no grid row at the end, so no hide or show signal is
                // sent.
                if (firstList == null || firstList.isEmpty() || severeList == null || severeList.isEmpty()) {
                    return;
                }
                // canScrollHorizontally(1) turns false once the strip cannot move further right,
                // which here means the grid row is fully in view.
                boolean canScrollHorizontally = recyclerView.canScrollHorizontally(1);
                if (!canScrollHorizontally) {
                    // reached the right end of the list
                    if (animListener != null) {
                        animListener.hideView(true);
                    }
                }
                // findLastVisibleItemPosition counts partly visible rows, so hideView(false) fires
                // only while the last row is entirely off screen. Example: 3 cards plus the grid
                // give 4 rows, and hideView(false) is sent while position 3 has not appeared.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItem = manager.findLastVisibleItemPosition();
                if (lastItem < adapter.getItemCount() - 1) {
                    if (animListener != null) {
                        animListener.hideView(false);
                    }
                }
            }
        });


    }

    private OnAnimListener animListener;

    public void setBannerAnimListener(OnAnimListener listener) {
        this.animListener = listener;
    }

    /**
     * When isAlreadyShow is false it snaps to the second-to-last row, slows the layout manager,
     * and after 2000 ms smooth-scrolls to the last row and stores true under
     * "car_operate_show_anim"; when true it only snaps to the last row, with no animation. The
     * adapter must already exist.
     */
    public void showAnim(boolean isAlreadyShow) {
        if (recycle_view == null)
            return;
        if (!isAlreadyShow) {
            if (adapter.getItemCount() > 0) {
                // Example: 3 cards plus the grid give 4 rows, so the snap lands on position 2 and
                // the later smooth scroll travels just one row.
                int firstPosition = adapter.getItemCount() - 2;
                recycle_view.scrollToPosition(firstPosition);
            }
            layoutManager.setSpeedSlow();
            // The item count is read again when this runs 2000 ms later, and the preference is
            // written only if the scroll is started.
            recycle_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getItemCount() > 0) {
                        int lastItem = adapter.getItemCount() - 1;
                        recycle_view.smoothScrollToPosition(lastItem);
                        PrivatePreferencesUtils.saveBoolean(mContext, "car_operate_show_anim", true);
                    }
                }
            }, 1000 * 2);
        } else if (isAlreadyShow) {
            if (adapter.getItemCount() > 0) {
                int lastPosition = adapter.getItemCount() - 1;
                recycle_view.scrollToPosition(lastPosition);
            }
        }

    }


    /**
     * Binds first-list entries at positions 0 to n-1 and, when the second list is non-empty, one
     * extra row at position n that shows the entire second list in a GridView.
     */
    public class CarCateOperationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CarCateOperateInfoBean.FirstData> firstList;
        private List<CarCateOperateInfoBean.SereveData> severeList;
        private Context context;

        public CarCateOperationAdapter(Context context, List<CarCateOperateInfoBean.FirstData> dataList, List<CarCateOperateInfoBean.SereveData> severeDataList) {
            this.context = context;
            this.firstList = dataList;
            this.severeList = severeDataList;
        }


        /**
         * Positions below the first list's size are cards and every later position is the grid
         * row. Example: a first list of 3 gives type 0 for positions 0 to 2 and type 1 for
         * position 3.
         */
        @Override
        public int getItemViewType(int position) {
            int firstSize = firstList != null ? firstList.size() : 0;
            if (firstList != null && position < firstSize) {
                return FIRST_TYPE;
            } else if (position >= firstSize) {
                return SEVERE_TYPE;
            }
            return super.getItemViewType(position);
        }

        /**
         * The null branch is never reached for non-negative positions, since getItemViewType then
         * yields only the two constants.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if (viewType == FIRST_TYPE) {
                View view = LayoutInflater.from(context).inflate(R.layout.car_dalei_operation_type_one_layout, viewGroup, false);
                return new FirstVH(view);
            } else if (viewType == SEVERE_TYPE) {
                View view = LayoutInflater.from(context).inflate(R.layout.car_dalei_operation_type_two_layout, viewGroup, false);
                return new SevereVH(view);
            } else return null;

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int position) {
            if (viewholder == null) return;
            if (viewholder instanceof FirstVH) {
                FirstVH firstVH = (FirstVH) viewholder;
                CarCateOperateInfoBean.FirstData data = firstList.get(position);

                // The first card gets a 7 dp left margin and later cards -13 dp, so each overlaps
                // the one before; both branches write the margin because holders are recycled
                // across positions.
                if (position == 0) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) firstVH.itemView.getLayoutParams();
                    params.leftMargin = DisplayUtil.dip2px(context, 7);
                    firstVH.itemView.setLayoutParams(params);
                } else if (position > 0) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) firstVH.itemView.getLayoutParams();
                    params.leftMargin = DisplayUtil.dip2px(context, -13);
                    firstVH.itemView.setLayoutParams(params);
                }

                // An empty title is cleared explicitly so a recycled holder does not keep the
                // previous card's text.
                if (!TextUtils.isEmpty(data.title)) {
                    firstVH.titleView.setText(data.title);
                } else {
                    firstVH.titleView.setText("");
                }
                if (!TextUtils.isEmpty(data.subTitle)) {
                    firstVH.infoView.setText(data.subTitle);
                    firstVH.rl_item_subtitle.setVisibility(View.VISIBLE);
                } else {
                    firstVH.rl_item_subtitle.setVisibility(View.GONE);
                }
                // At most two detail entries are shown, each inflated fresh into itemsLayout after
                // removeAllViews drops views from an earlier bind. Example: five entries show only
                // the first two, each taking half the row.
                if (data.detailInfos != null && !data.detailInfos.isEmpty()) {
                    int size = data.detailInfos.size();
                    if (size > 2) size = 2;

                    firstVH.itemsLayout.removeAllViews();
                    for (int j = 0; j < size; j++) {
                        @SuppressLint("InflateParams") View infoView = View.inflate(context, R.layout.car_dalei_operation_image_item, null);
                        // Weight 1 splits the row equally among the entries.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.weight = 1;
                        infoView.setLayoutParams(params);

                        CarCateOperateInfoBean.OperateData detailData = data.detailInfos.get(j);

                        WubaDraweeView imageView = infoView.findViewById(R.id.item_image);
                        TextView tempTitleView = infoView.findViewById(R.id.tv_item_title);
                        TextView tempInfoView = infoView.findViewById(R.id.tv_item_info_num);
                        TextView infoUnit = infoView.findViewById(R.id.tv_item_info_unit);

                        // Fields are set only when non-empty; since the entry views are newly
                        // inflated, unset fields keep the item layout's defaults.
                        if (!TextUtils.isEmpty(detailData.pic)) {
                            imageView.setImageURL(detailData.pic);
                        }
                        if (!TextUtils.isEmpty(detailData.text)) {
                            tempTitleView.setText(detailData.text);
                        }
                        if (!TextUtils.isEmpty(detailData.attentionNum + detailData.attentionUnit)) {
                            tempInfoView.setText(detailData.attentionNum);
                            infoUnit.setText(detailData.attentionUnit);
                        }
                        firstVH.itemsLayout.addView(infoView);
                    }
                } else {
                    firstVH.itemsLayout.removeAllViews();
                }
                // The bean goes into the tag so the shared listener can tell from the view alone
                // which card was tapped.
                viewholder.itemView.setTag(data);
                viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            } else if (viewholder instanceof SevereVH) {
                SevereVH severeVH = (SevereVH) viewholder;
                // getItemCount already omits this row when the second list is empty, so this
                // return only guards a bind without data.
                if (severeList == null || severeList.isEmpty()) {
                    return;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) severeVH.itemView.getLayoutParams();
                params.leftMargin = DisplayUtil.dip2px(context, 20);
                params.rightMargin = DisplayUtil.dip2px(context, 20);
                severeVH.itemView.setLayoutParams(params);


                // 56 dp is taken off the screen width before dividing by three to get each grid
                // cell's width. Example: on a 1080 px screen where dip2px(56) gives 168 px, each
                // cell is (1080 - 168) / 3 = 304 px.
                final int leftPadding = 14 * 2 * 2;
                final int itemWidth =
                        (DeviceInfoUtil.getScreenWidth(context) - DisplayUtil.dip2px(context,
                                leftPadding)) / 3;
                // A new grid adapter over the whole second list is created on every bind of this
                // row.
                severeVH.grid_view.setAdapter(new CarBaseAdapter<CarCateOperateInfoBean.SereveData>(context, severeList, R.layout.car_dalei_operation_type_two_item) {
                    @Override
                    public void convert(CarViewHolder helper, CarCateOperateInfoBean.SereveData item) {
                        if (item == null) return;
                        // The computed width overrides whatever width the cell layout declares.
                        ViewGroup.LayoutParams layoutParams = helper.getConvertView().getLayoutParams();
                        layoutParams.width = itemWidth;
                        helper.getConvertView().setLayoutParams(layoutParams);
                        helper.getConvertView().setTag(item);
                        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onClick(v);
                                }
                            }
                        });
                        // Color.parseColor throws IllegalArgumentException for text it cannot
                        // parse, so the color must be in a form it accepts, such as #RRGGBB.
                        if (!TextUtils.isEmpty(item.color)) {
                            RoundRelativeLayout rl_two_bg = (RoundRelativeLayout) helper.getView(R.id.rl_two_bg);
                            rl_two_bg.setBackground(new ColorDrawable(Color.parseColor(item.color)));
                        }
                        if (!TextUtils.isEmpty(item.title)) {
                            helper.setText(R.id.tv_item_title, item.title);
                        }
                        if (!TextUtils.isEmpty(item.subTitle)) {
                            helper.setText(R.id.tv_item_subtitle, item.subTitle);
                        }
                        if (!TextUtils.isEmpty(item.textcolor)) {
                            helper.setTextColor(R.id.tv_item_subtitle, item.textcolor);
                        }

                        if (!TextUtils.isEmpty(item.pic)) {
                            WubaDraweeView imageView = (WubaDraweeView) helper.getView(R.id.item_image);
                            // For personCate "gkh" the image is resized to 50 by 38 dp and pushed
                            // 12 dp past its right edge; otherwise the layout's size is used.
                            if (!TextUtils.isEmpty(personCate) && "gkh".equals(personCate)) {
                                RelativeLayout.LayoutParams pars = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                pars.width = DisplayUtil.dip2px(context, 50);
                                pars.height = DisplayUtil.dip2px(context, 38);
                                pars.rightMargin = DisplayUtil.dip2px(context, -12);
                                imageView.setLayoutParams(pars);
                            }
                            imageView.setAutoScaleImageURI(UriUtil.parseUri(item.pic), 1);
                        }
                    }
                });

            }
        }

        /**
         * Example: 3 first entries with a non-empty second list give 4 rows; with the second list
         * null or empty, 3; with a null first list but a second list present, only the grid row.
         */
        @Override
        public int getItemCount() {
            if (severeList == null || severeList.isEmpty()) {
                return firstList != null ? firstList.size() : 0;
            }
            return firstList != null ? 1 + firstList.size() : 1;
        }


        public class FirstVH extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView infoView;
            private RelativeLayout rl_item_subtitle;
            private LinearLayout itemsLayout;

            public FirstVH(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_item_title);
                infoView = itemView.findViewById(R.id.tv_type_one_sec_title);
                rl_item_subtitle = itemView.findViewById(R.id.rl_item_subtitle);
                itemsLayout = itemView.findViewById(R.id.ll_type_one_items);
            }
        }

        public class SevereVH extends RecyclerView.ViewHolder {
            private GridView grid_view;

            public SevereVH(@NonNull View itemView) {
                super(itemView);
                grid_view = itemView.findViewById(R.id.grid_view);
            }
        }
    }

    /**
     * Data arrives through initData rather than a bean, so nothing is stored here.
     */
    @Override
    public void attachBean(DBaseCtrlBean dBaseCtrlBean) {

    }


    /**
     * Receives true when the strip cannot scroll further right and false while the last row is not
     * visible at all.
     */
    public interface OnAnimListener {
        public void hideView(boolean isTrue);
    }


}
