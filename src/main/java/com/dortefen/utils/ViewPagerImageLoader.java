/*
 * Loads bitmaps for the pages of a pager, keyed by page position, and hands each result to the
 * abstract handleCallback that subclasses implement to bind it to a view. Each live page has a
 * BitmapHolder that records its path, bitmap, load state and a weak reference to its view. Holders
 * freed by destroyItem go onto a free list for reuse. At most two BitmapTasks run at a time: one
 * takes any holder still waiting, and the other takes a waiting holder whose file already exists
 * locally. Each finished task picks the next one through continueLoading, and stop, destory and
 * clearCache cancel the tasks and reset every holder.
 */
package com.dortefen.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@Deprecated
public abstract class ViewPagerImageLoader {

    /**
     * InValidate means not loaded yet and Loading means a task is running. Success means a bitmap
     * or an empty path is ready but not delivered, and HasCallback means it has been delivered to
     * a live view.
     */
    public static enum ImageState {
        InValidate,
        Loading,
        Success,
        Error,
        HasCallback
    }

    /**
     * One per live page; the same object moves between mPosMap and mRecycled as pages come and go.
     */
    public static class BitmapHolder {
        public Bitmap bitmap;
        public String path;
        public ImageState imageState = ImageState.InValidate;
        public int position;
        public WeakReference<Object> imageViewReference;

        /**
         * Leaves the view reference non-null but empty, which handleCallback relies on when it
         * calls get() without a null check.
         */
        public void reset() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            imageViewReference = new WeakReference<Object>(null);
            imageState = ImageState.InValidate;
        }

