/*
 * Pages a list of picture items, each shown full size in a Fresco drawee view, and reuses page
 * views. destroyItem puts views into a pool that instantiateItem draws from, and each view carries
 * its ViewHolder and its page position as tags. getItemPosition compares that position with the
 * index given to setCurrentSelectedPage, so notifyDataSetChanged rebuilds only the selected page.
 * ViewHolder picks the path to show (an edited copy, the local path or a server URL). For a
 * server-only item, once the image loads it writes a local file path back into the item, taken
 * either from Fresco's disk cache or from a newly saved decoded bitmap.
 */
package com.dortefen.hybrid.publish.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.picture.fresco.core.CdnAwareCacheKeyFactory;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.hybrid.R;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 放大的图片ViewPage的适配器
 */
public class PicPageAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    /**
     * Pool of page views removed by destroyItem, reused before any new view is inflated.
     */
    private LinkedList<View> mRecycledViews = new LinkedList<>();
    /**
     * The caller's list, shared by reference, so changes the caller makes show up on rebind.
     */
    private List<PicItem> mList;
    /**
     * Page position that getItemPosition reports as changed.
     */
    private int mCurrentIndex;

    public PicPageAdapter(Context context, List<PicItem> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than an error.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        ViewHolder viewHolder;
        if (mRecycledViews.size() == 0) {
            view = mInflater.inflate(R.layout.hybrid_publish_pic_edit_item, container, false);
            viewHolder = new ViewHolder(view);
            view.setTag(R.integer.publish_edit_adapter_holder_tag, viewHolder);
        } else {
            view = mRecycledViews.remove(0);
            viewHolder = (ViewHolder) view.getTag(R.integer.publish_edit_adapter_holder_tag);
        }
        // Rewritten on every bind, because a recycled view may last have shown another page.
        view.setTag(R.integer.publish_edit_adapter_position_tag, position);
        PicItem picItem = mList.get(position);
        viewHolder.bindView(picItem);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((View) object);
        container.removeView(view);
        // The view keeps its previous image until bindView gives it a new one.
        mRecycledViews.add(view);
    }

    public void setCurrentSelectedPage(int position) {
        mCurrentIndex = position;
    }

    @Override
    public int getItemPosition(Object object) {
        int itemViewPosition = (int) ((View) object).getTag(R.integer.publish_edit_adapter_position_tag);
        // For example, with current index 2, the page at 2 returns POSITION_NONE and is destroyed
        // and re-instantiated from its updated item, while other pages stay as they are.
        return itemViewPosition == mCurrentIndex ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static class ViewHolder {
        WubaDraweeView draweeView;
        /**
         * Set by onFailure and cleared on each new load or success; onSubmit reads it to detect a
         * retry after a failure.
         */
        boolean loadFailed;

        public ViewHolder(View itemRootView) {
            draweeView = itemRootView.findViewById(R.id.pic);
        }

        public void bindView(PicItem item) {
            String itemPath = item.path;   // 原始地址, app:/// 或 file://
            // 1、priority:编辑后的

            boolean fromServer = false;
            // A network item shows its edited copy first; with no edit and no local path it falls
            // back to the server path; otherwise it keeps its local path. Edit items always use
            // editPath, and any other type uses path.
            if (item.fromType == PicItem.TYPE_NETWORK) {
                if (!TextUtils.isEmpty(item.editPath)) {
                    itemPath = item.editPath;
                } else if (TextUtils.isEmpty(item.path) && item.serverPath != null) {
                    // 本地路径为空时使用服务端图片
                    fromServer = true;
                    itemPath = item.serverPath;
                    if (!URLUtil.isNetworkUrl(itemPath)) {
                        // A relative server path is turned into a full URL against the image host.
                        itemPath = UrlUtils.newUrl("https://pic.cdn.example", itemPath);   // 补全url
                    }
                }

            } else if (item.fromType == PicItem.TYPE_EDIT) {
                itemPath = item.editPath;
            }
            showImage(item, itemPath, fromServer);
        }

        /**
         * @param item 当前展示的图片信息
         * @param path 当前展示的图片路径
         * @param fromServer 是否是来自指定服务器的图片，区别于直接展示手机端图片
         */
        void showImage(final PicItem item, String path, boolean fromServer) {
            // An empty path leaves the drawee's current controller, and so any image from a
            // recycled page, in place.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Local paths become file URIs; only server images are parsed as URLs.
            final Uri uri = fromServer ? Uri.parse(path) : Uri.fromFile(new File(path));
            loadFailed = false;
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            AbstractDraweeController controller = draweeView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(draweeView.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);

                            loadFailed = false;
                            if (item == null) return;

                            // Only items with no local path get one written back.
                            if (item.fromType == PicItem.TYPE_NETWORK && TextUtils.isEmpty(item.path)) {
                                // 远程图片
                                // 1、查询disk 本地缓存
                                // 1.1、不存在 请求网络，保存到图片缓存目录。
                                // 1.2、回填单据 path

                                File file = getFrescoDiskCache(uri);
                                if (file != null) {
                                    item.path = file.getAbsolutePath();
                                } else {
                                    DataSource<CloseableReference<CloseableImage>> dataSourceImage = FrescoWubaCore.getImagePipeline().fetchDecodedImage(request, draweeView.getContext());
                                    dataSourceImage.subscribe(new BaseBitmapDataSubscriber() {

                                        @Override
                                        protected void onNewResultImpl(@Nullable Bitmap bitmap) {     // save local ,fill path

                                            if (null == bitmap) return;
                                            // The file name is the hex hash of the URL string, so
                                            // the same URL maps to the same file and an existing
                                            // file is reused instead of saved again.
                                            String fileName = Integer.toHexString(path.hashCode());
                                            ImageLoaderUtils util = ImageLoaderUtils.getInstance();
                                            File file = new File(util.getImgCachDir(), fileName + ".jpg");
                                            String savePath = file.getPath();
                                            if (!file.exists()) {
                                                PicUtils.saveBitmap(savePath, bitmap, 100);
                                            }
                                            // The path is set even when the file already existed,
                                            // so the item then points at the shared cached copy.
                                            item.path = savePath;
                                        }

                                        @Override
                                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                        }
                                    }, CallerThreadExecutor.getInstance());

                                }
                            }
                        }

                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            // The toast appears only on a new submit while offline after a
                            // failure, such as tapping to retry.
                            if (!NetUtils.isConnect(draweeView.getContext()) && loadFailed) {
                                ToastUtils.showToast(draweeView.getContext(), "请检查网络");
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            loadFailed = true;
                        }
                    })
                    .build();
            draweeView.setController(controller);
        }

        @Nullable
        File getFrescoDiskCache(Uri uri) {
            if (uri == null) {
                return null;
            }
            // The key comes from a fresh request for the same URI; the main disk cache is checked
            // first, then the small-image cache.
            CacheKey cacheKey = CdnAwareCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), new Object());
            BinaryResource resource = FrescoWubaCore.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey) ? FrescoWubaCore.getImagePipelineFactory().getMainFileCache().getResource(cacheKey) :
                    (FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().hasKey(cacheKey) ? FrescoWubaCore.getImagePipelineFactory().getSmallImageFileCache().getResource(cacheKey) : null);
            // Null when neither cache holds the key; the cast assumes the caches return
            // file-backed resources.
            return resource != null ? ((FileBinaryResource) resource).getFile() : null;
        }

    }

}
