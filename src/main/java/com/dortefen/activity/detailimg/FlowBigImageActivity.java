/*
 * Shows a series of full-size images in a swipeable pager, opened with a ShowPicBean in the
 * picbean extra, under a top bar whose title counts pages as current/total. onCreate builds the
 * adapter and start index, while onStart and onStop attach and detach the adapter with the
 * lifecycle, saving the current page so it is restored on return. onDestroy releases the adapter,
 * and back finishes with a slide animation.
 */
package com.dortefen.activity.detailimg;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.adapter.detailimg.BigImageAdapter;
import com.dortefen.frame.parse.beans.ShowPicBean;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.views.CollectView;

public class FlowBigImageActivity
  extends BaseActivity
{
  private BigImageAdapter mAdapter;
  private boolean mIsInitialized = false;
  private ShowPicBean mPicBean;
  /**
   * Page index used by onStart; it starts from the bean's index and is updated from the pager in
   * onStop.
   */
  private int mPos = 0;
  private TextView mTitleTv;
  private View mTopBar;
  private ViewPager mViewPager;
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public AssetManager getAssets()
  {
    // Split resources are loaded on every access, so resources from an installed split module
    // resolve in this activity.
    SplitInstallHelper.loadResources(this, super.getResources());
    return super.getAssets();
  }
  
  public Resources getResources()
  {
    SplitInstallHelper.loadResources(this, super.getResources());
    return super.getResources();
  }
  
  private void initTopBar()
  {
    this.mTopBar = findViewById(R.id.detail_big_image_top_bar_layout);
    ImageButton backButton = (ImageButton)findViewById(R.id.detail_top_bar_left_btn);
    this.mTitleTv = ((TextView)findViewById(R.id.detail_top_bar_title_text));
    ImageButton shareButton = (ImageButton)findViewById(R.id.detail_top_bar_share_btn);
    CollectView collectView = (CollectView)findViewById(R.id.detail_top_bar_right_img_btn);
    // This screen has no share or collect action.
    shareButton.setVisibility(View.GONE);
    collectView.setVisibility(View.GONE);
    backButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        FlowBigImageActivity.this.onBackPressed();
      }
    });
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.flow_big_img_view);
    this.mViewPager = ((ViewPager)findViewById(R.id.view_pager));
    initTopBar();
    // Runs after initTopBar because it writes to mTitleTv and hands mTopBar to the adapter.
    showImage();
  }
  
  protected void onDestroy()
  {
    if (this.mAdapter != null)
    {
      this.mViewPager.setVisibility(View.GONE);
      this.mAdapter.destory();
      this.mAdapter = null;
    }
    super.onDestroy();
  }
  
  public void onBackPressed()
  {
    ActionLogUtils.writeActionLogNC(this, "back", "back", new String[0]);
    finish();
    ActivityUtils.acitvityTransition(this, R.anim.slide_in_left, R.anim.slide_out_left);
  }
  
  protected void onResume()
  {
    super.onResume();
  }
  
  protected void onStart()
  {
    super.onStart();
    // Null when the intent had no usable picbean, leaving the pager empty.
    if (this.mAdapter != null)
    {
      this.mAdapter.start();
      this.mViewPager.setAdapter(this.mAdapter);
      // Set after the adapter is attached, since the pager has no pages to select before that.
      this.mViewPager.setCurrentItem(this.mPos);
    }
  }
  
  protected void onStop()
  {
    super.onStop();
    if (this.mAdapter != null)
    {
      this.mAdapter.stop();
      // Read before the adapter is removed, so the next onStart reopens the same page.
      this.mPos = this.mViewPager.getCurrentItem();
      this.mViewPager.setAdapter(null);
    }
  }
  
  private void showImage()
  {
    final ShowPicBean picBean = (ShowPicBean)getIntent().getSerializableExtra("picbean");
    // A missing bean or URL array leaves mAdapter null, so the lifecycle methods skip all pager
    // work.
    if ((picBean == null) || (picBean.getUrlArr() == null) || (this.mIsInitialized)) {
      return;
    }
    this.mAdapter = new BigImageAdapter(this, picBean, this.mTopBar);
    this.mPos = picBean.getIndex();
    // The int sum is done before concatenation, so index 2 of 5 URLs gives 3/5.
    this.mTitleTv.setText(this.mPos + 1 + "/" + picBean.getUrlArr().length);
    this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageScrollStateChanged(int state) {}
      
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      public void onPageSelected(int position)
      {
        FlowBigImageActivity.this.mTitleTv.setText(position + 1 + "/" + picBean.getUrlArr().length);
      }
    });
  }
}
