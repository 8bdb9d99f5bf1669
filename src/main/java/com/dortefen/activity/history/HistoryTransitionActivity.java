/*
 * Shows the user's recent browsing history as a horizontal strip in a panel that slides in from
 * the top, leaving out one info ID passed in the exclInfoId extra. onCreate wires the views, reads
 * the extra and calls initData, which reads the browse table through a content provider on an io
 * thread and fills the list, or shows the no-record image, on the main thread. Tapping an entry
 * opens it and finishes, while position 20 or later opens the full history screen. Back and
 * outside taps run the slide-out animation first.
 */
package com.dortefen.activity.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.adapter.history.HistoryRecordAdapter;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseConstant;
import com.dortefen.frame.parse.beans.PageJumpBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.hybrid.view.HorizontalListView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryTransitionActivity
  extends Activity
{
  private static final String EXCL_INFO_ID = "exclInfoId";
  /**
   * Same action string that onDestroy broadcasts.
   */
  private static final String FINISH_DETAIL_ACTION = "com.dortefen.detial.finish";
  /**
   * Twenty entries are shown; initData asks for one more and onItemClick treats position 20 and
   * later as the more cell.
   */
  private static final int RECENT_COUNT = 20;
  private static final String TAG = "HistoryTransitionActivity";
  private HistoryRecordAdapter mAdapter;
  private LinearLayout mContentLayout;
  private String mExclInfoId;
  /**
   * Set on the first exit call, so repeated back presses or outside taps don't restart the
   * slide-out animation.
   */
  private boolean mIsExit = false;
  /**
   * True only after an entry was opened from the list; onDestroy reads it to decide whether to
   * broadcast.
   */
  private boolean mIsFinishDetail;
  private HorizontalListView mListView;
  private ImageView mNoRecord;
  private Subscription mSubscription;
  
  private void exit()
  {
    if (this.mIsExit) {
      return;
    }
    this.mIsExit = true;
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top_group_use);
    // Keeps the panel at its slid-out position until finish takes effect, instead of snapping back
    // when the animation ends.
    animation.setFillAfter(true);
    animation.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation animation)
      {
        HistoryTransitionActivity.this.finish();
        HistoryTransitionActivity.this.overridePendingTransition(R.anim.history_trans_enter, R.anim.history_trans_close);
        // A history query still running when the panel closes is cancelled, so its result is not
        // delivered to a finished activity.
        if ((HistoryTransitionActivity.this.mSubscription != null) && (!HistoryTransitionActivity.this.mSubscription.isUnsubscribed())) {
          HistoryTransitionActivity.this.mSubscription.unsubscribe();
        }
      }
      
      public void onAnimationRepeat(Animation animation) {}
      
      public void onAnimationStart(Animation animation) {}
    });
    this.mContentLayout.startAnimation(animation);
  }
  
  private void getIntentContent()
  {
    this.mExclInfoId = getIntent().getStringExtra("exclInfoId");
  }
  
  private void initData()
  {
    // Starts a query only when none is in flight, so a second call while loading does nothing.
    if ((this.mSubscription == null) || (this.mSubscription.isUnsubscribed())) {
      // one entry more than shown, so the last cell can open the full history
      this.mSubscription = getHistoryBean(21, this.mExclInfoId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<BrowseBean>>()
      {
        public void onCompleted() {}
        
        public void onError(Throwable e)
        {
          HistoryTransitionActivity.this.setDataViewVisibility(false);
        }
        
        public void onNext(ArrayList<BrowseBean> list)
        {
          if ((list == null) || (list.size() == 0))
          {
            // An empty history is logged with the value 0 before the no-record image is shown.
            ActionLogUtils.writeActionLogNC(HistoryTransitionActivity.this, "detail", "footprintshow", new String[] { "0" });
            HistoryTransitionActivity.this.setDataViewVisibility(false);
            return;
          }
          HistoryTransitionActivity.this.setDataViewVisibility(true);
          HistoryTransitionActivity.this.mAdapter = new HistoryRecordAdapter(HistoryTransitionActivity.this, list);
          HistoryTransitionActivity.this.mListView.setAdapter(HistoryTransitionActivity.this.mAdapter);
        }
      });
    }
  }
  
  private void jumpHistoryPage()
  {
    Intent intent = new Intent();
    intent.setClassName(getPackageName(), "com.dortefen.activity.personal.BrowseSiftActivity");
    intent.putExtra("from", "browse");
    startActivity(intent);
    ActionLogUtils.writeActionLogNC(this, "detail", "footprintmoreclick", new String[0]);
  }
  
  public void jumpNewPage(Context context, PageJumpBean bean)
  {
    if (bean == null) {
      return;
    }
    // Builds the target intent from the bean's tradeline and its full JSON, then starts it with
    // the bean's animation and finish flag.
    PageTransferManager.defaultStartActivity(context, PageTransferManager.getJumpIntentByProtocol(context, bean.getTradeline(), bean.toAllJson()), bean.getAnim(), bean.isFinish());
  }
  
  private void setDataViewVisibility(boolean hasData)
  {
    if (this.mNoRecord != null)
    {
      // Exactly one of the image and the list is shown.
      this.mNoRecord.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }
    if (this.mListView != null)
    {
      this.mListView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }
  }
  
  public Observable<ArrayList<BrowseBean>> getHistoryBean(final int recentCount, final String exclInfoId)
  {
    return Observable.create(new Observable.OnSubscribe<ArrayList<BrowseBean>>()
    {
      public void call(Subscriber<? super ArrayList<BrowseBean>> subscriber)
      {
        ArrayList<BrowseBean> browseList = HistoryTransitionActivity.this.getBrowseList(recentCount, exclInfoId);
        // The query runs on the subscribing thread, io given the subscribeOn in initData; if the
        // subscriber left meanwhile, the list is dropped.
        if (!subscriber.isUnsubscribed())
        {
          subscriber.onNext(browseList);
          subscriber.onCompleted();
        }
      }
    });
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_history);
    this.mListView = ((HorizontalListView)findViewById(R.id.horizontal));
    this.mNoRecord = ((ImageView)findViewById(R.id.history_no_record));
    this.mContentLayout = ((LinearLayout)findViewById(R.id.history_content_layout));
    findViewById(R.id.out_area).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        HistoryTransitionActivity.this.exit();
      }
    });
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top_group_use);
    // The slide-in is attached to the content layout and plays when it is first drawn.
    findViewById(R.id.history_content_layout).setAnimation(animation);
    // The extra must be read before initData, since the query excludes mExclInfoId.
    getIntentContent();
    initData();
    this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Cleared first so that the more cell and null entries leave the flag false.
        HistoryTransitionActivity.this.mIsFinishDetail = false;
        // Position 20 is the 21st cell, the extra one requested by initData.
        if (position >= 20)
        {
          HistoryTransitionActivity.this.jumpHistoryPage();
          return;
        }
        BrowseBean browseBean = (BrowseBean)parent.getItemAtPosition(position);
        if (browseBean == null) {
          return;
        }
        if (!TextUtils.isEmpty(browseBean.getMetaAction())) {
          PageTransferManager.jump(HistoryTransitionActivity.this, browseBean.getMetaAction());
        }
        else
        {
          PageJumpBean jumpBean = new PageJumpBean();
          jumpBean.setUrl(browseBean.getUrl());
          // Without a native action, the entry's web URL is opened as a detail page with a fixed
          // title.
          jumpBean.setTitle("详情");
          jumpBean.setPageType("detail");
          HistoryTransitionActivity.this.jumpNewPage(HistoryTransitionActivity.this, jumpBean);
        }
        HistoryTransitionActivity.this.mIsFinishDetail = true;
        HistoryTransitionActivity.this.finish();
        // Logged with the 1-based position, so the first cell reports 1.
        ActionLogUtils.writeActionLogNC(HistoryTransitionActivity.this, "detail", "footprintclick", new String[] { position + 1 + "" });
      }
    });
  }
  
  protected void onDestroy()
  {
    // Only an opened entry triggers the broadcast; closing by back, by an outside tap or through
    // the more cell does not.
    if (this.mIsFinishDetail) {
      sendBroadcast(new Intent("com.dortefen.detial.finish"));
    }
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Auto-repeats from a held key are ignored, and back plays the exit
    // animation instead of closing at once.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      exit();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public ArrayList<BrowseBean> getBrowseList(int recentCount, String exclInfoId)
  {
    // Zero is allowed and means every row; negative values throw before any query.
    if (recentCount < 0) {
      throw new IllegalArgumentException("recentCount should no less than 0");
    }
    ArrayList<BrowseBean> list = new ArrayList<BrowseBean>();
    Cursor cursor = null;
    try
    {
      Uri uri = Uri.withAppendedPath(DatabaseConstant.UserActionDB.BASE_URI, "browse");
      // Rows come newest first by systetime, so the first count rows read are the most recent.
      cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, "systetime DESC");
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        int count;
        if (recentCount == 0) {
          count = cursor.getCount();
        } else {
          // For example, 21 requested from a table of 8 rows gives count 8.
          count = Math.min(recentCount, cursor.getCount());
        }
        int idIndex = cursor.getColumnIndex("id");
        int updateTimeIndex = cursor.getColumnIndex("updatetime");
        int infoIdIndex = cursor.getColumnIndex("infoid");
        int phoneNumIndex = cursor.getColumnIndex("phonenum");
        int smsNumIndex = cursor.getColumnIndex("smsnum");
        int cateNameIndex = cursor.getColumnIndex("catename");
        int localNameIndex = cursor.getColumnIndex("localname");
        int keyIndex = cursor.getColumnIndex("key");
        int titleIndex = cursor.getColumnIndex("title");
        int webUrlIndex = cursor.getColumnIndex("weburl");
        int isPicIndex = cursor.getColumnIndex("ispic");
        int picUrlIndex = cursor.getColumnIndex("pic_url");
        int leftKeywordIndex = cursor.getColumnIndex("left_keyword");
        int rightKeywordIndex = cursor.getColumnIndex("right_keyword");
        int nativeActionIndex = cursor.getColumnIndex("native_action");
        for (int i = 0; i < count; i++)
        {
          // An empty or null exclInfoId excludes nothing; a matching row is skipped without using
          // a slot, so with recentCount 21, 30 rows and the excluded ID on the third row, the
          // result is rows 1, 2 and 4 to 22, still 21 beans.
          if ((!TextUtils.isEmpty(exclInfoId)) && (exclInfoId.equals(cursor.getString(infoIdIndex))))
          {
            // the excluded entry does not count towards the limit
            i--;
            // Stops when the excluded row was the last one, since there is nothing further to
            // read.
            if (!cursor.moveToNext()) {
              break;
            }
          }
          else
          {
            BrowseBean bean = new BrowseBean();
            bean.setId(cursor.getInt(idIndex));
            bean.setUpdatetime(cursor.getString(updateTimeIndex));
            bean.setInfoid(cursor.getString(infoIdIndex));
            bean.setPhoneNumber(cursor.getString(phoneNumIndex));
            bean.setSms(cursor.getString(smsNumIndex));
            bean.setCategoryName(cursor.getString(cateNameIndex));
            bean.setLocalname(cursor.getString(localNameIndex));
            bean.setKey(cursor.getLong(keyIndex));
            bean.setTitle(cursor.getString(titleIndex));
            bean.setUrl(cursor.getString(webUrlIndex));
            bean.setIspic(cursor.getString(isPicIndex));
            bean.setPicUrl(cursor.getString(picUrlIndex));
            bean.setLeftKeyword(cursor.getString(leftKeywordIndex));
            bean.setRightKeyword(cursor.getString(rightKeywordIndex));
            bean.setMetaAction(cursor.getString(nativeActionIndex));
            list.add(bean);
            cursor.moveToNext();
          }
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while querying or reading is logged, and the beans collected so far are still
      // returned.
      LOGGER.e(TAG, "getBrowseList", e);
    }
    finally
    {
      // Closes the cursor on every path, including after an exception.
      if ((cursor != null) && (!cursor.isClosed())) {
        cursor.close();
      }
    }
    return list;
  }
  
  public AssetManager getAssets()
  {
    // Split resources are loaded on each access, as in getResources below.
    SplitInstallHelper.loadResources(this, super.getResources());
    return super.getAssets();
  }
  
  public Resources getResources()
  {
    SplitInstallHelper.loadResources(this, super.getResources());
    return super.getResources();
  }
}