        /**
         * Unlike reset, it keeps the path and view reference, so the same page can be loaded
         * again.
         */
        public void invalidate() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            imageState = ImageState.InValidate;
        }
    }

    private static final String TAG = "ViewPagerImageLoader";
    /**
     * Holds only the pages currently instantiated; a finished task that finds no entry for its
     * position discards its bitmap.
     */
    private final HashMap<Integer, BitmapHolder> mPosMap = new HashMap<Integer, ViewPagerImageLoader.BitmapHolder>();

    private final LinkedList<BitmapHolder> mRecycled = new LinkedList<BitmapHolder>();

    public ViewPagerImageLoader() {
        mImageLoaderUtils = ImageLoaderUtils.getInstance();
    }

    /**
     * Reuses or creates the holder for this position, points it at the new path and view, reports
     * the current state at once through handleCallback, then lets continueLoading start work if a
     * slot is free.
     */
    public void instantiateItem(String path, Object imageView, int position) {
        if (mHasDestoryed) {
            return;
        }

        BitmapHolder holder = mPosMap.get(position);
        if (holder == null) {
            if (mRecycled.size() > 0) {
                holder = mRecycled.removeFirst();
            } else {
                holder = new BitmapHolder();
            }

            mPosMap.put(position, holder);
            // Every holder newly put in the map is reset before its path is set, so it starts as
            // InValidate with no stale bitmap.
            holder.reset();
        } else {
            // A holder is reloaded from scratch when the path is empty, when it changed, or when
            // the last load failed.
            if (TextUtils.isEmpty(path) || (path != null && !path.equals(holder.path)) || holder.imageState == ImageState.Error) {
                holder.reset();
            }

            // A page whose bitmap was already delivered to an earlier view is marked Success
            // again, so the new view receives it too.
            if (holder.imageState == ImageState.HasCallback) {
                holder.imageState = ImageState.Success;
            }
        }

        holder.position = position;
        holder.path = path;
        holder.imageViewReference = new WeakReference<Object>(imageView);
        // An empty path counts as loaded with a null bitmap; scanOne never schedules it and the
        // view is told right away.
        if (TextUtils.isEmpty(path)) {
            holder.imageState = ImageState.Success;
        }
        LOGGER.d(TAG, "loadbitmap [" + position + ", " + path + "]");
        switch (holder.imageState) {
            case InValidate: {
                // 这里可以缓存等待
                handleCallback(holder);
                break;
            }

            case Loading: {
                // 等待
                handleCallback(holder);
                break;
            }

            case Error: {
                // 重刷
                holder.invalidate();
                handleCallback(holder);
                break;
            }

            case Success: {
                // 返回
                handleCallback(holder);
                break;
            }
        }
        // Starts the next load if a slot is free.
        continueLoading();
    }

    public void destroyItem(int position) {
        if (mHasDestoryed) {
            return;
        }

        // The holder is reset, so its bitmap is recycled, and it goes onto the free list; a task
        // still running for this position will find no holder and drop its result.
        BitmapHolder cached = mPosMap.remove(position);
        if (cached != null) {
            cached.reset();
            mRecycled.add(cached);
        }
    }

    /**
     * The request slot takes the first waiting holder that scanOne finds. It is marked Loading
     * before the local scan, so the two slots never pick the same holder.
     */
    private void continueLoading() {
        if (mHasDestoryed) {
            return;
        }

        BitmapHolder holder = null;
        // 每次启动两个任务,一个是网络请求资源，另一个是本地取
        // 网络请求
        if (mRequestTask == null || mRequestTask.isFinished()) {
            holder = scanOne(false);

            if (holder != null) {
                holder.imageState = ImageState.Loading;
                mRequestTask = new BitmapTask(holder.path, holder.position);
                mRequestTask.execute();
            }
        }

        // 本地读取
        if (mLocalTask == null || mLocalTask.isFinished()) {
            holder = scanOne(true);
            if (holder == null) {
                // Returning here only skips the local slot; the request slot above has already
                // been handled.
                return;
            }

            holder.imageState = ImageState.Loading;
            mLocalTask = new BitmapTask(holder.path, holder.position);
            mLocalTask.execute();
        }
    }

    /**
     * Carries the path and position rather than the holder, so the result is matched against
     * whatever holder occupies that position when it finishes.
     */
    private class BitmapTask extends ConcurrentAsyncTask<Void, Void, Bitmap> {
        private final String path;
        private final int position;
        /**
         * Set only in onPostExecute, so the slot counts as busy until the result has been handled.
         */
        private boolean mIsFinished = false;

        public BitmapTask(String path, int position) {
            this.path = path;
            this.position = position;
            LOGGER.d(TAG, "createTask [" + position + ", " + path + "]");
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                Uri local = Uri.parse(path);
                // When the file is not present it is requested, and the bitmap is decoded only if
                // the second check finds it; any exception leaves the bitmap null, which becomes
                // Error.
                if (!mImageLoaderUtils.exists(local)) {
                    mImageLoaderUtils.requestResources(local);
                }
                if (mImageLoaderUtils.exists(local)) {
                    String localPath = mImageLoaderUtils.getRealPath(local);

                    if (mHasDestoryed) {
                        return null;
                    }

                    bitmap = PicUtils.makeNormalBitmap(localPath, -1,
                            307200, Bitmap.Config.ARGB_8888);

                    // A stop during decoding recycles the new bitmap instead of handing it on.
                    if (mHasDestoryed) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return null;
                    }
                }
            } catch (Exception e) {
                // do nothing
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mIsFinished = true;
            if (mHasDestoryed) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return;
            }

            // A missing holder means the page was destroyed or the cache cleared while the task
            // ran.
            BitmapHolder holder = mPosMap.get(position);
            if (holder == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                continueLoading();
                return;
            }

            // Only a holder still Loading the same path accepts the result; in every other state
            // the bitmap is recycled as no longer wanted.
            switch (holder.imageState) {
                case InValidate: {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    break;
                }

                case Loading: {
                    if (!path.equals(holder.path)) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        break;
                    }

                    if (bitmap == null) {
                        // Error holders are skipped by scanOne, so a failed page is not retried
                        // until instantiateItem resets it.
                        holder.imageState = ImageState.Error;
                        LOGGER.d(TAG, "request ***error [" + position + ", " + path + ", " + holder.imageState + "]");
                        handleCallback(holder);
                    } else {
                        holder.bitmap = bitmap;
                        holder.imageState = ImageState.Success;
                        handleCallback(holder);
                    }
                    break;
                }

                case Error: {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    break;
                }

                case Success: {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    break;
                }
                case HasCallback: {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    break;
                }
            }
            LOGGER.d(TAG, "request over [" + position + ", " + path + ", " + holder.imageState + "]");

            // Each completion frees a slot, so it schedules the next waiting holder.
            continueLoading();
        }
    }

    private ImageLoaderUtils mImageLoaderUtils;

    private BitmapTask mRequestTask;
    private BitmapTask mLocalTask;

    private boolean mHasDestoryed;

    /**
     * Walks the map in HashMap order, not by position. On the way it delivers any undelivered
     * Success holder and returns the first InValidate holder; in local mode that holder's file
     * must already exist, and it returns null when none qualifies. handleCallback implementations
     * must not call instantiateItem or destroyItem while this loop iterates the key set.
     */
    private BitmapHolder scanOne(boolean local) {
        BitmapHolder holder = null;
        for (int position : mPosMap.keySet()) {
            holder = mPosMap.get(position);
            if ((holder.imageState == ImageState.Loading || holder.imageState == ImageState.Error || holder.imageState == ImageState.HasCallback)) {
                continue;
            }

            if (holder.imageState == ImageState.Success) {
                handleCallback(holder);
                continue;
            }

            if (local) {
                if (mImageLoaderUtils.exists(Uri.parse(holder.path))) {
                    return holder;
                }
            } else {
                return holder;
            }
        }

        return null;
    }

    /**
     * Nothing is delivered once the view has been collected. Success only becomes HasCallback
     * after delivery, so scanOne keeps retrying the delivery while the state is still Success.
     */
    private void handleCallback(BitmapHolder holder) {
        if (holder.imageViewReference.get() == null) {
            return;
        }
        handleCallback(holder.bitmap, holder.path, holder.position, holder.imageViewReference.get(), holder.imageState);
        if (holder.imageState == ImageState.Success) {
            holder.imageState = ImageState.HasCallback;
        }
    }

    /**
     * Called with a null bitmap while loading, after an error, or for an empty path; the state
     * argument tells these cases apart.
     */
    public abstract void handleCallback(Bitmap bitmap, String path, int position, Object imageView, ImageState imageState);

    /**
     * Because stop clears the map, pages must be instantiated again after a restart before
     * anything is loaded.
     */
    public void start() {
        mHasDestoryed = false;
        LOGGER.d(TAG, "start mHasDestoryed " + mHasDestoryed);
        continueLoading();
    }

    /**
     * Same effect as destory apart from the log line; instantiateItem and destroyItem ignore calls
     * until start runs.
     */
    public void stop() {
        mHasDestoryed = true;
        LOGGER.d(TAG, "stop mHasDestoryed " + mHasDestoryed);
        clearCache();
    }

    public void destory() {
        mHasDestoryed = true;
        clearCache();
    }

    /**
     * Nulling both slots lets continueLoading start new tasks at once. Holders are reset here,
     * which recycles their bitmaps, but they are not added to the free list.
     */
    public void clearCache() {
        cancelTask(mRequestTask);
        cancelTask(mLocalTask);
        mRequestTask = null;
        mLocalTask = null;

        for (Map.Entry<Integer, BitmapHolder> entry : mPosMap.entrySet()) {
            entry.getValue().reset();
        }
        mPosMap.clear();
    }

    private void cancelTask(ConcurrentAsyncTask task) {
        if (task == null) {
            return;
        }

        task.cancel(true);
    }
}
