/*
 * Supplies the pages of the big-image pager. Each page holds an image view and a loading overlay,
 * and ImageCacheLoader fetches the image for it. The loader's callback updates a page only if its
 * holder still shows the requested position, so late results cannot land on a recycled page.
 * Network paths are rewritten to the "small" variant on the image host. The activity calls destory
 * when it replaces this adapter or is destroyed.
 */
package com.dortefen.activity.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortefen.activity.publish.PublishBigImageActivity.PathItem;
import com.dortefen.commons.picture.list.BasePagerAdapter;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.hybrid.R;
import com.dortefen.utils.ImageCacheLoader;
import com.dortefen.views.RequestLoadingWeb;

import java.util.ArrayList;

public class PublishBigImageAdapter extends BasePagerAdapter {

    private final static String TAG = "FlowBigImageAdapter";

    private ImageCacheLoader mImageCasheLoader;

    private Context mContext;
    private LayoutInflater mInflater;
    private Drawable mLoadingDrawable;
    private ArrayList<PathItem> mPathItems;

    /**
     * Tag object stored on each page view. position records which item the view currently shows.
     */
    private static class ViewHolder {
        ImageView mInfoImage;
        RequestLoadingWeb mRequestLoading;
        private int position;
    }

    public PublishBigImageAdapter(Context context, ArrayList<PathItem> paths) {
        mImageCasheLoader = new ImageCacheLoader(3, 1, false, true) {

            @Override
            protected void handleCallback(Bitmap bm, String url, int position, Object tag,
                    ImageState state) {
                // tag is the ViewHolder that getView passes to loadBitmap.
                if (tag == null) {
                    return;
                }
                ViewHolder holder = (ViewHolder) tag;
                // A recycled holder may have moved to a new position. If it was loading item 2 and
                // is now bound to item 4, a late result for 2 is ignored.
                if (holder.position == position) {
                    // On error the placeholder is hidden and the overlay shows the failure text.
                    // Any state other than Error or Success is shown as loading.
                    if (state == ImageState.Error) {
                        holder.mInfoImage.setImageDrawable(mLoadingDrawable);
                        holder.mInfoImage.setVisibility(View.INVISIBLE);
                        holder.mRequestLoading.statuesToError("加载图片失败");
                    } else if (state == ImageState.Success) {
                        holder.mInfoImage.setImageBitmap(bm);
                        holder.mInfoImage.setVisibility(View.VISIBLE);
                        holder.mRequestLoading.statuesToSuccess();
                    } else {
                        holder.mInfoImage.setImageDrawable(mLoadingDrawable);
                        holder.mInfoImage.setVisibility(View.INVISIBLE);
                        holder.mRequestLoading.statuesToInLoading();
                    }
                }
            }

        };
        mInflater = LayoutInflater.from(context);
        mLoadingDrawable = context.getResources().getDrawable(R.drawable.wb_request_loading_error);
        this.mContext = context;
        this.mPathItems = paths;
    }

    public void destory() {
        mImageCasheLoader.destory();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            // A new view gets a holder with a RequestLoadingWeb overlay on a transparent
            // background. A recycled view reuses the holder stored in its tag.
            view = mInflater.inflate(R.layout.category_info_detail_big_img_item, null);
            RequestLoadingWeb requestLoading = new RequestLoadingWeb(view);
            requestLoading.setLoadBg(mContext.getResources().getColor(R.color.transparent));
            holder = new ViewHolder();
            holder.mInfoImage = (ImageView) view.findViewById(R.id.category_info_detail_big_img);
            holder.mRequestLoading = requestLoading;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Recorded before the load starts, because the callback compares against it.
        holder.position = position;
        PathItem pathItem = mPathItems.get(position);
        String url = pathItem.path;
        String newUrl;
        // Only network paths are rewritten. For example, "a/big/1.jpg" becomes "a/small/1.jpg" and
        // is then joined to the fixed host by UrlUtils.newUrl. Local paths, and null paths, are
        // passed through unchanged.
        if(pathItem.isNetwork && url != null){
            newUrl = UrlUtils.newUrl("https://pic.cdn.example", url.replace("big", "small").replace("tiny", "small"));
        } else {
            newUrl = url;
        }
        mImageCasheLoader.loadBitmap(newUrl, pathItem.isNetwork, holder, position);

        return view;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        int itemCount = mPathItems == null ? 0 : mPathItems.size();
        return itemCount;
    }

}
