/*
 * Supplies the photo slots of the publish camera gallery: each slot shows either a taken picture
 * with a delete button or, before a picture exists, a template label. Bitmaps load asynchronously
 * through an ImageCacheLoader whose callback checks results against the position stored in the
 * row's tag, so getView must set that tag before starting a load. Rotation is shared state:
 * mCurrentDegree is applied to rows as they are inflated, and setDegree animates existing gallery
 * children to a new angle and records it for later rows. destory releases the loader.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.activity.publish.PublishCameraActivity.CameraPicItem;
import com.dortefen.car.view.FixedGallery;
import com.dortefen.car.view.RotateImageView;
import com.dortefen.car.view.RotateTextView;
import com.dortefen.utils.ImageCacheLoader;

import java.util.List;

/**
 * 发布相机的适配器
 */
public class PublishCameraAdapter extends BaseAdapter {

	private List<CameraPicItem> mPicItems;

	private final LayoutInflater mInflater;

	/**
	 * Last rotation passed to setDegree, applied without animation to newly inflated rows.
	 */
	private int mCurrentDegree = 0;
	
	/**
	 * One delete listener serves all rows; it tells rows apart by the position stored in the
	 * delete view's tag.
	 */
	private final View.OnClickListener mDeleteListener;
    
    private boolean mModeAble = true;
	
	private ImageCacheLoader mImageCacheLoader = new ImageCacheLoader(30, 2, true, false) {

		@Override
		protected void handleCallback(Bitmap bitmap, String downloadUrl, int postion, Object bindObj,
				ImageState imageState) {
			if (bindObj != null) {
				View dataView = (View) bindObj;
				// Rows are recycled, so a late result is dropped unless the row still shows the
				// position it was requested for. Any state other than success clears the image.
				if ((Integer) dataView.getTag() == postion) {
					ImageView iv = (ImageView) dataView.findViewById(R.id.image_view);
					if (imageState == ImageState.Success) {
						iv.setImageBitmap(bitmap);
					} else if (imageState == ImageState.Error) {
						iv.setImageBitmap(null);
					} else {
					    iv.setImageBitmap(null);
					}
				}
			}

		}
	};

	public PublishCameraAdapter(Context c, List<CameraPicItem> picItems, View.OnClickListener dl) {
		mPicItems = picItems;
		mInflater = LayoutInflater.from(c);
		mDeleteListener = dl;
	}

	/**
	 * 传入新的图片集合
	 * 
	 * @param picItems
	 */
	public void setData(List<CameraPicItem> picItems) {
		this.mPicItems = picItems;
	}
	
	/**
	 * 是否能进入模板
	 * */
	public void enableMode(boolean flag) {
	    this.mModeAble = flag;
	}

	@Override
	public int getCount() {
		return mPicItems == null ? 0 : mPicItems.size();
	}

	@Override
	public CameraPicItem getItem(int position) {
		return mPicItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_publish_camera_item, parent, false);
			
			convertView.findViewById(R.id.delete_view).setOnClickListener(mDeleteListener);
			
			((RotateImageView) convertView.findViewById(R.id.image_view)).setDegree(mCurrentDegree);
			((RotateImageView) convertView.findViewById(R.id.delete_view)).setDegree(mCurrentDegree);
			((RotateTextView) convertView.findViewById(R.id.mode_layout)).setDegreeAnimation(mCurrentDegree);
		}
        CameraPicItem item = mPicItems.get(position);
		// Must come before loadBitmap, because the loader callback compares this tag with the
		// requested position.
		convertView.setTag(Integer.valueOf(position));
		mImageCacheLoader.loadBitmap(item.path, false, convertView, position);
		
		View delete = convertView.findViewById(R.id.delete_view);
		delete.setTag(Integer.valueOf(position));
		
		CameraPicItem CameraPicItem = getItem(position);
		TextView modeLayout = (TextView) convertView.findViewById(R.id.mode_layout);
		// With a picture the slot offers delete; without one it shows the template's label
		// instead.
		if(CameraPicItem != null && !TextUtils.isEmpty(CameraPicItem.path)) { //已有图片
			modeLayout.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
		}else{
			modeLayout.setVisibility(View.VISIBLE);
			modeLayout.setText(CameraPicItem.templateMode.value);
			delete.setVisibility(View.GONE);
		}
		
		boolean selected = getItem(position).isSelected;
		convertView.findViewById(R.id.mode_layout).setSelected(selected);

		// The stroke background appears only on a selected slot that has a picture.
		if(!selected || CameraPicItem == null || TextUtils.isEmpty(CameraPicItem.path)) { //未选中或没有图片，则无背景
		    convertView.findViewById(R.id.image_view_bg).setBackground(null);
		}else {
            convertView.findViewById(R.id.image_view_bg).setBackgroundResource(R.drawable.car_btn_rectangle_stroke_bg);
        }
		return convertView;
	}
    
    /**
     * 设置旋转角度
     * */
    public void setDegree(FixedGallery fixedgallery, int degree) {
        // 只有画廊存在且使用的是此适配器时才更新界面
        if (fixedgallery == null || fixedgallery.getAdapter() != this) {
            return;
        }
        this.mCurrentDegree = degree;
        List<View> views = fixedgallery.getAllChildren();
        for (View view : views) {
            ((RotateImageView) view.findViewById(R.id.image_view)).setDegreeAnimation(degree);
            ((RotateImageView) view.findViewById(R.id.delete_view)).setDegreeAnimation(degree);
            ((RotateTextView) view.findViewById(R.id.mode_layout)).setDegreeAnimation(degree);
            
        }
    }

	public void destory() {
		mImageCacheLoader.destory();
	}
    
}
