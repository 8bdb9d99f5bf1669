/*
 * Shows local images in a grid for picking, keeping a selection list shared with the grid adapter
 * and an original-image flag. The launch intent supplies the starting selection and flag. The
 * current folder is loaded page by page through PhotoCollectionHelper.loadAlbumsByPage, each full
 * page triggering the next. ImageDirsActivity, under request 4096, switches the folder, and
 * PhotoBrowseActivity, under request 4097, previews images and can hand back an edited selection
 * or ask to send. Every exit sets RESULT_OK with the selection wrapped in ImageUrlsWrapper, the
 * original flag, and picsend telling the caller whether to send. Resources and assets load split
 * resources through SplitInstallHelper on each access.
 */
package com.dortefen.imsg.picture.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.im.R;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class GridAlbumActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**选择文件File标志*/
	private static final String SELECT_PIC_FLAG = "picselect";

	private GridView mGridView;
	private GridAlbumAdapter mGridAlbumAdapter;
	/** 选择列表，点击后逐个批量发送 */
	private List<String> mSelectDataList = new ArrayList<String>();
	private String mCurFolderName = PhotoCollectionHelper.ALL_PHOTO;
	/** 是否请求中断 */
	private boolean mInterrupted = false;
	/** 是否原图的标记 */
	private boolean mIsOriginPic = false;
	/** 相册数据加载 */
	private Subscription mAlbumSubscription;
	/** 当前已加载到第几页，分页加载 */
	private int mCurPageIndex;

	private TitlebarHolder mTitlebarHolder;
	private TextView mSendTv;
	private View mSendView;
	private TextView mCountTv;
	private LinearLayout mOriginImageContainer;
	private ImageView mOriginImageSwitcher;

	public static void launchForResult(Fragment fragment, int requestCode, ArrayList<String> selectData, boolean originPIc) {
		Intent intent = new Intent(fragment.getActivity(), GridAlbumActivity.class);
		// originpic is only written when selectData is non-null; otherwise initData reads false.
		if (selectData != null) {
			intent.putStringArrayListExtra(SELECT_PIC_FLAG, selectData);
			intent.putExtra("originpic", originPIc);
		}

		fragment.startActivityForResult(intent, requestCode);
	}

	public static void launchForResult(Activity activity, int requestCode, ArrayList<String> selectData, boolean originPIc) {
		Intent intent = new Intent(activity, GridAlbumActivity.class);
		if (selectData != null) {
			intent.putStringArrayListExtra(SELECT_PIC_FLAG, selectData);
			intent.putExtra("originpic", originPIc);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_grid_album);
		initView();
		initData();
	}

	private void initData() {
		ArrayList<String> selectData = getIntent().getStringArrayListExtra(SELECT_PIC_FLAG);
		if (selectData != null) {
			mSelectDataList.addAll(selectData);
		}
		mIsOriginPic = getIntent().getBooleanExtra("originpic", false);
		initOriginPicState(mIsOriginPic);
		mGridAlbumAdapter = new GridAlbumAdapter(this, mSelectDataList);
		mGridView.setAdapter(mGridAlbumAdapter);
		mGridAlbumAdapter.setOnItemSelectListener(new OnItemSelectListener() {
			@Override
			public void onItemClick(int position) {
			}

			@Override
			public void onSelect(int size) {
				notifyCountInfo(size);
			}
		});
		// Shows the count of paths preselected through the intent before any page loads.
		notifyCountInfo(mSelectDataList.size());
		loadingAlbum();
	}

	/**
	 * 是否原图上传
	 */
	private void originImageSwitch(){
		// Toggles the flag, redraws the switcher icon and logs the choice as one of two actions.
		mIsOriginPic = !mIsOriginPic;
		initOriginPicState(mIsOriginPic);
		String logAction = mIsOriginPic?"artworkchoice":"artwortcancel";
		ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", logAction);
	}

	/**
	 * 根据参数设置指示图标状态
	 * @param isOrigin 是否原图上传
     */
	private void initOriginPicState(boolean isOrigin){
		mIsOriginPic = isOrigin;
		if(mIsOriginPic){
			mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_selected);
		}else{
			mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_not_selected);
		}
	}

	/**
	 * 更新选择文件个数
	 * @param fileCount 选择的文件个数
     */
	private void notifyCountInfo(int fileCount) {
		// A count of zero hides the badge and disables both send views.
		if (fileCount > 0) {
			mCountTv.setVisibility(View.VISIBLE);
			mCountTv.setText(fileCount + "");
			mSendTv.setEnabled(true);
			mSendView.setEnabled(true);
		} else {
			mSendTv.setEnabled(false);
			mCountTv.setVisibility(View.INVISIBLE);
			mSendView.setEnabled(false);
		}
	}

	/**
	 * 加载文件列表
	 * */
	private void loadingAlbum() {
		// Resets paging and cancels a running load, so the current folder reloads from page 0.
		mCurPageIndex = 0;
		mInterrupted = false;
		if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
			mAlbumSubscription.unsubscribe();
			mAlbumSubscription = null;
		}
		scanNextPage(mCurFolderName);
	}

	private void initView() {
		mTitlebarHolder = new TitlebarHolder(findViewById(R.id.title_layout));
		mTitlebarHolder.mTitleTextView.setText(mCurFolderName);
		mTitlebarHolder.mLeftTxtBtn.setText("相册");
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mTitlebarHolder.mLeftTxtBtn.getLayoutParams();
		lp.leftMargin = ScreenUtils.dip2px(this,8);
		mTitlebarHolder.mLeftTxtBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
		mTitlebarHolder.mLeftTxtBtn.setBackgroundResource(0);
		mTitlebarHolder.mLeftTxtBtn.setVisibility(View.VISIBLE);
		mTitlebarHolder.mLeftTxtBtn.setOnClickListener(this);
		mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
		mTitlebarHolder.mRightBtn.setText("取消");
		mTitlebarHolder.mRightBtn.setOnClickListener(this);
		mTitlebarHolder.mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
		mGridView = (GridView) findViewById(R.id.grid_view);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoBrowseActivity.launchForResult(GridAlbumActivity.this, mSelectDataList, mIsOriginPic, position, 4097, mCurFolderName);
			}
		});

		mSendView = findViewById(R.id.rl_send);
		mSendView.setOnClickListener(this);
		mSendTv = (TextView) findViewById(R.id.tv_send);
		mCountTv = (TextView) findViewById(R.id.tv_send_count);
		mCountTv.setVisibility(View.INVISIBLE);
		mOriginImageContainer = (LinearLayout) findViewById(R.id.previous_image_container);
		mOriginImageContainer.setOnClickListener(this);
		mOriginImageSwitcher = (ImageView) findViewById(R.id.image_previous_switcher);
	}

	private void scanNextPage(final String folderName) {
		// A load starts only when none exists, or when the previous one has unsubscribed and no
		// interrupt is set; a load still running blocks a new one.
		if (mAlbumSubscription == null || (mAlbumSubscription.isUnsubscribed() && !mInterrupted)) {
			mAlbumSubscription = PhotoCollectionHelper.loadAlbumsByPage(folderName, mCurPageIndex).subscribe(new RxWubaSubsriber<PicFolderItem>() {
				@Override
				public void onNext(PicFolderItem item) {
					if (mInterrupted) {
						return;
					}
					// mCurPageIndex is read here before the increment below, so the first page
					// uses false.
					mGridAlbumAdapter.addDataList(item.imagePathList, mCurPageIndex != 0);
					// A full page hints at more rows, so this subscriber unsubscribes itself,
					// which lets the nested scanNextPage pass its check, and fetches the next
					// page; e.g. 450 images load as 200, 200 and 50, then paging stops.
					if (item.count >= PhotoCollectionHelper.PAGE_SIZE) {
						this.unsubscribe();
						mCurPageIndex++;
						scanNextPage(folderName);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_txt_btn) {
			// Request 4096 returns the chosen folder as selected_folder_name, handled in
			// onActivityResult.
			ImageDirsActivity.launchForResult(this, 4096);
		} else if (v.getId() == R.id.title_right_btn) {
			this.onBackPressed();
		} else if (v.getId() == R.id.rl_send) {
			onSend(mSelectDataList, mIsOriginPic);
		} else if(v.getId() == R.id.previous_image_container){
			originImageSwitch();
		}
	}

	@Override
	public void onBackPressed() {
		// Backing out still returns RESULT_OK with the current selection and picsend false, so the
		// caller keeps the picks without sending them.
		Intent intent = new Intent();
		intent.putExtra("selected_img_data", new ImageUrlsWrapper(mSelectDataList));
		intent.putExtra("originpic", mIsOriginPic);
		intent.putExtra("imagefolder", mCurFolderName);
		intent.putExtra("picsend", false);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void onImageDirChange(String folderName) {
		mTitlebarHolder.mTitleTextView.setText(folderName);
		loadingAlbum();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 4096) {
				if (data != null) {
					// The title and the reload both use the returned name.
					mCurFolderName = data.getStringExtra("selected_folder_name");
					mInterrupted = true;
					onImageDirChange(mCurFolderName);
				}
			} else if( requestCode == 4097 && data != null) {
				ImageUrlsWrapper wrapper = data.getParcelableExtra("selected_img_data");
				if(wrapper != null && wrapper.mList != null) {
					//由于列表页勾选支持行为同步到浏览页，所以在回调是需要全量更新mSelectDateList
					//这里全量拷贝一下，不能简单指向新的列表，否则会影响GridAlbumAdapter的关联指向
					boolean isSend = data.getBooleanExtra("selected_img_type", false);
					mSelectDataList.clear();
					// An empty wrapper list is still copied, which clears the selection.
					mSelectDataList.addAll(wrapper.mList);
					boolean isOrigin = data.getBooleanExtra("originpic", false);
					if(isSend){//完成发送
						onSend(mSelectDataList, isOrigin);
					} else{//非发送状态，停留当前列表状态变更体现。
						mGridAlbumAdapter.notifyDataSetChanged();
						notifyCountInfo(mSelectDataList.size());
					}
					// Runs in both branches, after onSend as well.
					initOriginPicState(isOrigin);
				}
			}
		}
	}

	/**
	 * data is mSelectDataList on both call paths, and files deleted since being picked are removed
	 * from it before returning; e.g. 2 of 5 missing shows a toast with 2 and returns 3 paths.
	 */
	private void onSend(List<String> data, boolean isOriginPic) {
		ActionLogUtils.writeActionLogNC(this, "im", "sendpicture");
		List<String> notExist = new ArrayList<>();
		for (String s : data) {
			if (!new File(s).exists()) {
				notExist.add(s);
			}
		}
		if (notExist.size() > 0) {
			ToastUtils.toastShort(this, String.format("%d张图片已被您删除，发送失败", notExist.size()));
		}
		data.removeAll(notExist);
		Intent intent = new Intent();
		intent.putExtra("selected_img_data", new ImageUrlsWrapper(data));
		intent.putExtra("originpic", isOriginPic);
		intent.putExtra("picsend", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending page load and clears PhotoCollectionHelper's shared list.
		RxUtils.unsubscribeIfNotNull(mAlbumSubscription);
		PhotoCollectionHelper.recycle();
	}

	@Override
	public AssetManager getAssets() {
		// Split resources are loaded on each call before the assets are returned; getResources
		// below does the same.
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getAssets();
	}

	@Override
	public Resources getResources() {
		SplitInstallHelper.loadResources(this, super.getResources());
		return super.getResources();
	}
}
