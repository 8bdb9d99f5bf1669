/*
 * Binds tag beans to the views of a flow layout, choosing per tag between an icon with text, a
 * single image, or text alone. getView finds the child views and picks the case from which image
 * fields are non-empty. It then calls setTagText for text style and background, setImageWidth for
 * a width taken from the bean, and setController for a width worked out from the loaded image.
 * tagImgHeight is computed once in the constructor and used by every image-loaded callback. Clicks
 * go to the inherited item listener when one is set.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.car.R;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.view.lineflow.FlowAdapter;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.List;

import javax.annotation.Nullable;

public class LineFlowAdapter extends FlowAdapter<CarCommonTagBean> {
	/**
	 * Target image height in pixels, 15dp converted once with the construction context;
	 * setController scales loaded images to this height.
	 */
	private float tagImgHeight;
	public LineFlowAdapter(Context context, List<CarCommonTagBean> datas) {
		super(context, datas);
		tagImgHeight  = DisplayUtil.dip2px(context, 15);
	}

	@Override
	protected int generateLayout(int line) {
		// Every line of the flow uses the same item layout, so the line index is ignored.
		return R.layout.car_list_item_tagitem;
	}

	@Override
	protected void getView(final CarCommonTagBean tag, final View parent, int index) {
        ViewHolder holder = (ViewHolder) parent.getTag();
        if (holder == null) {
             holder = new ViewHolder();
            holder.icon= (WubaDraweeView) parent.findViewById(R.id.tag_img);
            holder.ll= (LinearLayout) parent.findViewById(R.id.lly_tag);
            holder.iconSingle= (WubaDraweeView) parent.findViewById(R.id.tag_img_single);
            holder.tv= (TextView) parent.findViewById(R.id.tag_title);
            parent.setTag(R.integer.car_adapter_line_tag, holder);
        }

        // Case order matters: left_image is checked first, so a tag with both left_image and
        // imageUrl shows the icon plus text and ignores imageUrl.
        if(!TextUtils.isEmpty(tag.left_image)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageURI(UriUtil.parseUri(tag.left_image));
            holder.iconSingle.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
            setTagText(parent, holder, tag);
            // setImageWidth runs after setTagText and always clears the parent background, so any
            // gradient or solid drawable that setTagText drew is removed in this case.
            setImageWidth(holder,holder.icon, tag, parent);
        } else if (!TextUtils.isEmpty(tag.imageUrl)) {
            holder.iconSingle.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
            // With a usable image_width the width is fixed up front and the image loads plainly;
            // otherwise the controller sizes the view once the image's real dimensions are known.
            if(setImageWidth(holder,holder.iconSingle, tag, parent)){
                holder.iconSingle.setImageURI(UriUtil.parseUri(tag.imageUrl));
            }else{
                setController(holder.iconSingle, tag.imageUrl);
            }
        }else{
            // Text-only tag: both images are hidden and the background drawn by setTagText is
            // kept.
            holder.icon.setVisibility(View.GONE);
            holder.iconSingle.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
            setTagText(parent, holder, tag);
        }

		/**初始化tag点击事件**/
		if(onTagItemClickListener != null) {
			// The anonymous listener captures this bind's tag, so a click reports the bean most
			// recently bound to parent.
			parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onTagItemClickListener.onItemClick(parent, tag);
				}
			});
		}
	}

	/**
	 * Returns true only when image_width parses to a non-zero integer, and then the icon width is
	 * set to that many dp, e.g. "40" gives a 40dp width. Any successful parse, zero included,
	 * removes the row padding. A parse failure is logged and yields false. In every case the
	 * parent background is cleared.
	 */
	private boolean setImageWidth( ViewHolder holder,WubaDraweeView icon, CarCommonTagBean tag, View parent) {
        boolean isSet = false;
        if(!TextUtils.isEmpty(tag.image_width)){
            try{
                int w = Integer.parseInt(tag.image_width);
                if(w!=0) {
                    isSet = true;
                    LinearLayout.LayoutParams layoutParams02 = (LinearLayout.LayoutParams) icon.getLayoutParams();
                    layoutParams02.width = DisplayUtil.dip2px(context, w);
                    icon.setLayoutParams(layoutParams02);
                }
                holder.ll.setPadding(0, 0, 0, 0);
            }catch (Exception e){
                LOGGER.e(e.getMessage());
            }
        }
        parent.setBackground(null);
        return isSet;
    }

    private void setTagText(View parent,ViewHolder holder, CarCommonTagBean tag) {
		// Text tags get 3dp horizontal padding on the row and a fixed 15dp text height before
		// colours are applied.
		int padding = DisplayUtil.dip2px(parent.getContext(), 3);
		holder.ll.setPadding(padding, 0, padding, 0);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv.getLayoutParams();
		layoutParams.height = DisplayUtil.dip2px(holder.tv.getContext(), 15);
		holder.tv.setLayoutParams(layoutParams);
		holder.tv.setText(tag.text);
		// A malformed colour string makes Color.parseColor throw; it is caught below, leaving
		// whatever styling was applied before the failure.
		try {
			if (!TextUtils.isEmpty(tag.text_color)) {
				holder.tv.setTextColor(Color.parseColor(tag.text_color));
			}
			// stroke_color is a comma list: two or more entries give a left-to-right gradient fill
			// with bold 10sp text, exactly one gives a solid fill with a 1px border, e.g.
			// "#FF0000,#0000FF" yields a red-to-blue gradient.
			if (!TextUtils.isEmpty(tag.stroke_color)) {
				//渐变色
				String[] colors = tag.stroke_color.split(",");
				// 渐变色
				if (colors.length >= 2) {
					holder.tv.setTextSize(10);
					holder.tv.getPaint().setFakeBoldText(true);
					holder.tv.setText(tag.text);
					int[] gradientColors = new int[colors.length];
					for (int i = 0; i < colors.length; i++) {
						gradientColors[i] = Color.parseColor(colors[i]);
					}
					GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
					gd.setCornerRadius(DisplayUtil.dip2px(parent.getContext(), 1));
					// Devices below API 16 lack setBackground(Drawable), so the older
					// setBackgroundDrawable is used there.
					if (Build.VERSION.SDK_INT < 16) {
						parent.setBackgroundDrawable(gd);
					} else {
						parent.setBackground(gd);
					}
				} else if (colors.length == 1) {
					holder.tv.setTextSize(10);
					holder.tv.getPaint().setFakeBoldText(false);
					holder.tv.setText(tag.text);
					int border_color = 0;
					// The border falls back to the car_color_e8eef1 resource when border_color is
					// empty.
					if (!TextUtils.isEmpty(tag.border_color)) {
						border_color = Color.parseColor(tag.border_color);
					} else {
						border_color = parent.getContext().getResources().getColor(R.color.car_color_e8eef1);
					}
					//纯色
					GradientDrawable gd = new GradientDrawable();
					gd.setStroke(1, border_color);
					gd.setCornerRadius(DisplayUtil.dip2px(parent.getContext(), 1));
					gd.setColor(Color.parseColor(tag.stroke_color));
					if (Build.VERSION.SDK_INT < 16) {
						parent.setBackgroundDrawable(gd);
					} else {
						parent.setBackground(gd);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a controller that reuses the view's old controller. Once the final image is set, it
	 * resizes the view to tagImgHeight tall and keeps the aspect ratio, e.g. a 60x20 image with a
	 * 45px target height becomes 135px wide. The other callbacks do nothing.
	 */
	private void setController(final WubaDraweeView img, String imageUrl) {
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
		img.setController(builder.setOldController(img.getController()).setControllerListener(new ControllerListener<ImageInfo>() {
			@Override
			public void onSubmit(final String id, final Object callerContext) {
			}
			@Override
			public void onFinalImageSet(final String id, @Nullable final ImageInfo imageInfo, @Nullable final Animatable animatable) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
				layoutParams.width = (int) (imageInfo.getWidth() * tagImgHeight / imageInfo.getHeight());
				layoutParams.height = (int) tagImgHeight;
				img.setLayoutParams(layoutParams);
			}
			@Override
			public void onIntermediateImageSet(final String id, @Nullable final ImageInfo imageInfo) {
			}

			@Override
			public void onIntermediateImageFailed(final String id, final Throwable throwable) {
			}

			@Override
			public void onFailure(final String id, final Throwable throwable) {
			}

			@Override
			public void onRelease(final String id) {
			}
		}).setUri(imageUrl).build());
	}

	/**
	 * Holds the child views of one tag item: icon beside text, iconSingle shown alone, the title,
	 * and the row container whose padding is adjusted.
	 */
	public static class ViewHolder{
		WubaDraweeView icon,iconSingle;
		TextView tv;
		LinearLayout ll;
	}
}
