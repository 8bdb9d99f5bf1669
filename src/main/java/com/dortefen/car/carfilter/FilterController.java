/*
 * Hosts a stack of filter sub-controllers, either in a pop-up dialog built once in the constructor
 * or in the right panel of a DrawerLayout. showView reads FILTER_SOURCE_TYPE from the bundle given
 * to setBundle and picks the container: the three side-slip types go to the drawer, every other
 * type goes to the dialog. Both paths set up the view and controller stacks and then call
 * navigate, which builds the matching sub-controller and pushes it. Actions raised by
 * sub-controllers pass through onControllerAction to the stack first and then to the outer
 * listener. DiaLogNotify and DrawerLayoutListener are told when the dialog or drawer shows and
 * closes, so setBundle, setDrawerView and setSiftView must be called before showView.
 */
package com.dortefen.car.carfilter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dortefen.car.R;
import com.dortefen.car.carfilter.hcfilter.FilterHCListController;
import com.dortefen.car.carfilter.hcfilter.FilterHCSideMoreController;
import com.dortefen.car.carfilter.hcfilter.FilterIndexIconHCController;
import com.dortefen.car.carfilter.sidemore.FilterSideMoreController;
import com.dortefen.car.carfilter.sideslipbrand.ControllerUtils;
import com.dortefen.car.carfilter.sideslipbrand.FilterSideslipBrandController;
import com.dortefen.car.utils.Constants;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.car.view.FilterAnimInOutDialog;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.views.TransitionDialog;
import com.dortefen.wbvideo.utils.ScreenUtils;

