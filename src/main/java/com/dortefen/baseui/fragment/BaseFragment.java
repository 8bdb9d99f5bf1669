/*
 * Wraps each subclass's content layout in a shared frame that has a title bar. onCreateView
 * inflates the frame, inflates getLayoutId() into its ViewStub and places the content according to
 * isTitleFloatOnContent. It then calls initView and initData in that order and returns the frame.
 * The switch flag and the animation listener are static, so every instance shares them.
 */
package com.dortefen.baseui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.dortefen.baseui.R;

public abstract class BaseFragment extends Fragment {
    private View mParentView;
    private View mFragmentBaseTitle;
    /**
     * 标题栏
     */
    private View mTitleBar;
    private ImageButton mBackIBtn;
    private TextView mTitleTv;
    /**
     * 内容View
     */
    private View mContentView;

    public BaseFragment mPreFragment;

    /**
     * 是否在切换tab的时候播放动画
     */
    private static boolean isSwitch;

    private static IChangeAnimationEnd mAnimationEnd;

    /**
     * 初始还View
     */
    public abstract void initView();

    /**
     * 标题栏是否悬浮在内容上避免过度绘制
     *
     * @return boolean true 悬浮 false 不悬浮
     */
    public abstract boolean isTitleFloatOnContent();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 内容layoutId
     *
     * @return int
     */
    public abstract int getLayoutId();

    /**
     * Searches the frame inflated in onCreateView, which holds both the title bar and the content.
     * Before onCreateView it returns null instead of throwing.
     */
    protected View findViewById(int viewId) {
        return mParentView == null ? null : mParentView.findViewById(viewId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the frame's root layout params are not resolved against
        // the container.
        mParentView = inflater.inflate(R.layout.fragment_base, null);
        mFragmentBaseTitle = mParentView.findViewById(R.id.fragment_base_title);
        // title_content is looked up inside fragment_base_title, so the back button and title text
        // found next belong to that inner bar.
        mTitleBar = mParentView.findViewById(R.id.fragment_base_title).findViewById(R.id.title_content);
        mBackIBtn = (ImageButton) mTitleBar.findViewById(R.id.title_left_btn);
        mTitleTv = (TextView) mTitleBar.findViewById(R.id.title);
        ViewStub stubView = (ViewStub) mParentView.findViewById(R.id.fragment_base_content_viewstub);
        // The layout resource must be set before inflate. Inflating replaces the ViewStub in the
        // hierarchy with the content, which becomes mContentView.
        stubView.setLayoutResource(getLayoutId());
        mContentView = stubView.inflate();

        //布局
        layoutTitleBar(isTitleFloatOnContent());
        // Runs after the content is inflated and positioned, so subclasses can use findViewById
        // here. initData comes next so it can rely on the views initView prepared.
        initView();
        initData();
        return mParentView;
    }

    public View getFragmentBaseTitle() {
        return mFragmentBaseTitle;
    }

    public View getTitileBar() {
        return mTitleBar;
    }

    public ImageButton getBackIBtn() {
        return mBackIBtn;
    }

    /**
     * Needs onCreateView to have run; before that mTitleTv is null and this throws
     * NullPointerException.
     */
    public void setTitleText(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleText(@StringRes int resId) {
        mTitleTv.setText(resId);
    }

    public static boolean getSwitchState(){
        return isSwitch;
    }

    /**
     * Static, so setting it changes the state seen by every BaseFragment at once.
     */
    public static void setSwitchState(boolean switchState){
         isSwitch = switchState;
    }


    public static void setAnimationEnd(IChangeAnimationEnd endListener) {
        mAnimationEnd = endListener;
    }

    /**
     * 布局
     */
    protected void layoutTitleBar(boolean isFloatOnContent) {
        // When floating, the content fills the frame from its top and the title is drawn over it.
        // Otherwise the content starts below fragment_base_title. These RelativeLayout params only
        // take effect inside a RelativeLayout parent.
        if (isFloatOnContent) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mContentView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.fragment_base_title);
            mContentView.setLayoutParams(params);
        }
    }

    public interface IChangeAnimationEnd {
        void onTabSwitchAnimationEnd(boolean animationEnd);
    }
}
