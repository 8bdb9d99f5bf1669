/*
 * Builds a bar of up to four filter buttons from a FilterBean and opens a filter panel through one
 * shared SiftController when a button is tapped. refreshSiftView decides what each button shows:
 * an area/subway picker, a plain filter item, a sort item or a "更多" entry. Taps go through
 * refreshText, which keeps at most one button selected and closes the panel when the selected
 * button is tapped again. A Bundle carries the tapped button, the visible buttons and the area
 * state to the controller, and selections come back to OnSiftActionListener. Area and subway lists
 * load asynchronously from construction on and fill mAreas and mSubWays, which only the area
 * button reads.
 */
package com.dortefen.sift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.basicbusiness.R;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.asynctask.AsyncTaskUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DataCore;
import com.dortefen.database.client.model.AreaBean;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.frame.parse.beans.FilterBean;
import com.dortefen.frame.parse.beans.FilterDataBean;
import com.dortefen.frame.parse.beans.FilterItemBean;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.service.SaveSiftService;
import com.dortefen.sift.SiftInterface.FROM_TYPE;
import com.dortefen.sift.controllers.Controller;
import com.dortefen.sift.controllers.OnControllerActionListener;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.BasicConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SiftProfession {

    private static final String TAG = "SiftProfession";
    /**
     * Used for resource strings, action logging, the city id lookup and starting the area and
     * subway loads, so it must be set before getArea runs in the constructor.
     */
    private Context mContext;

    /**
     * Root of the bar. refreshSiftView sets it to GONE when none of the four button groups is
     * VISIBLE, and to VISIBLE otherwise.
     */
    private View mView;
    /**
     * The four clickable button groups. refreshText and mDiaLogNotify cast them to RelativeLayout,
     * so the layout must use RelativeLayout for these ids or those casts throw.
     */
    private View mSiftOneLayout;
    private View mSiftTwoLayout;
    private View mSiftThreeLayout;
    private View mSiftFourLayout;

    /**
     * Dividers after buttons one, two and three. Only hideDiv changes them, from the visibility of
     * the buttons that follow each one.
     */
    private View mSiftOneDivLayout;
    private View mSiftTwoDivLayout;
    private View mSiftThreeDivLayout;

    /**
     * 具体筛选条目
     */
    private TextView mSiftOneTextView;
    private TextView mSiftTwoTextView;
    private TextView mSiftThreeTextView;
    private TextView mSiftFourTextView;
    /**
     * 第四个按钮的图标
     */
    private ImageView mFourBtnIcon;


    /**
     * One controller is shared by all buttons. Each tap reconfigures it with its setters, then
     * calls init() and createView(), so the last tap's settings replace the earlier ones.
     */
    private SiftController mSiftController;
    private OnSiftActionListener mOnSiftActionListener;
    /**
     * Null until setFromMapList is called. refreshSiftView compares it with NEARMAP to choose the
     * button layout, and refreshSiftAreaView compares it with SIFTHIS.
     */
    private PageJumpBean.SourceFlag mSourceFlag;
    /**
     * Fixed at construction. NEARINFOMAP turns off the area button in refreshSiftView, and
     * INFOLIST lets saveSift store history.
     */
    private FromActionEnum mFromActionEnum;

    /**
     * When this equals "1,9", taps on buttons one and two write an extra "duanzuselect" action log
     * with the button index.
     */
    public String mFullPath;

    /**
     * The pending load tasks are kept here so cancelAreaTasks can interrupt them.
     */
    private RequestAreaTask mRequestAreaTask;
    private RequestSubwayTask mRequestSubwayTask;

    // 地铁信息
    public List<AreaBean> mSubWays;
    // 区域信息
    public List<AreaBean> mAreas;
    /**
     * PID from the last area selection. It is sent back as "PID" the next time the area panel
     * opens, so the panel starts from the previous parent.
     */
    private String mAreaPid;
    /**
     * Position string passed as "SIFT_PREVIOUS_TO_NEXT_ITEM_POS". It is seeded with "1" on the
     * first combined open when the subway item is the default, and later replaced by each area
     * selection.
     */
    private String mAreaPos;

    /**
     * The title_area_text resource formatted with the current city name. If the area panel returns
     * this exact NAME, button one shows the generic area label instead.
     */
    private String mCity;
    /**
     * Separator between button one and button two text in getRecentContent, for example
     * "Springfield#Sort".
     */
    public static final String RECENT_SIFT = "#";

    public TextView getSiftOneTextView() {
        return mSiftOneTextView;
    }

    /***
     * 获取当前数据如果有二级，则为区域，二级
     */
    public String getRecentContent() {
        // Button one's text is replaced by the stored city name when it still shows the generic
        // area label. If button two has text, the two are joined with RECENT_SIFT. Example: button
        // one shows the area label, the city is "Springfield" and button two reads "Sort", giving
        // "Springfield#Sort". onetext stays null if the view is missing.
        String onetext = null;
        String twotext = null;

        if (mSiftOneTextView != null) {
            onetext = mSiftOneTextView.getText().toString();
            if (mContext.getResources().getString(
                    R.string.wb_sift_btn_text_area).equals(onetext)) {
                onetext = PublicPreferencesUtils.getCityName();
                LOGGER.d("suwei", "getRecentContent firstCotent = " + onetext);
            }
        }
        if (mSiftTwoTextView != null) {
            twotext = mSiftTwoTextView.getText().toString();
        }

        StringBuilder builder = new StringBuilder();
        // When button two's text is null or empty, only button one's text is returned, and the
        // builder is not used.
        if (TextUtils.isEmpty(twotext)) {
            return onetext;
        } else {
            builder.append(onetext).append(RECENT_SIFT).append(twotext);
            return builder.toString();
        }
    }

    /**
     * The order matters: mContext is set before getArea and getSubway, which read it, and mView is
     * set before initSiftView looks up the children. The controller is created last, once the
     * views exist.
     */
    public SiftProfession(OnSiftActionListener onSiftActionListener, final Context context,
            View view, FromActionEnum fromActionEnum) {
        mOnSiftActionListener = onSiftActionListener;
        mFromActionEnum = fromActionEnum;
        mContext = context;
        // Starts the area load before any view is bound. The result only fills mAreas, which is
        // read later when button one is tapped.
        getArea();// 复置区域信息
        getSubway();// 复置地铁信息
        mView = view;

        String cityName = PublicPreferencesUtils.getCityName();
        String title_area_text = context.getResources().getString(
                R.string.title_area_text);
        // Kept for the comparison in the area selection callback. It is computed once, so a later
        // city change does not update it.
        mCity = String.format(title_area_text, cityName);

        initSiftView();

        // Gets the shared listener and the bar view. Each button tap sets the listener again
        // before init().
        mSiftController = new SiftController(context, mOnControllerActionListener);
        mSiftController.setSiftView(mView);
    }

    /**
     * （新资源头）消失
     */
    public void disAppearSiftView() {
        // GONE takes the bar out of layout, while invisibleSiftView below keeps its space.
        mView.setVisibility(View.GONE);
    }

    /**
     * （新资源头）不显示，占位置
     */
    public void invisibleSiftView() {
        mView.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化view
     */
    private void initSiftView() {
        // Every id must exist under mView, or later calls on these references fail.
        mSiftOneTextView = (TextView) mView.findViewById(R.id.sift_cate_one);
        mSiftTwoTextView = (TextView) mView.findViewById(R.id.sift_cate_two);
        mSiftThreeTextView = (TextView) mView.findViewById(R.id.sift_cate_three);
        mSiftFourTextView = (TextView) mView.findViewById(R.id.sift_cate_four);

        mSiftOneLayout = mView.findViewById(R.id.sift_cate_one_viewgroup);
        mSiftTwoLayout = mView.findViewById(R.id.sift_cate_two_viewgroup);
        mSiftThreeLayout = mView.findViewById(R.id.sift_cate_three_viewgroup);
        mSiftFourLayout = mView.findViewById(R.id.sift_cate_four_viewgroup);

        mSiftOneDivLayout = mView.findViewById(R.id.sift_cate_one_div);
        mSiftTwoDivLayout = mView.findViewById(R.id.sift_cate_two_div);
        mSiftThreeDivLayout = mView.findViewById(R.id.sift_cate_three_div);

        mFourBtnIcon = (ImageView) mView.findViewById(R.id.four_btn_icon);

    }

    /**
     * Must be called before refreshSiftView, because that method reads mSourceFlag to decide
     * whether button one becomes the area picker.
     */
    public void setFromMapList(PageJumpBean.SourceFlag sourceFlag) {
        mSourceFlag = sourceFlag;
    }

    /**
     * 筛选一级二级三级的点击事件
     */
    private void refreshSiftUnitView(final FilterBean filterBean, final TextView siftTextView,
            final View siftLayout, final SiftInterface.FROM_TYPE fromType) {
        // Chooses the FilterItemBean that fromType names. A null item, or a FROM_TYPE with no case
        // here such as MORE or AREA, hides siftLayout and leaves its old click listener in place.
        FilterItemBean filterItemBean = null;

        switch (fromType) {
            case FIRST:
                filterItemBean = filterBean.getFirstFilterItemBean();
                break;
            case SECOND:
                filterItemBean = filterBean.getSecondFilterItemBean();
                break;
            case THIRD:
                filterItemBean = filterBean.getThirdFilterItemBean();
                break;
            case SORT:
                filterItemBean = filterBean.getSortFilterItemBean();
                break;
            case FOURTH_NO_AREA:
                filterItemBean = filterBean.getFourFilterItemBeanNoRelyArea();
                break;
            case FOURTH_WITH_AREA:
                filterItemBean = filterBean.getFourFilterItemBeanRelyArea();
                break;
            case THIRD_WITH_AREA:
                filterItemBean = filterBean.getThreeFilterItemBeanRelyArea();
                break;
            case THIRD_NO_AREA:
                filterItemBean = filterBean.getThreeFilterItemBeanNoRelyArea();
                break;
            default:
                break;
        }
        if (filterItemBean != null) {
            // 按钮标题或选择值
            if (filterItemBean.isShowrange()) {// 范围圈选显示
                // 按钮标题，显示是否为比价范围圈选，如果是，则默认值为全部
                if (filterBean != null && filterBean.getRangeFilterItemBean() != null) {
                    String msgTitle = filterBean.getRangeFilterItemBean().getTxt();// 显示的值
                    if (TextUtils.isEmpty(msgTitle)) {
                        siftTextView.setText(getBtnText(filterBean, filterItemBean));
                    } else {
                        String unit = filterBean.getRangeFilterItemBean().getUnit();
                        if (TextUtils.isEmpty(unit)) {
                            siftTextView.setText(msgTitle);
                        } else {
                            siftTextView.setText(msgTitle + unit);
                        }
                    }
                } else {
                    siftTextView.setText(getBtnText(filterBean, filterItemBean));
                }
            } else {
                siftTextView.setText(getBtnText(filterBean, filterItemBean));
            }

            // The listener is replaced on every refresh, so a tap always uses the filterBean and
            // fromType from the latest refreshSiftView call.
            siftLayout.setVisibility(View.VISIBLE);
            siftLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mFullPath) && "1,9".equals(mFullPath)) {
                        if (v.getId() == R.id.sift_cate_one_viewgroup) {
                            ActionLogUtils.writeActionLogNC(mContext, "list", "duanzuselect", "1");
                        } else if (v.getId() == R.id.sift_cate_two_viewgroup) {
                            ActionLogUtils.writeActionLogNC(mContext, "list", "duanzuselect", "2");
                        }
                    }
                    // true means this button was already selected: refreshText has cleared it and
                    // closed the panel, so nothing is opened.
                    if (refreshText(v)) {
                        return;
                    }

                    // SIFT_SOURCE_LAYOUT is the tapped button as 1 to 4, and SIFT_SHOW_LAYOUT is a
                    // visibility mask. Example: buttons one, two and four visible and two tapped
                    // give [1,1,0,1] and 2.
                    int sourceLayout = getSourceLayout(v);

                    Bundle bundle = new Bundle();
                    bundle.putIntArray("SIFT_SHOW_LAYOUT", getShowSourceLayout());
                    bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);
                    LOGGER.d("GXDTAG", "sourceLayout"+sourceLayout);
                    // The controller is configured with the setters, then init() runs before
                    // createView(), so the panel is built from this button's filterBean and
                    // fromType.
                    mSiftController.setDiaLogNotify(mDiaLogNotify).setBundle(bundle)
                            .setFilterBean(filterBean).setFromType(fromType)
                                                .setOnControllerActionListener(mOnControllerActionListener).init();
                    mSiftController.createView();
                }
            });
        } else {
            siftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新筛选第四个按钮 （最终 需要刷新 更多 二级下面三级 以及 四级 ）
     */
    private void refreshSiftFourMoreView(final FilterBean filterBean,
                                         final SiftInterface.FROM_TYPE fromType) {

        //是否有排序，如果有则显示，没有的话直接隐藏
        if (filterBean.getSortFilterItemBean() != null) {
            // The button shows whatever item fromType selects. refreshSiftView passes SORT
            // whenever a sort item exists, so in that case this is the sort button.
            refreshSiftUnitView(filterBean, mSiftFourTextView, mSiftFourLayout, fromType);
        } else {// 对第四个按钮进行处理
            // 什么都没有直接隐藏
            if (filterBean.getMoreRemoveTwoFilterItemBean() == null &&
                    filterBean.getKeyFilterItemBean() == null) {
                // This test reads getMoreRemoveTwoFilterItemBean for both fourth types, while the
                // no-area "更多" branch below reads getMoreRemoveThreeFilterItemBean.
                mSiftFourLayout.setVisibility(View.GONE);
            } else {// 再次判断 第四个按钮的情况

                FilterItemBean itemBean = null;
                // Only the two FOURTH types can pick an item here. Any other fromType leaves
                // itemBean null and falls through to the "更多" handling.
                if (fromType == SiftInterface.FROM_TYPE.FOURTH_NO_AREA) {
                    itemBean = filterBean.getFourFilterItemBeanNoRelyArea();
                } else if (fromType == SiftInterface.FROM_TYPE.FOURTH_WITH_AREA) {
                    itemBean = filterBean.getFourFilterItemBeanRelyArea();
                }

                //判断如果可以显示第四个筛选
                if (itemBean != null) {
                    // A real fourth item exists, so the button becomes an ordinary filter button
                    // instead of "更多".
                    refreshSiftUnitView(filterBean, mSiftFourTextView, mSiftFourLayout, fromType);
                } else {
                    //如果不可以显示第四个筛选
                    if (fromType == SiftInterface.FROM_TYPE.FOURTH_NO_AREA) {//没有绑定区域
                        // Without the area button, "更多" opens MORE_NO_AREA over the list without
                        // three leading items. An empty or null list hides the button.
                        ArrayList<FilterItemBean> list = filterBean.getMoreRemoveThreeFilterItemBean();
                        if (list != null && list.size() > 0) {
                            mSiftFourLayout.setVisibility(View.VISIBLE);
                            mSiftFourTextView.setText("更多");
                            // Uses the same toggle and bundle as refreshSiftUnitView's listener,
                            // but with MORE_NO_AREA as the type instead of the button's own type.
                            mSiftFourLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //取消其他选项的选中状态
                                    if (refreshText(v)) {
                                        return;
                                    }
                                    int sourceLayout = getSourceLayout(v);

                                    LOGGER.d("GXDTAG", "sourceLayout"+sourceLayout);

                                    Bundle bundle = new Bundle();
                                    bundle.putIntArray("SIFT_SHOW_LAYOUT",
                                            getShowSourceLayout());
                                    bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);

                                    mSiftController.setDiaLogNotify(mDiaLogNotify)
                                            .setBundle(bundle)
                                            .setFilterBean(filterBean)
                                            .setFromType(SiftInterface.FROM_TYPE.MORE_NO_AREA)
                                            .setOnControllerActionListener(mOnControllerActionListener)
                                            .init();
                                    mSiftController.createView();
                                }
                            });
                        } else {
                            mSiftFourLayout.setVisibility(View.GONE);
                        }
                    } else if (fromType == SiftInterface.FROM_TYPE.FOURTH_WITH_AREA) {//绑定了区域
                        // With the area button, "更多" lists the items without two leading ones and
                        // opens as MORE.
                        ArrayList<FilterItemBean> list = filterBean.getMoreRemoveTwoFilterItemBean();
                        if (list != null && list.size() > 0) {
                            mSiftFourLayout.setVisibility(View.VISIBLE);
                            mSiftFourTextView.setText("更多");
                            mSiftFourLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //取消其他选项的选中状态
                                    if (refreshText(v)) {
                                        return;
                                    }
                                    int sourceLayout = getSourceLayout(v);

                                    LOGGER.d("GXDTAG", "sourceLayout");

                                    Bundle bundle = new Bundle();
                                    bundle.putIntArray("SIFT_SHOW_LAYOUT",
                                            getShowSourceLayout());
                                    bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);

                                    mSiftController.setDiaLogNotify(mDiaLogNotify)
                                            .setBundle(bundle)
                                            .setFilterBean(filterBean)
                                            .setFromType(SiftInterface.FROM_TYPE.MORE)
                                            .setOnControllerActionListener(mOnControllerActionListener)
                                            .init();
                                    mSiftController.createView();
                                }
                            });
                        } else {
                            mSiftFourLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }


    /**
     * 刷新筛选三级 （最终 需要刷新 更多 二级下面三级）
     */
    private void refreshSiftThreeMoreView(final FilterBean filterBean,
                                          final SiftInterface.FROM_TYPE fromType) {

        //根据不同的情况判断是否存在三级更多筛选
        ArrayList<FilterItemBean> moreList = null;

        // The third button's "更多" list depends on the area button. THIRD_NO_AREA uses the list
        // without two items, and THIRD_WITH_AREA uses the list without one, since the area button
        // takes one slot. Other types leave moreList null.
        if (SiftInterface.FROM_TYPE.THIRD_NO_AREA == fromType) {//对应没有绑定区域的情况
            moreList = filterBean.getMoreRemoveTwoFilterItemBean();
        } else if (SiftInterface.FROM_TYPE.THIRD_WITH_AREA == fromType) {//绑定了区域的情况
            moreList = filterBean.getMoreRemoveOneFilterItemBean();
        }


        // 什么都没有直接隐藏
        if (moreList == null && filterBean.getKeyFilterItemBean() == null) {
            // The button is hidden only when there is neither a list nor a key item. With a key
            // item alone, the else branch can still hide it if there is no third item and the list
            // is empty.
            mSiftThreeLayout.setVisibility(View.GONE);
        } else {
            FilterItemBean itemBean = null;
            // Same choice as for the fourth button: the type decides which third item, with or
            // without the area button, is asked for.
            if (fromType == SiftInterface.FROM_TYPE.THIRD_NO_AREA) {
                itemBean = filterBean.getThreeFilterItemBeanNoRelyArea();
            } else if (fromType == SiftInterface.FROM_TYPE.THIRD_WITH_AREA) {
                itemBean = filterBean.getThreeFilterItemBeanRelyArea();
            }

            //如果可以显示第三个筛选
            if (itemBean != null) {
                //直接刷新结束，不进行处理
                refreshSiftUnitView(filterBean, mSiftThreeTextView, mSiftThreeLayout, fromType);
            } else {
                //如果第三个不可以显示
                //没有绑定区域的情况
                if (fromType == SiftInterface.FROM_TYPE.THIRD_NO_AREA) {
                    // Falls back to a "更多" button when no real third item exists. An empty or null
                    // list hides the button.
                    ArrayList<FilterItemBean> list = filterBean.getMoreRemoveTwoFilterItemBean();
                    if (list != null && list.size() > 0) {
                        mSiftThreeLayout.setVisibility(View.VISIBLE);
                        mSiftThreeTextView.setText("更多");
                        mSiftThreeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //取消其他选项的选中状态
                                if (refreshText(v)) {
                                    return;
                                }
                                int sourceLayout = getSourceLayout(v);
                                LOGGER.d("GXDTAG", "sourceLayout"+sourceLayout);
                                Bundle bundle = new Bundle();
                                bundle.putIntArray("SIFT_SHOW_LAYOUT",
                                        getShowSourceLayout());
                                bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);

                                mSiftController.setDiaLogNotify(mDiaLogNotify)
                                        .setBundle(bundle)
                                        .setFilterBean(filterBean)
                                        .setFromType(SiftInterface.FROM_TYPE.MORE_NO_AREA)
                                        .setOnControllerActionListener(mOnControllerActionListener)
                                        .init();
                                mSiftController.createView();
                            }
                        });
                    } else {
                        mSiftThreeLayout.setVisibility(View.GONE);
                    }
                } else if (fromType == SiftInterface.FROM_TYPE.THIRD_WITH_AREA) {
                    //绑定了区域的情况
                    ArrayList<FilterItemBean> list = filterBean.getMoreRemoveOneFilterItemBean();

                    // Area-bound variant of the fallback: a non-empty list shows "更多", which opens
                    // as MORE.
                    if (list != null && list.size() > 0) {
                        mSiftThreeLayout.setVisibility(View.VISIBLE);
                        mSiftThreeTextView.setText("更多");
                        mSiftThreeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //取消其他选项的选中状态
                                if (refreshText(v)) {
                                    return;
                                }
                                int sourceLayout = getSourceLayout(v);
                                LOGGER.d("GXDTAG", "sourceLayout:" +sourceLayout);
                                Bundle bundle = new Bundle();
                                bundle.putIntArray("SIFT_SHOW_LAYOUT",
                                        getShowSourceLayout());
                                bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);

                                mSiftController.setDiaLogNotify(mDiaLogNotify)
                                        .setBundle(bundle)
                                        .setFilterBean(filterBean)
                                        .setFromType(SiftInterface.FROM_TYPE.MORE)
                                        .setOnControllerActionListener(mOnControllerActionListener)
                                        .init();
                                mSiftController.createView();
                            }
                        });
                    } else {
                        mSiftThreeLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * 刷新区域和地铁
     *
     */
    private void refreshSiftAreaView(final FilterItemBean areaFilterItemBean,
            final FilterItemBean subWayFilterItemBean) {
        // 按钮标题或选择值
        final FilterItemBean filterItemBean;
        // The subway item labels button one when it is marked as the default or there is no area
        // item. Otherwise the area item is used.
        if (subWayFilterItemBean != null
                && (subWayFilterItemBean.isAreaDefault() || areaFilterItemBean == null)) {
            filterItemBean = subWayFilterItemBean;
        } else {
            filterItemBean = areaFilterItemBean;
        }

        // 刷新区域标题
        if (TextUtils.isEmpty(mSiftOneTextView.getText())) {
            // All three branches apply one rule. Empty item text, or a selected key that is a
            // known city key (the whole city is chosen), shows the generic area label. Otherwise
            // the item's text is shown, for example a district name.
            if (mSourceFlag != null && mSourceFlag == PageJumpBean.SourceFlag.SIFTHIS) {
                if (TextUtils.isEmpty(filterItemBean.getTxt())) {
                    mSiftOneTextView.setText(R.string.wb_sift_btn_text_area);
                } else {
                    if (DataCore.getInstance().getCityDAO()
                            .isExistCityByKey(filterItemBean.getSelected())) {
                        mSiftOneTextView.setText(R.string.wb_sift_btn_text_area);
                    } else {
                        mSiftOneTextView.setText(filterItemBean.getTxt());
                    }

                }
            } else {
                if (TextUtils.isEmpty(filterItemBean.getTxt())) {
                    mSiftOneTextView.setText(R.string.wb_sift_btn_text_area);
                } else {
                    if (DataCore.getInstance().getCityDAO()
                            .isExistCityByKey(filterItemBean.getSelected())) {
                        mSiftOneTextView.setText(R.string.wb_sift_btn_text_area);
                    } else {
                        mSiftOneTextView.setText(filterItemBean.getTxt());
                    }

                }
            }
        } else {
            if (TextUtils.isEmpty(filterItemBean.getTxt())) {
                mSiftOneTextView.setText(R.string.wb_sift_btn_text_area);
            } else {
                if (DataCore.getInstance().getCityDAO()
                        .isExistCityByKey(filterItemBean.getSelected())) {
                    mSiftOneTextView.setText(R.string.wb_sift_btn_text_area);
                } else {
                    mSiftOneTextView.setText(filterItemBean.getTxt());
                }

            }
        }

        // Button one is always made visible here, because refreshSiftView only calls this when an
        // area or subway item is shown.
        mSiftOneLayout.setVisibility(View.VISIBLE);
        mSiftOneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the generic listener, this writes the "1" log on any tap, since this
                // listener is only set on button one.
                if (!TextUtils.isEmpty(mFullPath) && "1,9".equals(mFullPath)) {
                    ActionLogUtils.writeActionLogNC(mContext, "list", "duanzuselect", "1");
                }
                if (refreshText(v)) {
                    return;
                }
                Bundle bundle = new Bundle();
                // mAreaPid is set only after an area selection, so the first open sends no PID.
                if (!TextUtils.isEmpty(mAreaPid)) {
                    bundle.putString("PID", mAreaPid);
                }
                int sourceLayout = getSourceLayout(v);

                bundle.putIntArray("SIFT_SHOW_LAYOUT", getShowSourceLayout());
                bundle.putInt("SIFT_SOURCE_LAYOUT", sourceLayout);
                // The type starts as AREA. It becomes ALL_AREA_SUB only for the combined panel,
                // and the subway-only branch keeps AREA with a SUBWAY entry action.
                FROM_TYPE fromType = FROM_TYPE.AREA;
                // The combined panel needs both items shown and a non-empty subway list. If
                // subways have not loaded yet, the tap falls to the area-only branch.
                if (areaFilterItemBean != null && areaFilterItemBean.isShow() &&
                        subWayFilterItemBean != null && subWayFilterItemBean.isShow()
                        && mSubWays != null && mSubWays.size() > 0) {// 点击跳转到区域地铁
                    // 首次进来要记录地铁区域展开状态位置
                    if (TextUtils.isEmpty(mAreaPos) && subWayFilterItemBean != null
                            && subWayFilterItemBean.isAreaDefault()) {
                        // Seeds the position on the first combined open when the subway item is
                        // the default. A later selection replaces it from the callback extras.
                        mAreaPos = "1";
                    }
                    fromType = FROM_TYPE.ALL_AREA_SUB;
                    bundle.putSerializable("HANDLE_AREAS", (Serializable) mAreas);
                    bundle.putSerializable("HANDLE_SUBWAYS", (Serializable) mSubWays);
                    ActionLogUtils.writeActionLogNC(mContext, "list", "subwaysearch");
                } else if (areaFilterItemBean != null && areaFilterItemBean.isShow()) {// 点击跳转到区域
                    bundle.putSerializable("SIFT_ENTER_ACTION", SiftActionEnum.AREAR);
                    bundle.putSerializable("HANDLE_DATA", (Serializable) mAreas);
                    // If areas have not loaded yet, loading is started again and the panel is not
                    // opened. getArea cancels any pending subway load as well, through
                    // cancelAreaTasks, so a subway list that has not loaded is requested again.
                    if (mAreas == null) {
                        getArea();// 复置区域信息
                        if (mSubWays == null) {
                            getSubway();// 复置地铁信息
                        }
                        return;
                    }
                } else if (subWayFilterItemBean != null && subWayFilterItemBean.isShow()) {
                    // 点击跳转到地铁
                    bundle.putSerializable("HANDLE_DATA", (Serializable) mSubWays);
                    bundle.putSerializable("SIFT_ENTER_ACTION", SiftActionEnum.SUBWAY);
                    ActionLogUtils.writeActionLogNC(mContext, "list", "subwaysearch");
                }
                // Sent even when null on the first open. Each combined or area selection updates
                // it in the callback below.
                bundle.putString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS", mAreaPos);

                // This tap uses its own listener instead of the shared one, so the area state
                // (PID, position, label) is saved before the selection is forwarded.
                mSiftController.setDiaLogNotify(mDiaLogNotify).setBundle(bundle)
                        .setFromType(fromType).setOnControllerActionListener(new OnControllerActionListener() {

                    @Override
                    public boolean onControllerAction(Controller controller, String action, Bundle extras) {
                        // Only "select" updates state and forwards. Any other action returns false
                        // without calling the sift listener.
                        if ("select".equals(action)) {

                            String name = extras.getString("NAME");
                            mAreaPid = extras.getString("PID");
                            mAreaPos = extras.getString("SIFT_PREVIOUS_TO_NEXT_ITEM_POS");
                            // Choosing the whole city returns the formatted city title, which
                            // resets the label to the generic area text. Any other name is shown
                            // directly.
                            if (mCity.equals(name)) {
                                mSiftOneTextView.setText(R.string.wb_sift_btn_text_area);
                            } else {
                                mSiftOneTextView.setText(name);
                            }

                            // The entry action comes from the returned extras, so it is null if
                            // the controller did not put SIFT_ENTER_ACTION there.
                            mOnSiftActionListener.siftActionCallBack(extras,
                                    (SiftActionEnum) extras.getSerializable("SIFT_ENTER_ACTION"));
                            return true;
                        }

                        return false;
                    }

                    @Override public boolean onBack() {
                        return false;
                    }
                }).init();
                mSiftController.createView();
            }
        });
    }

    /**
     * 刷新筛选栏的内容值
     */
    public void refreshSiftView(final FilterBean filterBean) {// 刷新筛选返回数据
        // A null filterBean leaves the buttons unchanged, but dividers and bar visibility are
        // still recomputed from the current layouts.
        if (filterBean != null) {
            // 刷新筛选(区域、地铁)
            final FilterItemBean areaFilterItemBean = filterBean.getAreaFilterItemBean();// 区域
            final FilterItemBean subWayFilterItemBean = filterBean.getSubwayFilterItemBean();// 地铁

            // 刷新筛选四个按钮
            if (filterBean.getSortFilterItemBean() != null) {//有排序按钮的情况
                // True when the area item exists and is shown, or the subway item exists and is
                // shown. This decides whether button one can be the area picker.
                if ((areaFilterItemBean != null && ( areaFilterItemBean == null || areaFilterItemBean.isShow()))
                        || ((subWayFilterItemBean != null  && (subWayFilterItemBean == null
                        || subWayFilterItemBean.isShow())))) {// 有区域或地铁数据
                    // Near-map pages, from either the enum or the source flag, never get the area
                    // button. With sort, the layout is area, FIRST, third "更多" (area-bound) and
                    // sort; otherwise it is FIRST, SECOND, third "更多" and sort.
                    if (FromActionEnum.NEARINFOMAP != mFromActionEnum && PageJumpBean.SourceFlag.NEARMAP != mSourceFlag) {// 非附近地图
                        refreshSiftAreaView(areaFilterItemBean, subWayFilterItemBean);// 刷新区域地铁
                        refreshSiftUnitView(filterBean, mSiftTwoTextView, mSiftTwoLayout,
                                FROM_TYPE.FIRST);
                        refreshSiftThreeMoreView(filterBean, FROM_TYPE.THIRD_WITH_AREA);
                        refreshSiftFourMoreView(filterBean, FROM_TYPE.SORT);//四级带排序的情况
                    } else {
                        refreshSiftUnitView(filterBean, mSiftOneTextView, mSiftOneLayout,
                                FROM_TYPE.FIRST);
                        refreshSiftUnitView(filterBean, mSiftTwoTextView, mSiftTwoLayout,
                                FROM_TYPE.SECOND);
                        refreshSiftThreeMoreView(filterBean, FROM_TYPE.THIRD_NO_AREA);
                        refreshSiftFourMoreView(filterBean, FROM_TYPE.SORT);
                    }
                } else {
                    refreshSiftUnitView(filterBean, mSiftOneTextView, mSiftOneLayout,
                            FROM_TYPE.FIRST);
                    refreshSiftUnitView(filterBean, mSiftTwoTextView, mSiftTwoLayout,
                            FROM_TYPE.SECOND);
                    refreshSiftThreeMoreView(filterBean, FROM_TYPE.THIRD_NO_AREA);
                    refreshSiftFourMoreView(filterBean, FROM_TYPE.SORT);
                }
                //设置 第四个 按钮的图标
                mFourBtnIcon.setImageResource(R.drawable.wb_sift_btn_sort_icon);
            } else {//没有排序按钮的情况
                // Without a sort item, the layout is area, FIRST, SECOND and FOURTH_WITH_AREA when
                // the area button applies. Otherwise it is FIRST, SECOND, THIRD and
                // FOURTH_NO_AREA. The fourth icon is not changed in this branch.
                if ((areaFilterItemBean != null && ( areaFilterItemBean == null
                        || areaFilterItemBean.isShow()))
                        || ((subWayFilterItemBean != null  && (subWayFilterItemBean == null
                        || subWayFilterItemBean.isShow())))) {// 有区域或地铁数据
                    if (FromActionEnum.NEARINFOMAP != mFromActionEnum && PageJumpBean.SourceFlag.NEARMAP != mSourceFlag) {// 非附近地图
                        refreshSiftAreaView(areaFilterItemBean, subWayFilterItemBean);// 刷新区域地铁
                        refreshSiftUnitView(filterBean, mSiftTwoTextView, mSiftTwoLayout,
                                FROM_TYPE.FIRST);
                        refreshSiftUnitView(filterBean, mSiftThreeTextView, mSiftThreeLayout,
                                FROM_TYPE.SECOND);
                        refreshSiftFourMoreView(filterBean,
                                        FROM_TYPE.FOURTH_WITH_AREA);//绑定了区域
                    } else {
                        refreshSiftUnitView(filterBean, mSiftOneTextView, mSiftOneLayout,
                                FROM_TYPE.FIRST);
                        refreshSiftUnitView(filterBean, mSiftTwoTextView, mSiftTwoLayout,
                                FROM_TYPE.SECOND);
                        refreshSiftUnitView(filterBean, mSiftThreeTextView, mSiftThreeLayout,
                                FROM_TYPE.THIRD);
                        refreshSiftFourMoreView(filterBean, FROM_TYPE.FOURTH_NO_AREA);
                    }
                } else {
                    refreshSiftUnitView(filterBean, mSiftOneTextView, mSiftOneLayout, FROM_TYPE
                            .FIRST);
                    refreshSiftUnitView(filterBean, mSiftTwoTextView, mSiftTwoLayout, FROM_TYPE
                            .SECOND);
                    refreshSiftUnitView(filterBean, mSiftThreeTextView, mSiftThreeLayout, FROM_TYPE
                            .THIRD);
                    refreshSiftFourMoreView(filterBean, FROM_TYPE.FOURTH_NO_AREA);
                }
            }
        }

        // 刷新筛选分割线
        hideDiv();

        // Only VISIBLE counts, so a bar whose buttons are all INVISIBLE or GONE is itself set to
        // GONE.
        if (!isViewVisibility(mSiftOneLayout) && !isViewVisibility(mSiftTwoLayout)
                && !isViewVisibility(mSiftThreeLayout) && !isViewVisibility(mSiftFourLayout)) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * View 是否可见
     */
    private boolean isViewVisibility(View view) {
        // INVISIBLE and GONE both return false.
        if (view.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Each divider shows when any later button is visible. Example: with only buttons one and
     * three visible, dividers one and two show and divider three is hidden.
     */
    private void hideDiv() {
        if (mSiftTwoLayout.getVisibility() == View.VISIBLE
                || mSiftThreeLayout.getVisibility() == View.VISIBLE
                || mSiftFourLayout.getVisibility() == View.VISIBLE) {
            mSiftOneDivLayout.setVisibility(View.VISIBLE);

        } else {
            mSiftOneDivLayout.setVisibility(View.GONE);
        }

        if (mSiftThreeLayout.getVisibility() == View.VISIBLE
                || mSiftFourLayout.getVisibility() == View.VISIBLE) {
            mSiftTwoDivLayout.setVisibility(View.VISIBLE);

        } else {
            mSiftTwoDivLayout.setVisibility(View.GONE);
        }

        if (mSiftFourLayout.getVisibility() == View.VISIBLE) {
            mSiftThreeDivLayout.setVisibility(View.VISIBLE);

        } else {
            mSiftThreeDivLayout.setVisibility(View.GONE);
        }

    }

    // 更改区域数据
    public void refreshSiftTextOne(final FilterBean filterBean) {
        // Resets only the label. mAreaPid and mAreaPos keep their values, so the next area open
        // still starts from the earlier choice.
        if (filterBean.getAreaFilterItemBean() != null) {
            mSiftOneTextView.setText(R.string.wb_sift_btn_text_area);
        }
    }

    // 按钮显示的文字，未选择具体值时显示筛选名称
    public String getBtnText(FilterBean filterBean, FilterItemBean filterItemBean) {
        // Text comes from the recursive helper for the filter type. Types other than cmc and cmcs
        // leave s null, which gives "全部". A catch-all result is replaced by the item's name; for
        // example, a selected "不限" on an item named "价格" gives "价格".
        String s = null;
        if (filterItemBean != null) {
            switch (filterBean.getFilterType()) {
                case cmc:// 数据类型(分级单选（单选），列表控件)
                    s = getCmcSelectedChileFilterItemText(filterItemBean, "");
                    break;
                case cmcs:// 数据类型(分级多选(一级多选，二级单选)，列表控件)
                    s = getCmcsSelectedChileFilterItemText(filterItemBean, "");
                    break;
            }
        }

        if (!TextUtils.isEmpty(s)) {
            LOGGER.d(TAG, "s:" + s);
            if (s.contains("全部") || s.contains("不限") || s.contains("默认")) {
                return filterItemBean.getName();
            } else {
                return s;
            }
        }
        return "全部";
    }

    /**
     * This overload does not check "默认", and it returns an empty string, not "全部", when s is empty
     * or the item is null.
     */
    public String getBtnText(String  s, FilterItemBean filterItemBean) {
        if (!TextUtils.isEmpty(s) && filterItemBean != null) {
            if (s.contains("全部") || s.contains("不限")) {
                return filterItemBean.getName();
            } else {
                return s;
            }
        }
        return "";
    }


    /**
     * （分级单选）
     *
     * @return 获取选择的值
     */
    private String getCmcSelectedChileFilterItemText(FilterItemBean filterItemBean, String s) {
        // The walk goes down the child chain, following the first selected entry at each level and
        // passing its text. At the leaf, a catch-all choice returns the parent's text, or the item
        // name at the top level. Example: "东城" selected with child "不限" gives "东城". A level with
        // no selection returns null.
        if (filterItemBean != null) {
            if (filterItemBean.getChildFilterItemBean() != null) {
                for (FilterDataBean filterDataBean : filterItemBean.getFilterDataBeans()) {
                    if (filterDataBean.isSelected()) {
                        String txt = filterDataBean.getTxt();
                        return getCmcSelectedChileFilterItemText(
                                filterItemBean.getChildFilterItemBean(), txt);
                    }
                }

            } else {
                for (FilterDataBean filterDataBean : filterItemBean.getFilterDataBeans()) {
                    if (filterDataBean.isSelected()) {
                        String txt = filterDataBean.getTxt();
                        if (!TextUtils.isEmpty(txt)) {
                            LOGGER.d(TAG, "s:" + txt);
                            if (txt.contains("全部") || txt.contains("不限")
                                    || txt.contains("默认")) {
                                // s is "" only at the top level, so a catch-all choice there shows
                                // the item's own name.
                                if (s.equals("")) {
                                    return filterItemBean.getName();
                                } else {
                                    return s;
                                }
                            }
                            return txt;
                        }
                        // A selected leaf entry with empty text falls back to the item's name.
                        return filterItemBean.getName();
                    }
                }
            }
            return null;
        }
        return s;
    }

    /**
     * （分级多选）
     *
     * @return 获取选择的值
     */
    private String getCmcsSelectedChileFilterItemText(FilterItemBean filterItemBean, String s) {
        // Like the cmc walk, but descends by the entry's isParent flag instead of by whether a
        // child item exists. A null child item returns the parent text it was given.
        if (filterItemBean != null) {
            for (FilterDataBean filterDataBean : filterItemBean.getFilterDataBeans()) {
                if (filterDataBean.isSelected()) {
                    if (filterDataBean.isParent()) {
                        String txt = filterDataBean.getTxt();
                        return getCmcsSelectedChileFilterItemText(
                                filterItemBean.getChildFilterItemBean(), txt);
                    } else {
                        String txt = filterDataBean.getTxt();
                        if (!TextUtils.isEmpty(txt)) {
                            LOGGER.d(TAG, "s:" + txt);
                            if (txt.contains("全部") || txt.contains("不限") || txt.contains("默认")) {
                                // At the top level s is "", so the item name is used. Deeper down,
                                // the selected parent's text is returned instead.
                                if (s.equals("")) {
                                    return filterItemBean.getName();
                                } else {
                                    return s;
                                }
                            }
                            return txt;
                        }
                        return filterItemBean.getName();
                    }
                }
            }
            return null;
        }
        return s;
    }

    public void saveSift(BrowseBean browseBean) {
        // Name of the current activity. Together with the from-type, it limits history saving to
        // list pages and the search results screen.
        String name = BasicConstants.getName(mContext);

        if (FromActionEnum.INFOLIST == mFromActionEnum
                || "com.dortefen.activity.searcher.SearchResultsActivity".equals(name)
        ) {
            // Only list pages and the search results activity store the browse bean as sift
            // history. Other callers make this a no-op.
            SaveSiftService.saveHistorySift(mContext, browseBean);
        }
    }

    /**
     * Tapping an unselected button selects it and clears the other three, then returns false so
     * the panel opens. Tapping the selected button clears it, closes the panel and returns true.
     * Any other view returns false with no change.
     */
    private boolean refreshText(View v) {
        if (mSiftOneLayout.equals(v)) {
            RelativeLayout layout = (RelativeLayout) v;
            if (layout.isSelected()) {
                layout.setSelected(false);
                disMissDialog();
                return true;
            } else {
                layout.setSelected(true);
            }

            ((RelativeLayout) mSiftTwoLayout).setSelected(false);
            ((RelativeLayout) mSiftThreeLayout).setSelected(false);
            ((RelativeLayout) mSiftFourLayout).setSelected(false);
        } else if (mSiftTwoLayout.equals(v)) {
            RelativeLayout layout = (RelativeLayout) v;

            if (layout.isSelected()) {
                layout.setSelected(false);
                disMissDialog();
                return true;
            } else {
                layout.setSelected(true);
            }
            ((RelativeLayout) mSiftOneLayout).setSelected(false);
            ((RelativeLayout) mSiftThreeLayout).setSelected(false);
            ((RelativeLayout) mSiftFourLayout).setSelected(false);
        } else if (mSiftThreeLayout.equals(v)) {
            RelativeLayout layout = (RelativeLayout) v;

            if (layout.isSelected()) {
                layout.setSelected(false);
                disMissDialog();
                return true;
            } else {
                layout.setSelected(true);
            }
            ((RelativeLayout) mSiftTwoLayout).setSelected(false);
            ((RelativeLayout) mSiftOneLayout).setSelected(false);
            ((RelativeLayout) mSiftFourLayout).setSelected(false);
        } else if (mSiftFourLayout.equals(v)) {
            RelativeLayout layout = (RelativeLayout) v;

            if (layout.isSelected()) {
                layout.setSelected(false);
                disMissDialog();
                return true;
            } else {
                layout.setSelected(true);
            }
            ((RelativeLayout) mSiftTwoLayout).setSelected(false);
            ((RelativeLayout) mSiftThreeLayout).setSelected(false);
            ((RelativeLayout) mSiftOneLayout).setSelected(false);
        }
        return false;
    }

    /**
     * Maps the tapped group to 1 to 4 for SIFT_SOURCE_LAYOUT. Any other view gives 0.
     */
    private int getSourceLayout(View v) {
        int layout = 0;
        if (mSiftOneLayout.equals(v)) {
            layout = 1;
        } else if (mSiftTwoLayout.equals(v)) {
            layout = 2;
        } else if (mSiftThreeLayout.equals(v)) {
            layout = 3;
        } else if (mSiftFourLayout.equals(v)) {
            layout = 4;
        }
        return layout;
    }

    private int[] getShowSourceLayout() {
        // One slot per button in bar order, set to 1 when that group is VISIBLE. Example:
        // [1,0,1,1] means button two is hidden.
        int[] count = {0, 0, 0, 0};

        if (mSiftOneLayout.getVisibility() == View.VISIBLE) {
            count[0] = 1;
        }
        if (mSiftTwoLayout.getVisibility() == View.VISIBLE) {
            count[1] = 1;
        }
        if (mSiftThreeLayout.getVisibility() == View.VISIBLE) {
            count[2] = 1;
        }
        if (mSiftFourLayout.getVisibility() == View.VISIBLE) {
            count[3] = 1;
        }
        LOGGER.d("GXDTAG", "count:"+count);

        return count;
    }

    /**
     * 动作接口
     */
    public interface OnSiftActionListener {

        /**
         * 动作回调
         */
        void siftActionCallBack(Bundle bundle, SiftActionEnum extrasInstance);
    }

    /**
     * 筛选动作类型
     */
    public enum SiftActionEnum {
        /**
         * OTRHE is sent for every callback from the shared controller listener, and AREAR or
         * SUBWAY are carried in the area panel's extras.
         */
        AREAR,// 区域
        SUBWAY,// 地铁
        OTRHE
    }

    /**
     * from Action
     */
    public enum FromActionEnum {
        /**
         * Only INFOLIST and NEARINFOMAP are checked directly here. The other values take the
         * default paths.
         */
        INFOLIST,// 列表
        NEARINFOMAP, // 附近信息
        SEARCHRESULT,// 二次搜索
        SUBCATERESULT, // 体系下搜索;
    }

    /**
     * （筛选回调）
     */
    private OnControllerActionListener mOnControllerActionListener = new OnControllerActionListener() {

        // Forwards every action, whatever its name, tagged OTRHE, and returns false. Area
        // selections use their own listener instead.
        @Override
        public boolean onControllerAction(Controller controller,
                String action, Bundle extras) {
            mOnSiftActionListener.siftActionCallBack(extras, SiftActionEnum.OTRHE);

            return false;
        }

        @Override
        public boolean onBack() {
            return false;
        }
    };

    private SiftController.DiaLogNotify mDiaLogNotify = new SiftController.DiaLogNotify() {

        // When the panel closes, all selections are cleared, so the next tap on any button opens a
        // panel instead of closing one.
        @Override
        public void disMiss() {
            ((RelativeLayout) mSiftOneLayout).setSelected(false);
            ((RelativeLayout) mSiftTwoLayout).setSelected(false);
            ((RelativeLayout) mSiftThreeLayout).setSelected(false);
            ((RelativeLayout) mSiftFourLayout).setSelected(false);

        }

    };

    /**
     * disMiss dialog
     */
    public void disMissDialog() {
        // Does nothing before the controller exists, which is only during construction.
        if (mSiftController != null) {
            mSiftController.disMissDialog();
        }

    }

    /**
     * 取消区域、地铁异步任务
     */
    public void cancelAreaTasks() {
        // 取消异步任务
        AsyncTaskUtils.cancelTaskInterrupt(mRequestAreaTask);
        // getArea calls this before each new area load, so starting an area load also stops a
        // pending subway load.
        AsyncTaskUtils.cancelTaskInterrupt(mRequestSubwayTask);
        mRequestSubwayTask = null;
        mRequestAreaTask = null;
    }

    private void getArea() {// 读取区域数据

        // The city comes from the stored set-city id. A database exception is logged and treated
        // as no city, which leaves mAreas unchanged.
        String setCityID = ActivityUtils.getSetCityId(mContext);
        CityBean city = null;
        String cityID = "";
        String cityDir = "";
        String cityName = "";
        try {
            city = DataCore.getInstance().getCityDAO().getCityById(setCityID);
        } catch (Exception e) {
            LOGGER.d("SQL", "-SQLEception e " + e.getMessage());
        }
        if (city != null) {
            cityID = city.getId();
            cityDir = city.getDirname();
            cityName = city.getName();
        }

        // The load starts only when id, directory and name are all non-empty, because areaBeans
        // needs all three.
        if (!TextUtils.isEmpty(cityID) && !TextUtils.isEmpty(cityDir) && !TextUtils.isEmpty(cityName)) {
            cancelAreaTasks();
            mRequestAreaTask = new RequestAreaTask();
            mRequestAreaTask.execute(cityID, cityDir, cityName);
        }
    }

    private void getSubway() {

        // Starts without cancelling an earlier subway task. The callback replaces mSubWays with
        // whatever list the task delivers.
        String setCityID = ActivityUtils.getSetCityId(mContext);

        mRequestSubwayTask = new RequestSubwayTask(mContext, new RequestSubwayTask.ChangeDataListener() {

            @Override
            public void changeData(List<AreaBean> list) {
                mSubWays = list;

            }
        });

        mRequestSubwayTask.execute(setCityID);
    }


    public String getFullPath() {
        return mFullPath;
    }

    /**
     * Forwards the path to the controller too, so the panels use the same path as the logging
     * checks here.
     */
    public void setFullPath(String fullPath) {
        this.mFullPath = fullPath;
        mSiftController.setFullPath(mFullPath);
    }

    /**
     * 请求区域异步任务
     */
    private class RequestAreaTask extends ConcurrentAsyncTask<String, Void, List<AreaBean>> {

        @Override
        protected List<AreaBean> doInBackground(String... params) {
            // Parameter order matches getArea's execute call: id, directory, name.
            return areaBeans(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(List<AreaBean> result) {
            // A null result keeps the previous mAreas, so a failed reload does not clear the
            // loaded areas.
            if (result != null) {
                mAreas = result;
            }
        }

        /**
         * 请求区域数据
         *
         * @param cityID  城市id
         * @param cityDir 城市文件名
         * @param cityName 城市名称
         */
        private List<AreaBean> areaBeans(String cityID, String cityDir, String cityName) {
            // 从数据库取数据
            List<AreaBean> areaBeans = DataCore.getInstance().getAreaDAO()
                    .getAREAList(cityID, true,
                            false, cityName, cityDir);
            // 首条设置为城市本身的目录和id
            AreaBean cityBean = areaBeans.get(0);
            // The first entry is set to the city's own directory and id, so choosing it means the
            // whole city.
            if (cityBean != null) {
                cityBean.setDirname(cityDir);
                cityBean.setId(cityID);
            }
            List<String> ids = new ArrayList<>();
            for (AreaBean bean : areaBeans) {
                ids.add(bean.getId());
            }
            if (ids.size() != 0) {
                List<Boolean> hasChild = DataCore.getInstance().getAreaDAO()
                        .getAREAHasChildList(ids);
                if (hasChild != null && hasChild.size() > 0) {
                    for (int i = 0; i < hasChild.size(); i++) {
                        // Entry 0 is the city entry and never has a sub-level. Other entries take
                        // their flag by index from the DAO's list.
                        if (i == 0) {
                            areaBeans.get(i).setHaschild(false);
                        } else {
                            areaBeans.get(i).setHaschild(hasChild.get(i));
                        }
                    }
                }
            }
            return areaBeans;
        }
    }

}