public class FilterController extends ViewController
        implements DialogInterface.OnDismissListener, TransitionDialog.TransitionDialogListener {
    /**
     * Created once in the constructor and reused; each dialog-type showView shows it again after
     * it was dismissed.
     */
    private CarFilterTransitionDialog mDialog;
    /**
     * When true, the dialog is offset by the status bar height, and showDrawerView copies the flag
     * into the bundle as "isPaddTop" for the drawer controllers.
     */
    private boolean isPaddTop;
    private String mType;
    private DiaLogNotify mDiaLogNotify;
    private DrawerLayoutListener mDrawerLayoutListener;
    /**
     * Must hold FILTER_SOURCE_TYPE before showView, because that value chooses drawer or dialog
     * and drives the switch in navigate.
     */
    private Bundle mBundle;
    private DrawerLayout mDrawerLayout;
    /**
     * Right panel of the drawer; in drawer mode it is the view stack's parent, and all its
     * children are removed when the drawer closes.
     */
    private ViewGroup mDrawerRight;
    private View.OnClickListener mClickListener;
    /**
     * Used only when isPaddTop is false; it then gives the dialog a 44dp offset instead of none.
     */
    private boolean hasNavigation;

    public void setPaddTop(boolean isPaddTop) {
        this.isPaddTop = isPaddTop;
    }

    public
    void setFilterItemClickListener(View.OnClickListener clickListener){
        mClickListener = clickListener;
    }

    /**
     * Forwards the view to the listener set by setFilterItemClickListener and does nothing when
     * none is set.
     */
    public
    void performClick(View view){
        if(mClickListener != null){
            mClickListener.onClick(view);
        }
    }

    /**
     * The setters that return this can be chained.
     */
    public FilterController setDiaLogNotify(DiaLogNotify diaLogNotify) {
        this.mDiaLogNotify = diaLogNotify;
        return this;
    }

    public FilterController setDrawerLayoutListener(DrawerLayoutListener drawerLayoutListener) {
        this.mDrawerLayoutListener = drawerLayoutListener;
        return this;
    }

    public FilterController setBundle(Bundle bundle) {
        this.mBundle = bundle;
        return this;
    }

    private View mCarviewSwitcher;
    /**
     * Inflated once per controller; its card_viewswitcher becomes the root of the dialog's view
     * stack, and the whole view is added into the dialog's button container.
     */
    private View mDialogView = View.inflate(getContext(), R.layout.car_sift_viewgroup_view, null);;
    private View mFilterBtnView;

    public FilterController(Context context, OnControllerActionListener actionListener) {
        super(context, actionListener);
        // The dialog has no title, a transparent window background and full screen width.
        final FilterAnimInOutDialog dialog = new FilterAnimInOutDialog(getContext(), 0);
        final Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setDialogContentView(mDialogView);
        dialog.setOnDismissListener(this);
        dialog.setTransitionDialogListener(this);
        dialog.setContentView(R.layout.sift_main_view);
        // Tapping the background closes the dialog through dismissOut, not plain dismiss;
        // onDismiss below still reports the close.
        dialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissOut();

            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mDiaLogNotify != null) {
                    mDiaLogNotify.onShow();
                }
            }
        });

        mCarviewSwitcher = mDialogView.findViewById(R.id.card_viewswitcher);
        // The empty listener makes the switcher clickable, so it consumes taps on itself instead
        // of passing them to the views behind it.
        mCarviewSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The inflated view fills the container at full width and height.
        ViewGroup buttonsContainer = (ViewGroup) dialog.findViewById(R.id.TransitionDialogButtons);
        buttonsContainer.addView(mDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog = dialog;
    }

    @Override
    public boolean onControllerAction(String action, Bundle extra) {
        // The current stack gets each action first; if it handles it, the outer listener never
        // hears of it.
        if (mControllerStack != null && mControllerStack.getControllerAction(action, extra))
            return true;
        if (mOnControllerActionListener != null) {
            mOnControllerActionListener.onControllerAction(action, extra);
            // Closing happens only after forwarding to the outer listener: "select" and "daohang"
            // close the drawer and the dialog and count as handled. Other actions return false
            // even though they were forwarded, and with no outer listener nothing is closed.
            if ("select".contentEquals(action) || "daohang".contentEquals(action)) {
                closeDrawerRight();
                mDialog.dismissOut();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDiaLogNotify != null) {
            mDiaLogNotify.disMiss();
        }
    }

    /**
     * 设置侧滑抽屉
     *
     * @param drawerLayout 侧滑抽屉
     */
    public void setDrawerView(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;

        if (mDrawerLayout != null) {
            // setDrawerListener replaces any listener set on this DrawerLayout before.
            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    drawerView.setClickable(true);
                    if (mDrawerLayoutListener != null) {
                        mDrawerLayoutListener.onOpenDrawer();
                    }
                    /** 如果打开的是侧滑品牌，且这个controller有下一级页面，就锁定**/
                    if (getControllerStack().getStackSize() == 1) {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        SubViewController topVC = getControllerStack().peekController();
                        if (topVC != null && topVC instanceof FilterSideslipBrandController) {
                            ControllerUtils utils = ((FilterSideslipBrandController) topVC).getControllerUtils();
                            if (utils != null) {
                                SubViewController nextViewController = utils.getNextContriller();
                                if (nextViewController != null) {
                                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Once closed, the drawer is locked closed, so the user can't swipe it open
                    // again; it reopens through openRightController.
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                    if (mDiaLogNotify != null) {
                        mDiaLogNotify.disMiss();
                    }
                    if (mDrawerRight != null) {
                        // Removing the views drops the drawer stack's content; showDrawerView
                        // builds new stacks on each open, so nothing is lost.
                        mDrawerRight.removeAllViews();
                    }
                    if (mDrawerLayoutListener != null) {
                        mDrawerLayoutListener.onCloseDrawer();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });

            // list_drawer_right must exist in the drawer layout. It is widened to the full screen
            // width when ScreenUtils reports a positive width, otherwise its layout width is kept.
            mDrawerRight = (ViewGroup) mDrawerLayout.findViewById(R.id.list_drawer_right);
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            if (screenWidth > 0) {
                ViewGroup.LayoutParams params = mDrawerRight.getLayoutParams();
                params.width = screenWidth;
                mDrawerRight.setLayoutParams(params);
            }
            mDrawerRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置 filterview 的动画移动view
     *
     * @param siftView siftView 的移动view
     */
    public FilterController setSiftView(View siftView) {
        mFilterBtnView = siftView;
        return this;
    }

    private String filterType;
    /**
     * Sets the switcher height to 370dp for "fengchao" and 420dp for any other type. navigate
     * later replaces this height for SORT, CONDITIONS and GKH_INDEXICON.
     */
    public void setFilterView(String filterType){
        this.filterType = filterType;
        RelativeLayout.LayoutParams layoutParams;
        if("fengchao".equals(filterType) ){
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(),370f));
        }else{
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(),420f));
        }
        mCarviewSwitcher.setLayoutParams(layoutParams);
    }

    /**
     * 根据 FILTER_SOURCE_TYPE 创建对应的 controller 并入栈；已有 controller 时回到栈顶
     *
     * @param arguments 必须包含 FILTER_SOURCE_TYPE
     * @param animated  是否动画
     * @param hasParent 第一个controller是否有父类
     */
    @Override
    public void navigate(Bundle arguments, boolean animated, boolean hasParent) {
        // If the stack already has a controller, the arguments are ignored and the stack only pops
        // back to its root. A new source type therefore needs the fresh stacks made by init or
        // showDrawerView.
        if (getControllerStack().peekController() != null) {
            getControllerStack().popTillTop();
        } else {
            // SORT, CONDITIONS and INDEXICON call bean.getType(), so those types need
            // FILTER_LIST_BEAN in the bundle.
            Constants.FilterConstants.SOURCE_TYPE type1 = (Constants.FilterConstants.SOURCE_TYPE) arguments.getSerializable("FILTER_SOURCE_TYPE");
            FilterItemBean bean = (FilterItemBean) arguments.getSerializable("FILTER_LIST_BEAN");

            SubViewController controller = null;

            switch (type1) {
                case SORT:
                    // The flag goes into the same bundle that FilterListController receives, so
                    // only the SORT case sees it set.
                    arguments.putBoolean("FILTER_LOG_SORT",true);
                    // 排序与条件筛选使用同一个列表
                case CONDITIONS:
                    // The "leixing" list gets a 300dp panel; every other conditions list gets
                    // 370dp.
                    if("leixing".equals(bean.getType())){
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(),300f));
                        mCarviewSwitcher.setLayoutParams(layoutParams);
                    }else{
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(),370f));
                        mCarviewSwitcher.setLayoutParams(layoutParams);
                    }
                    controller = new FilterListController(this, arguments);
                    break;
                case GKH_CONDITIONS:
                    // This controller gets the switcher itself, and its height is left as it was
                    // set before.
                    controller = new FilterHCListController(this, arguments, mCarviewSwitcher);
                    break;
                case INDEXICON:
                    if("cover".equals(bean.getType())){
                        controller = new FilterIndexIconController(this, arguments);
                    }else{
                        controller = new FilterIndexIconController(this, arguments);
                    }
                    break;
                case GKH_INDEXICON:
                    // The icon grid uses a 570dp panel.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(),570f));
                    mCarviewSwitcher.setLayoutParams(layoutParams);
                    controller = new FilterIndexIconHCController(this, arguments);
                    break;
                case AREA:
                    // A missing FILTER_ONLY_SHOW_AREA reads as false and selects
                    // SubwayAreaFirController.
                    controller = arguments.getBoolean("FILTER_ONLY_SHOW_AREA")
                            ? new SubwayAreaSecController(getContext(), this, arguments)
                            : new SubwayAreaFirController(getContext(), this, arguments);
                    break;
                case SIDESLIPBRAND:
                    // Each drawer controller gets the drawer layout and the isPaddTop value that
                    // showDrawerView stored in the bundle.
                    controller = new FilterSideslipBrandController(this, arguments);
                    ((FilterSideslipBrandController)controller).setDrawerLayout(mDrawerLayout);
                    if(arguments != null){
                        ((FilterSideslipBrandController) controller).setPaddTop(arguments.getBoolean("isPaddTop"));
                    }
                    break;
                case MORE:
                    controller = new FilterMoreController(this, arguments);
                    break;
                case SIDESLIPMORE:
                    controller = new FilterSideMoreController(this, arguments);
                    ((FilterSideMoreController)controller).setDrawerLayout(mDrawerLayout);
                    if(arguments != null){
                        ((FilterSideMoreController) controller).setPaddTop(arguments.getBoolean("isPaddTop"));
                    }
                    break;
                case GKH_SIDESLIPMORE:
                    controller = new FilterHCSideMoreController(this, arguments);
                    ((FilterHCSideMoreController)controller).setDrawerLayout(mDrawerLayout);
                    if(arguments != null){
                        ((FilterHCSideMoreController) controller).setPaddTop(arguments.getBoolean("isPaddTop"));
                    }
                default:

                    break;
            }
                // A null controller only comes from the default case; the dialog is then closed
                // without the exit animation.
                if(controller != null) {
                    getControllerStack().pushController(controller, animated, hasParent);
                } else {
                    mDialog.dismiss();
                }
        }
    }

    @Override
    public View onCreateView() {
        // The switcher is this controller's view whether the content is shown in the dialog or in
        // the drawer.
        return mCarviewSwitcher;
    }

    @Override
    public void showView() {
        // 侧滑类型显示在抽屉中，其余显示在弹窗中
        Constants.FilterConstants.SOURCE_TYPE type = (Constants.FilterConstants.SOURCE_TYPE) mBundle.getSerializable("FILTER_SOURCE_TYPE");
        if (type == Constants.FilterConstants.SOURCE_TYPE.SIDESLIPMORE
                || type == Constants.FilterConstants.SOURCE_TYPE.SIDESLIPBRAND
                || type == Constants.FilterConstants.SOURCE_TYPE.GKH_SIDESLIPMORE) {
            showDrawerView();
        } else {
            showDialogView();
        }
    }

    private void showDialogView() {
        // init must run before show, because it checks isShowing; after show, any existing stacks
        // would always be kept.
        init();

        // close the filter drawer first
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }


        // The window is configured only on the first show. It is placed relative to mFilterBtnView
        // with an offset of the status bar height, or 44dp when hasNavigation is set, or 0.
        if (!mDialog.isShowing()) {
            if (isPaddTop) {
                mDialog.configWindow(mFilterBtnView, StatusBarUtil.getStatusBarHeight(mContext));
            } else {
                mDialog.configWindow(mFilterBtnView, hasNavigation ? DisplayUtil.dip2px(mContext, 44) : 0);
            }
            mDialog.show();
        }
        // If init kept the existing stacks, this call only pops back to their root.
        navigate(mBundle, true, true);

    }

    public void setHasNavigation(boolean hasNavigation) {
        this.hasNavigation = hasNavigation;
    }

    /**
     * Roots the stacks in the dialog panel. A dialog that is not showing yet starts from empty
     * stacks, so each filter button opens its own panel; while it shows, the stacks are kept.
     */
    private void init() {
        // The first call always builds the stacks, because mControllerStack starts out null.
        if (mControllerStack != null && mDialog.isShowing()) {
            return;
        }
        mViewStack = new ViewStack(mContext);
        mViewStack.setViewGroup((ViewGroup) mCarviewSwitcher);
        mControllerStack = new ControllerStack(mViewStack);
    }

    private void showDrawerView() {
        // Drawer mode closes a showing dialog without animation and always rebuilds the stacks on
        // mDrawerRight, so navigate always creates a new controller here.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        mViewStack = new ViewStack(mContext);
        mViewStack.setViewGroup(mDrawerRight);
        mControllerStack = new ControllerStack(mViewStack);

        mBundle.putBoolean("isPaddTop",isPaddTop);
        navigate(mBundle, true, true);
        // Opens the drawer after the controller is pushed; nothing happens if no drawer is set or
        // it is already open.
        openRightController();
    }

    @Override
    public void showAfterAnimation() {

    }

    @Override
    public boolean onTransitionDialogBack() {
        return false;
    }

    public interface DrawerLayoutListener {
        void onOpenDrawer();

        void onCloseDrawer();
    }

    public interface DiaLogNotify {
        void onShow();

        void disMiss();
    }

    public void disMissDialog() {
        // Uses the animated dismiss only while the dialog shows, and always closes the drawer,
        // which calls disMiss even if the drawer was already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismissOut();
        }
        closeDrawerRight();
    }

    public void openRightController() {
        if (mDrawerLayout == null || mDrawerRight == null) {
            return;
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            return;
        }
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void closeDrawerRight() {
        if (mDrawerLayout != null) {
            // disMiss is called here at once and again from onDrawerClosed when the drawer
            // finishes closing, so one close can report disMiss more than once.
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            if (mDiaLogNotify != null) {
                mDiaLogNotify.disMiss();
            }
        }
    }

    public void backToUpView() {
        // Sends "back" straight to the stack, bypassing onControllerAction, so the outer listener
        // is not told.
        getControllerStack().getControllerAction("back", null);
    }
}
