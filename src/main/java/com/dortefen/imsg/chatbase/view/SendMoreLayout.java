/*
 * Shows the "more" panel under the chat input. A three-page pager holds the function-item grid on
 * its middle page, with empty grid pages on either side that bounce back to the middle. A
 * quick-image section, built only on demand, can be swapped in for that grid container.
 * setDataStructs replaces the grid items in place. switchToMoreItem and switchToImageQuickView
 * toggle the two containers. setIMChatContainer must come before the first switchToImageQuickView,
 * because the quick-image controller is built from that component.
 */
package com.dortefen.imsg.chatbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.view.ViewPagerAdapter;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.picture.IMPicSendManager;
import com.dortefen.imsg.chatbase.quickimage.QuickImageCtrl;
import com.dortefen.imsg.chatbase.view.adapter.SendMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class SendMoreLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPagerAdapter mPagerAdapter;
    private SendMoreAdapter mViewAdapter;
    private List<View> mViewList;//view数组  
    private LinearLayout mDotLayout;// 小圆点  
    private ArrayList<ImageView> mDotList;//点图像集合 
    /**
     * The pager holds exactly three pages; with this value the dot-updating branch in
     * onPageSelected is skipped.
     */
    private int pageCount = 3;
    /**
     * Index of the real grid page; pages 0 and 2 are empty padding grids.
     */
    private int currentPage = 1;
    private LinearLayout mMoreItemContainer;
    private LinearLayout mQuickImageSendContainer;
    /**
     * List backing the grid adapter; setDataStructs changes it in place so the adapter keeps the
     * same reference.
     */
    ArrayList<IMBottomFunctionItem> mData = new ArrayList<>();
    private IMUIComponent mComponent;
    private QuickImageCtrl mQuickImageCtrl;

    public SendMoreLayout(Context context) {
        super(context);
    }

    public SendMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendMoreLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (ViewPager) findViewById(R.id.send_more_viewpager);
        // The real function grid, inflated without a parent and placed between two empty grids.
        GridView ll = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.gmacs_send_more_view, null);
        mViewAdapter = new SendMoreAdapter(getContext(), mData);
        ll.setAdapter(mViewAdapter);
        ll.setOnItemClickListener(new OnItemClickListener());
        GridView view_A = new GridView(getContext());
        mViewPager.addView(view_A);
        mViewPager.addView(ll);
        GridView view_B = new GridView(getContext());
        mViewPager.addView(view_B);
        mViewList = new ArrayList<>();
        mViewList.add(view_A);
        mViewList.add(ll);
        mViewList.add(view_B);
        mPagerAdapter = new ViewPagerAdapter(mViewList);
        mViewPager.setAdapter(mPagerAdapter);
        // Opens on the middle page so the function grid is shown first.
        mViewPager.setCurrentItem(currentPage);
        mViewPager.setOnPageChangeListener(this);
        mMoreItemContainer = (LinearLayout) findViewById(R.id.more_item_container);
    }

    public void setDataStructs(ArrayList<IMBottomFunctionItem> data) {
        // Null input keeps the current items; otherwise the contents are replaced and the grid is
        // redrawn.
        if (data == null) {
            return;
        }
        mData.clear();
        mData.addAll(data);
        mViewAdapter.notifyDataSetChanged();
    }

    public void setIMChatContainer(IMUIComponent component){
        this.mComponent = component;
    }

    public IMPicSendManager getPicSendManager(){
        // Returns null until switchToImageQuickView has built the quick-image controller.
        if (mQuickImageCtrl != null){
            return mQuickImageCtrl.getPicSendManager();
        }
        return null;
    }


    public void switchToMoreItem() {
        mMoreItemContainer.setVisibility(View.VISIBLE);
        if (mQuickImageSendContainer != null) {
            mQuickImageSendContainer.setVisibility(View.GONE);
        }

    }


    public void switchToImageQuickView() {
        mMoreItemContainer.setVisibility(View.GONE);
        // The ViewStub is inflated only on first use; later calls reuse the stored container and
        // controller.
        if (mQuickImageSendContainer == null){
            mQuickImageSendContainer = (LinearLayout) ((ViewStub) findViewById(R.id.quick_image_send_stub)).inflate();
            mQuickImageCtrl = new QuickImageCtrl(mComponent.getIMChatContext().getActivity(),mComponent,mQuickImageSendContainer);
            mQuickImageCtrl.setmSendMoreLayout(this);
        }
        // Data is reloaded on every switch, not only the first.
        mQuickImageCtrl.loadData();
        mQuickImageSendContainer.setVisibility(View.VISIBLE);
    }

    // 点击功能项时交给对应的条目处理
    public class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item from the tag on the view holder's text view; rows without an item are
            // ignored.
            SendMoreAdapter.ViewHolder viewHolder = (SendMoreAdapter.ViewHolder) view.getTag();
            IMBottomFunctionItem f = (IMBottomFunctionItem) viewHolder.btnText.getTag();
            if (f != null) {
                f.onItemClick(view);
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Landing on either padding page jumps straight back to the middle: page 0 goes to 1 and
        // page 2 goes to 1, so the grid page is the only one that stays.
        if (arg0 == 0) {
            mViewPager.setCurrentItem(arg0 + 1);
        } else if (arg0 == (pageCount - 1)) {
            mViewPager.setCurrentItem(arg0 - 1);
        } else {
            currentPage = arg0;
            if (pageCount > 3) {
                for (int i = 1; i < pageCount - 1; i++) {
                    mDotList.get(i).setImageResource(R.drawable.gmacs_d1);
                }
                mDotList.get(arg0).setImageResource(R.drawable.gmacs_d2);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
