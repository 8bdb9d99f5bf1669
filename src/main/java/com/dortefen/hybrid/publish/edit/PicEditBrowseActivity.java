/*
 * Shows the picture items passed in by Intent as swipeable pages, lets the user mark the shown
 * picture as the cover, and opens a rotate, crop or mosaic editor for it. dealIntent must run
 * before initView, because the adapter and the first selection read mPicList and mSelectPosition.
 * selectItem keeps the selected position, the selected item, the adapter's current index and the
 * "n/total" indicator in step. An editor result changes the selected item in place. On back, the
 * list and cover position are returned with result code 42 only if a cover was set or an edit came
 * back.
 */
package com.dortefen.hybrid.publish.edit;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.tribe.publish.FunctionType;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.R;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.util.ArrayList;

public class PicEditBrowseActivity extends BaseActivity implements View.OnClickListener{
    private String mOrignPath = "";
    private TitlebarHolder mTitlebarHolder;
    private ArrayList<PicItem> mPicList;
    private ViewPager mViewPager;
    private TextView mIndicator;
    private PicPageAdapter mPageAdapter;
    private PicItem mCurrentSelectedItem;   //当前选中的图片
    private int mSelectPosition;            //当前图片在图片列表中的位置
    /**
     * Stays 0, the first picture, until setCover runs, and is only sent back when mIsEdit is true.
     */
    private int mCoverPosition;            //首图在图片列表中的位置
    private FunctionType mFunctionType;
    /**
     * Set by setCover or by an accepted editor result; onBackPressed reads it to choose between
     * returning data and RESULT_CANCELED.
     */
    private boolean mIsEdit;
    private String mCateID = "";
    private String mCateType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hybrid_publish_pic_edit_browse_layout);
        dealIntent();
        initView();
    }

    private void dealIntent() {
        mOrignPath = getIntent().getStringExtra("path");
        mFunctionType = (FunctionType) getIntent().getSerializableExtra("function_type");
        mCateID = getIntent().getStringExtra("cateid");
        mCateType = getIntent().getStringExtra("cate_type");
        // Unchecked cast of a Serializable extra; later code assumes a non-empty list, because
        // selectItem indexes into it directly.
        mPicList = (ArrayList<PicItem>) getIntent().getSerializableExtra("pic_list");
        // A missing extra starts on the first picture.
        mSelectPosition = getIntent().getIntExtra("select_pos", 0);
    }

    private void initView() {
        mTitlebarHolder = new TitlebarHolder(this);
        mTitlebarHolder.mTitleTextView.setText("图片编辑器");
        mTitlebarHolder.mLeftBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftBtn.setOnClickListener(this);

        mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mRightBtn.setText("设为首图");
        mTitlebarHolder.mRightBtn.setOnClickListener(this);

        findViewById(R.id.rotate_btn).setOnClickListener(this);
        findViewById(R.id.crop_btn).setOnClickListener(this);
        findViewById(R.id.mosaic_btn).setOnClickListener(this);
        findViewById(R.id.complete_btn).setOnClickListener(this);

        mIndicator = (TextView) findViewById(R.id.view_pager_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter holds this same list instance, so item fields changed in onActivityResult
        // are what it binds on the next refresh.
        mPageAdapter = new PicPageAdapter(this, mPicList);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                ActionLogUtils.writeActionLogNC(PicEditBrowseActivity.this, "newpost", "changepicslide", mCateID, mCateType);
                selectItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Called directly so the indicator and selected item are set even when setCurrentItem
        // reports no page change, as when the start page is the one already shown.
        selectItem(mSelectPosition);
        mViewPager.setCurrentItem(mSelectPosition);
    }

    private void selectItem(int position) {
        mSelectPosition = position;
        mCurrentSelectedItem = mPicList.get(position);
        mPageAdapter.setCurrentSelectedPage(position);
        // For example, position 2 in a list of 5 shows "3/5".
        mIndicator.setText((position + 1) + "/" + mPicList.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rotate_btn) {
            // The type codes 0, 1 and 2 stand for rotate, crop and mosaic, and are passed on to
            // PicEditActivity.
            jumpToEditPage(0);
            ActionLogUtils.writeActionLogNC(this, "newpost", "xuanzhuanclick", mCateID, mCateType);
        } else if (v.getId() == R.id.crop_btn) {
            jumpToEditPage(1);
            ActionLogUtils.writeActionLogNC(this, "newpost", "caijianclick", mCateID, mCateType);
        } else if (v.getId() == R.id.mosaic_btn) {
            jumpToEditPage(2);
            ActionLogUtils.writeActionLogNC(this, "newpost", "masaikeclick", mCateID, mCateType);
        } else if (v.getId() == R.id.title_left_btn) {
            onBackPressed();
        }else if (v.getId() == R.id.title_right_btn) {
            setCover();
        } else if (v.getId() == R.id.complete_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        ActionLogUtils.writeActionLogNC(PicEditBrowseActivity.this, "newpost", "gridpicreturnclick", mCateID, mCateType);
        // Without a cover choice or an edit, the caller gets RESULT_CANCELED and keeps its own
        // list.
        if(mIsEdit) {
            Intent data = new Intent();
            data.putExtra("edit_pic_list", mPicList);
            data.putExtra("cover_position", mCoverPosition);
            setResult(42, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        // Applied after finish so the closing screen slides out toward the bottom.
        overridePendingTransition(0,R.anim.slide_out_bottom);
    }

    /**
     * @param type    需要进行编辑操作的类型
     */
    private void jumpToEditPage(int type) {
        if(mCurrentSelectedItem == null) return;
        String editPath = mCurrentSelectedItem.path;
        // The original local file must exist even when an earlier edited copy will be the source.
        if(editPath == null || !(new File(editPath).exists())){
            ToastUtils.showToast(this, "本地图片不存在，无法编辑");
            return;
        }
        // A previous edited copy is used as the source, so a crop after a rotate starts from the
        // rotated image.
        if (!TextUtils.isEmpty(mCurrentSelectedItem.editPath)) {
            editPath = mCurrentSelectedItem.editPath;
        }
        PicEditActivity.startForResult(this, editPath, type);
        overridePendingTransition(0,0);
    }

    private void setCover() {
        mIsEdit = true;
        ToastUtils.showToast(this, "该图片已被设为首图");
        // Only the index is recorded; the list order is not changed, and the caller receives the
        // position as cover_position.
        mCoverPosition = mSelectPosition;
        ActionLogUtils.writeActionLogNC(PicEditBrowseActivity.this, "newpost", "coverclick", mCateID, mCateType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request or result codes leave every item untouched.
        if(requestCode == 7
                && resultCode == 42) {
            mIsEdit = true;
            String picPath = data.getStringExtra("editted_path");
            // mCurrentSelectedItem is still the page that was shown when the editor was opened.
            mCurrentSelectedItem.editPath = picPath;
            mCurrentSelectedItem.fromType = PicItem.TYPE_EDIT;
            // The server path is cleared and the state reset, so no earlier upload result stays
            // attached to the changed image.
            mCurrentSelectedItem.serverPath = "";
            mCurrentSelectedItem.state = PicItem.PicState.UNKNOW;
            // This makes getItemPosition mark the selected page for rebuilding, which rebinds it
            // to the new editPath.
            mPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded into this context before every asset or resource lookup, so
        // this screen's layouts and strings resolve.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
