/*
 * Loads bitmaps into ImageViews off the main thread, with a tree of BitmapCache slots that track
 * each image's load state, plus placeholder, error and fade-in resources. Callers get a slot from
 * obtainBitmapCache or obtainPersistentBitmapCache and call loadBitmap on it; continueLoading then
 * walks the root BitmapCachePool through scanOne, which starts BitmapTask jobs while thread slots
 * are free. Each finished task removes itself from the running lists, hands its bitmap to the slot
 * if the slot still waits for that path, and calls continueLoading again, so loading advances one
 * finished task at a time. All slots, the task lists and the recycle list are shared,
 * unsynchronised state, and are only touched from onPostExecute and caller code, not from
 * doInBackground.
 */
package com.dortefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import com.dortefen.commons.picture.ImageLoaderUtils;
import com.dortefen.commons.picture.PicUtils;
import com.dortefen.commons.sysextention.asynctask.ConcurrentAsyncTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片加载类 以ImageView为单位，可对ImageView设置三种不同的显示图片，解码图片时可以选择是否为大图
 */
@Deprecated
public class VarietyImageLoader {
    /**
     * Upper bound on tasks held in mBitmapTaskPool; hasIdleThread and scanOne compare its size
     * against this.
     */
    private final int mMax_Thread;
    /**
     * A single slot for images already present on the device, so one local decode can run even
     * when every thread slot is busy.
     */
    private final int mMax_Local = 1;

    /**
     * Root of the cache tree, created in the constructor and kept for the loader's lifetime;
     * clearCache resets it in place rather than replacing it.
     */
    private BitmapCachePool mBitmapCachePool;

    private ImageLoaderUtils mImageLoaderUtils = ImageLoaderUtils.getInstance();

    /**
     * Set by stop and destory and cleared by start; checked by continueLoading and by running
     * tasks, which drop their bitmaps once it is set.
     */
    private boolean mHasDestoryed;
    /**
     * While true, scanOne starts no remote loads and finished bitmaps are stored without being
     * drawn until a later scan shows them.
     */
    private boolean mIsPauseRequestImg = false;
    private OnPreLoadListener mListener;

    private Context mContext;

    /**
     * Display settings given here are copied into the root pool and from there into every slot it
     * creates through getEmptyBitmapCache.
     */
    public VarietyImageLoader(Context applicationContext, int max_thread, int preRangeNum, int loadingDrawable,
                              int errorDrawable, boolean isRectangle, boolean isBigImage, int aniRes) {
        // Only the application context is kept, so a long-lived loader does not hold on to an
        // Activity; it is used to load the fade-in animation.
        mContext = applicationContext.getApplicationContext();
        mBitmapCachePool = new BitmapCachePool();
        mBitmapCachePool.setPreRange(preRangeNum);

        mBitmapCachePool.config(isRectangle, isBigImage, errorDrawable, loadingDrawable, aniRes);
        mBitmapTaskPool = new LinkedList<BitmapTask>();
        mMax_Thread = max_thread;
    }

    /**
     * 开始请求图片
     */
    public void resumeRequestImg() {
        // Clearing the flag alone would not restart anything, so a scan is triggered straight
        // away.
        mIsPauseRequestImg = false;
        continueLoading();
    }

    /**
     * 暂停请求图片
     */
    public void pauseRequestImg() {
        mIsPauseRequestImg = true;
    }

    /**
     * 清空缓存,一般情况下不需要调用
     */
    public void clearCache() {
        // Running tasks are cancelled before the pools are emptied; a task that still reaches
        // onPostExecute only removes itself from lists that are already empty.
        for (BitmapTask bt : mBitmapTaskPool) {
            cancelTask(bt);
        }

        for (BitmapTask bt : mLocalTaskPool) {
            cancelTask(bt);
        }
        mBitmapTaskPool.clear();
        mLocalTaskPool.clear();

        // reset wipes the display settings and preRange of the root pool, so they are saved here
        // and applied again afterwards; cachePoolType goes back to -1, so the next obtain call
        // does not run switchType.
        boolean isRectangle = mBitmapCachePool.isRectangle;
        boolean isBigImage = mBitmapCachePool.isBigImage;
        int errorRes = mBitmapCachePool.errorRes;
        int loadingRes = mBitmapCachePool.loadingRes;
        int aniRes = mBitmapCachePool.aniRes;
        int preRange = mBitmapCachePool.preRange;
        mBitmapCachePool.reset();
        mBitmapCachePool.config(isRectangle, isBigImage, errorRes, loadingRes, aniRes);
        mBitmapCachePool.setPreRange(preRange);
    }

    /**
     * Null tasks are ignored; cancel(true) also asks for the worker thread to be interrupted.
     */
    private void cancelTask(ConcurrentAsyncTask asyncTask) {
        if (asyncTask == null) {
            return;
        }

        asyncTask.cancel(true);
    }

    /**
     * 开始加载图片 一般情况都需要调用此方法，但也可根据需要决定何时开始加载图片
     */
    public void start() {
        mHasDestoryed = false;
        continueLoading();
    }

    /**
     * 停止加载图片
     */
    public void stop() {
        // Does the same work as destory; start can undo either one, since the root pool keeps its
        // settings after clearCache.
        mHasDestoryed = true;
        clearCache();
    }

    /**
     * 释放资源
     */
    public void destory() {
        mHasDestoryed = true;
        clearCache();
    }

    /**
     * 申请一个持久缓存，缓存的imageview是该pool下的所有缓存
     *
     * @param showFirst 当前显示范围内的第一个索引
     * @param showLast  当前显示范围内的最后一个索引
     */
    public BitmapCache obtainPersistentBitmapCache(String cacheKey, int showFirst, int showLast) {
        // showFirst and showLast are passed through to updateShowRange, so -2 for both keeps the
        // current range and -1 for both means there is no visible range.
        return mBitmapCachePool.obtainPersistentBimapCache(cacheKey, showFirst, showLast);
    }

    public void removePersBimapCache(String cacheKey) {
        mBitmapCachePool.removePersBimapCache(cacheKey);
    }

    public void removeAllPersBimapCache() {
        mBitmapCachePool.removeAllPersBimapCache();
    }

    /**
     * 申请指定位置的缓存，如果缓存已经存在则直接返回
     *
     * @param showFirst 当前显示范围内的第一个索引
     * @param showLast  当前显示范围内的最后一个索引
     * @return 该位置的缓存
     */
    public BitmapCache obtainBitmapCache(int position, int showFirst, int showLast) {
        // Also prunes slots outside the new range and starts a scan before returning the slot.
        return mBitmapCachePool.obtainBitmapCache(position, showFirst, showLast);
    }

    public void setOnPreLoadListener(OnPreLoadListener listener) {
        mListener = listener;
    }

    /**
     * 扫描缓存池，继续加载待显示的图片
     */
    protected void continueLoading() {
        // After stop or destory nothing new is scheduled, even when a task finishes.
        if (mHasDestoryed) {
            return;
        }
        mBitmapCachePool.scanOne(mListener);
    }


    /**
     * Marks the slot Loading before the task starts, so later scans skip it and no second task is
     * made for the same slot.
     */
    private void executeTask(BitmapCache bitmapCache, boolean isLocal) {
        if (bitmapCache == null) {
            return;
        }
        bitmapCache.imageState = ImageState.Loading;
        BitmapTask bitmapTask = new BitmapTask(bitmapCache, bitmapCache.path, bitmapCache.itemPosition,
                bitmapCache.isRectangle, bitmapCache.isBigImage);
        bitmapTask.execute();
        // A local request goes to the local list only while that list has room; otherwise it is
        // counted against mMax_Thread like a remote load.
        if (isLocal && mMax_Local > mLocalTaskPool.size()) {
            mLocalTaskPool.add(bitmapTask);
        } else {
            mBitmapTaskPool.add(bitmapTask);
        }
    }

    public String[] getImagePathByPos(int showPos) {
        return null;
    }

    /**
     * True when either list has room. A scan may still start only a local task when the thread
     * list is full.
     */
    private boolean hasIdleThread() {
        return mMax_Thread > mBitmapTaskPool.size() || mMax_Local > mLocalTaskPool.size();
    }

    /**
     * Free list of reset slots; getEmptyBitmapCache takes from its head before creating new ones,
     * and every removal path adds slots here.
     */
    private final LinkedList<BitmapCache> mRecycle = new LinkedList<>();
    /**
     * Running tasks counted against mMax_Thread; a task adds itself in executeTask and removes
     * itself in onPostExecute.
     */
    private final LinkedList<BitmapTask> mBitmapTaskPool;
    /**
     * Running local tasks, at most mMax_Local of them under the check in executeTask.
     */
    private LinkedList<BitmapTask> mLocalTaskPool = new LinkedList<BitmapTask>();

    /**
     * Fetches or finds the image in the background and decodes it, then hands the result to its
     * slot on the main thread only if the slot still waits for it.
     */
    private class BitmapTask extends ConcurrentAsyncTask<Void, Void, Bitmap> {
        /**
         * Weak, so a slot dropped from every pool can be collected while its task runs; a cleared
         * reference makes onPostExecute discard the bitmap.
         */
        private WeakReference<BitmapCache> wrf;
        private boolean mIsFinished = false;

        private final String path;
        private final int itemPosition;
        private final boolean isRectangle;
        private final boolean isBigImage;

        /**
         * Path, position and flags are copied at start because the slot may be reset and reused
         * before the task finishes; onPostExecute compares them to spot that.
         */
        public BitmapTask(BitmapCache bc, String path, int itemPosition, boolean isRectangle, boolean isBigImage) {
            wrf = new WeakReference<BitmapCache>(bc);
            this.path = path;
            this.itemPosition = itemPosition;
            this.isRectangle = isRectangle;
            this.isBigImage = isBigImage;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        /**
         * Any exception during fetch or decode leaves bitmap null, which onPostExecute turns into
         * the Error state when the slot is still Loading.
         */
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                Uri uri = Uri.parse(path);
                // When the resource is not yet present, a fetch is requested and presence is
                // tested again; if it is still missing, null is returned.
                if (!mImageLoaderUtils.exists(uri)) {
                    mImageLoaderUtils.requestResources(uri);
                }
                if (mImageLoaderUtils.exists(uri)) {
                    String realPath = mImageLoaderUtils.getRealPath(uri);
                    // The stop flag is checked before decoding to skip needless work, and again
                    // after, so a bitmap decoded during stop is recycled and not returned.
                    if(mHasDestoryed) return null;
                    bitmap = decodeBitmap(realPath, isRectangle, isBigImage);
                    if (mHasDestoryed) {
                        if (null != bitmap) {
                            bitmap.recycle();
                        }
                        return null;
                    }
                }
            } catch (Exception e) {
            }

            return bitmap;
        }

        private Bitmap decodeBitmap(String path, boolean isRectangle, boolean isBigImage) {
            // The first flag picks 300 * 1024 (307200) or 50 * 1024 (51200) as the value passed to
            // PicUtils; the second picks rectangle or normal decoding.
            int bpp = isBigImage ? 300 * 1024 : 50 * 1024;
            Bitmap bitmap;

            if(isRectangle){
                bitmap = PicUtils.makeRectangleBitmap(path, -1, bpp);
            } else {
                bitmap = PicUtils.makeNormalBitmap(path, -1, bpp,
                        Bitmap.Config.ARGB_8888);
            }
            return bitmap;

        }

        /**
         * Runs on the main thread. The task leaves both lists first, so the continueLoading at the
         * end sees a free slot.
         */
        protected void onPostExecute(Bitmap result) {
            this.mIsFinished = true;
            mBitmapTaskPool.remove(this);
            mLocalTaskPool.remove(this);

            if (mHasDestoryed) {
                if (null != result) {
                    result.recycle();
                }
                return;
            }

            // The slot is gone or now serves another position, for example a scrolled list row, so
            // the bitmap is recycled and scanning goes on without touching the view.
            if (null == this.wrf || null == wrf.get() || wrf.get().itemPosition != itemPosition) {
                if (null != result) {
                    result.recycle();
                }
                continueLoading();
                return;
            }

            BitmapCache bc = wrf.get();
            // Only a slot still Loading accepts the result; in any other state it was reset or
            // already showed an image, so the bitmap is recycled.
            switch (bc.imageState) {
            case InValidate:
            case Ready:
            case Error:
            case Success:
            case HasCallback:
                if (null != result) {
                    result.recycle();
                    result = null;
                }
                break;
            case Loading:
                // The slot may have been given a new path for the same position while loading; the
                // result counts only if the path still matches.
                if (null != this.path && this.path.equals(bc.path)) {
                    if (null == result) {
                        bc.imageState = ImageState.Error;
                        bc.updateImageState(false);
                    } else {
                        bc.bitmap = result;
                        bc.imageState = ImageState.Success;
                        // While paused the bitmap is kept in Success state without drawing; a
                        // later scanOne sees Success and shows it, with no animation.
                        if (mIsPauseRequestImg) {
                            break;
                        }
                        bc.updateImageState(false);
                    }
                } else {
                    if (null != result) {
                        result.recycle();
                        result = null;
                    }
                }
                break;
            }
            continueLoading();
        }

    }

    /**
     * States a slot moves through: InValidate, Ready from loadBitmap or pre-load, Loading in
     * executeTask, then Success or Error, and HasCallback once Success is drawn.
     */
    public enum ImageState {
        InValidate, // 初始状态，空状态
        Ready, // 新添加的等待显示的
        Loading, // 正在加载图片
        Success, // 图片已经加载成功，需要调用callback
        Error, // 图片加载错误
        HasCallback // 图片已显示

    }

    /**
     * One slot tying a position, path, ImageView and bitmap together; every instance made by
     * getEmptyBitmapCache is in fact a BitmapCachePool, so it can also act as a container.
     */
    public class BitmapCache {
        public static final int CACHE_POOL_ONE = 1;
        public static final int CACHE_POOL_MORE = 2;

        public int itemPosition;
        public WeakReference<ImageView> imageViewReference;
        public boolean isPre = false;
        public Bitmap bitmap;
        public String path;
        public ImageState imageState = ImageState.InValidate;
        /**
         * -1 means unused, CACHE_POOL_ONE a single image, CACHE_POOL_MORE a container of child
         * slots.
         */
        public int cachePoolType = -1;
        private BitmapCachePool parent;
        public boolean isRectangle = false;
        public boolean isBigImage = false;
        public int errorRes = -1;
        public int loadingRes = -1;
        public int aniRes = -1;

        /**
         * Called by getEmptyBitmapCache so that a new slot takes the display settings of the pool
         * that created it.
         */
        public void config(boolean isRectangle, boolean isBigImage, int error, int loading, int aniRes) {
            this.isRectangle = isRectangle;
            this.isBigImage = isBigImage;
            this.errorRes = error;
            this.loadingRes = loading;
            this.aniRes = aniRes;
        }

        public void setParent(BitmapCachePool parent) {
            this.parent = parent;
        }

        public void setBigImage(boolean isBigImage) {
            this.isBigImage = isBigImage;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("itemPosition", this.itemPosition);
                json.put("isPre", this.isPre);
                // Debug snapshot: paths are written for direct children of the root pool, and
                // inside nested pools only for the child at position 0.
                if (this.parent == mBitmapCachePool) {
                    json.put("path", this.path);
                } else {
                    if (this.itemPosition == 0) {
                        json.put("path", this.path);
                    }
                }
                json.put("cachePoolType", this.cachePoolType);
                json.put("imageviewNull", null == this.imageViewReference || null == imageViewReference.get());
                json.put("imageState", this.imageState);

                json.put("BitmapNull", null == this.bitmap);
            } catch (JSONException e) {
            }
            return json;
        }

        /**
         * Returns the slot to a blank state before it joins mRecycle, recycling its bitmap; the
         * parent link is also cleared, so callers set it again after reset.
         */
        public void reset() {
            if (null != bitmap) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            imageViewReference = new WeakReference<ImageView>(null);
            imageState = ImageState.InValidate;
            cachePoolType = -1;
            itemPosition = -1;
            isRectangle = false;
            isBigImage = false;
            errorRes = -1;
            loadingRes = -1;
            aniRes = -1;
            this.parent = null;

        }

        /**
         * Like reset, but keeps the display settings, the parent link and cachePoolType, so the
         * slot can change role with the same look.
         */
        public void switchType() {
            if (null != bitmap) {
                bitmap.recycle();
                bitmap = null;
            }
            path = null;
            imageViewReference = new WeakReference<ImageView>(null);
            imageState = ImageState.InValidate;
            itemPosition = -1;
        }

        /**
         * Binds a path to a view. A new path or a change from container use clears the old bitmap
         * and state, so a reused slot never shows a stale image.
         */
        public void loadBitmap(String path, ImageView iv, int itemPosition) {
            if (cachePoolType != CACHE_POOL_ONE || !TextUtils.equals(this.path, path)) {
                cachePoolType = CACHE_POOL_ONE;
                switchType();
            }
            // The view is detached from any sibling slot in the parent's position pool, so a
            // recycled row is not drawn over by a load for its old position.
            if (parent != null && iv != null) {
                parent.imageViewUnique(iv);
            }
            this.isPre = false;
            this.itemPosition = itemPosition;
            this.path = path;
            imageViewReference = new WeakReference<ImageView>(iv);
            // Ready queues a load; a slot already Loading or Success keeps its state, so binding
            // the same path again does not start a second task.
            if (imageState == ImageState.InValidate || imageState == ImageState.Error) {
                if (null != bitmap) {
                    bitmap.recycle();
                    bitmap = null;
                }
                imageState = ImageState.Ready;
            }
            // An empty path is treated as loaded with no bitmap, so the view is cleared and no
            // task starts.
            if (TextUtils.isEmpty(path)) {
                imageState = ImageState.Success;
            }
            updateImageState(true);
            continueLoading();
        }

        /**
         * Draws the state onto the view, if it is still alive. isFirstChangeViewState is true when
         * the view is bound or rescanned and false when a task has just finished.
         */
        private void updateImageState(boolean isFirstChangeViewState) {
            if (null == this.imageViewReference || null == this.imageViewReference.get()) {
                return;
            }
            ImageView iv = this.imageViewReference.get();
            switch (imageState) {
            case InValidate:
            case Ready:
            case Loading:
                if (loadingRes != -1) {
                    iv.setImageResource(loadingRes);
                } else {
                    iv.setImageBitmap(null);
                }
                break;
            case Error:
                if (errorRes != -1) {
                    iv.setImageResource(errorRes);
                } else {
                    iv.setImageBitmap(null);
                }
                break;
            case Success:
            case HasCallback:
                iv.setImageBitmap(bitmap);
                // The fade-in runs only when an image arrives after the view was bound, not when
                // an already loaded bitmap is shown again.
                if (!isFirstChangeViewState && aniRes != -1) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, aniRes);
                    if (animation != null) {
                        iv.setAnimation(animation);
                    }
                }
                // HasCallback stops later scans from drawing the same bitmap again.
                imageState = ImageState.HasCallback;
                break;
            }
        }

        /**
         * Starts at most one task for this slot. Ready slots whose file already exists take the
         * local slot, even while paused; others need an unpaused loader and a free thread slot.
         */
        public void scanOne(OnPreLoadListener listener) {
            if (!hasIdleThread()) {
                return;
            }
            switch (imageState) {
            case InValidate:
            case Loading:
            case Error:
            case HasCallback:
                return;
            // A bitmap finished while paused is drawn here once scanning resumes.
            case Success:
                updateImageState(true);
                return;
            default:
                // A null path or a missing file falls through to the remote check below.
                if (path != null && mImageLoaderUtils.exists(Uri.parse(path))) {
                    executeTask(this, true);
                    return;
                }
            }
            // The Ready case needs an unpaused loader and room in the thread list for a remote
            // load; hasIdleThread alone may have passed because only the local list had room.
            if (mIsPauseRequestImg || mMax_Thread <= mBitmapTaskPool.size()) {
                return;
            }
            executeTask(this, false);
        }

        /**
         * Lets a failed slot be tried again on the next scan; other states are unchanged.
         */
        public void persReShow() {
            if (imageState == ImageState.Error) {
                imageState = ImageState.Ready;
            }
        }
    }

    /**
     * Container slot: positional children in bitmapPool, keyed children in persistentBitmapPool,
     * and the visible range that orders scanning. With cachePoolType -1 or ONE it behaves as a
     * plain slot.
     */
    public class BitmapCachePool extends BitmapCache {
        /**
         * Created lazily by getBitmapPool and set back to null when emptied, so code reading the
         * field directly must allow for null.
         */
        private SparseArray<BitmapCache> bitmapPool; // 适合大量数据
        /**
         * Children that stay outside the visible range: updateShowRange never prunes them and
         * scanOne visits them first.
         */
        private ArrayMap<String, BitmapCache> persistentBitmapPool = new ArrayMap<String, BitmapCache>();
        private int first;
        private int last;
        /**
         * Extra positions kept and pre-loaded on each side of the visible range, beyond the
         * one-position margin always kept.
         */
        private int preRange = 0;

        public void setPreRange(int preRange) {
            this.preRange = preRange;
        }

        private SparseArray<BitmapCache> getBitmapPool() {
            if (bitmapPool == null) {
                bitmapPool = new SparseArray<BitmapCache>();
            }
            return bitmapPool;
        }

        @Override
        public JSONObject toJson() {
            if (isLeaf()) {
                return super.toJson();
            }
            JSONObject json = new JSONObject();
            try {
                json.put("itemPosition", this.itemPosition);
                json.put("isPre", this.isPre);
                json.put("first", this.first);
                json.put("last", this.last);
                json.put("poolSize", getBitmapPool().size());
                JSONArray arr = new JSONArray();
                for (int i = 0, n = getBitmapPool().size(); i < n; i++) {
                    BitmapCache b = bitmapPool.valueAt(i);
                    arr.put(b.toJson());
                }
                json.put("pool", arr);
            } catch (JSONException e) {
            }
            return json;
        }

        /**
         * Resets and recycles every child in both maps, then clears preRange, which clearCache
         * restores afterwards.
         */
        @Override
        public void reset() {
            super.reset();
            if (null != bitmapPool && bitmapPool.size() > 0) {
                for (int i = 0, n = getBitmapPool().size(); i < n; i++) {
                    getBitmapPool().valueAt(i).reset();
                    mRecycle.add(getBitmapPool().valueAt(i));
                }
                getBitmapPool().clear();
                bitmapPool = null;
            }
            if (persistentBitmapPool.size() > 0) {
                Set<Entry<String, BitmapCache>> set = persistentBitmapPool.entrySet();
                for (Iterator<Entry<String, BitmapCache>> it = set.iterator(); it.hasNext();) {
                    Entry<String, BitmapCache> entry = it.next();
                    entry.getValue().reset();
                    mRecycle.add(entry.getValue());
                }
                persistentBitmapPool.clear();
            }
            preRange = 0;
        }

        /**
         * Turning a container into a single slot, or the reverse, discards all children so they
         * cannot keep loading into views.
         */
        @Override
        public void switchType() {
            super.switchType();
            if (null != bitmapPool && bitmapPool.size() > 0) {
                for (int i = 0, n = getBitmapPool().size(); i < n; i++) {
                    getBitmapPool().valueAt(i).reset();
                    mRecycle.add(getBitmapPool().valueAt(i));
                }
                getBitmapPool().clear();
                bitmapPool = null;
            }
            if (persistentBitmapPool.size() > 0) {
                Set<Entry<String, BitmapCache>> set = persistentBitmapPool.entrySet();
                for (Iterator<Entry<String, BitmapCache>> it = set.iterator(); it.hasNext();) {
                    Entry<String, BitmapCache> entry = it.next();
                    entry.getValue().reset();
                    mRecycle.add(entry.getValue());
                }
                persistentBitmapPool.clear();
            }
        }

        /**
         * An unknown key does nothing; a known slot is reset and recycled.
         */
        public void removePersBimapCache(String cacheKey) {
            BitmapCache bc = persistentBitmapPool.get(cacheKey);
            if (null != bc) {
                persistentBitmapPool.remove(cacheKey);
                bc.reset();
                mRecycle.add(bc);
            }
        }

        public void removeAllPersBimapCache() {
            if (persistentBitmapPool.size() > 0) {
                Set<Entry<String, BitmapCache>> set = persistentBitmapPool.entrySet();
                for (Iterator<Entry<String, BitmapCache>> it = set.iterator(); it.hasNext();) {
                    Entry<String, BitmapCache> entry = it.next();
                    entry.getValue().reset();
                    mRecycle.add(entry.getValue());
                }
                persistentBitmapPool.clear();
            }
        }

        /**
         * 申请一个持久缓存，缓存的imageview是该pool下的所有缓存
         */
        public BitmapCache obtainPersistentBimapCache(String cacheKey, int showFirst, int showLast) {
            // The first use fixes the type without clearing anything; moving from single-image use
            // runs switchType, which drops the old image and children.
            if (cachePoolType != CACHE_POOL_MORE) {
                if (cachePoolType != -1) {
                    switchType();
                }
                cachePoolType = CACHE_POOL_MORE;
            }
            updateShowRange(showFirst, showLast);
            BitmapCache bc = persistentBitmapPool.get(cacheKey);
            if (bc == null) {
                bc = getEmptyBitmapCache();
                persistentBitmapPool.put(cacheKey, bc);
            }
            return bc;
        }

        /**
         * Same type switch as the persistent variant, but keyed by position and followed by a
         * scan; the slot's itemPosition is set on every call.
         */
        public BitmapCache obtainBitmapCache(int position, int showFirst, int showLast) {
            if (cachePoolType != CACHE_POOL_MORE) {
                if (cachePoolType != -1) {
                    switchType();
                }
                cachePoolType = CACHE_POOL_MORE;
            }
            updateShowRange(showFirst, showLast);
            BitmapCache bc = getBitmapPool().get(position);
            if (bc == null) {
                bc = getEmptyBitmapCache();
                getBitmapPool().put(position, bc);
            }
            // onPostExecute compares this position with the one its task captured, so stale
            // results for a reused slot are dropped.
            bc.itemPosition = position;
            continueLoading();
            return bc;
        }

        /**
         * Reused slots come from the head of mRecycle, new ones are pools, so obtainPreBitmapCache
         * can safely cast the result.
         */
        public BitmapCache getEmptyBitmapCache() {
            BitmapCache bc;
            if (mRecycle.size() > 0) {
                bc = mRecycle.removeFirst();
            } else {
                bc = new BitmapCachePool();
            }
            // reset first, then setParent and config, because reset clears the parent and the
            // display settings.
            bc.reset();
            bc.setParent(this);
            bc.config(isRectangle, isBigImage, errorRes, loadingRes, aniRes);
            return bc;
        }

        public void removeBitmapCache(int position) {
            if (bitmapPool == null)
                return;
            BitmapCache bc = getBitmapPool().get(position);
            if (null != bc) {
                getBitmapPool().delete(position);
                bc.reset();
                mRecycle.add(bc);
            }
        }

        /**
         * Updates the visible range and frees slots far outside it. For example, first 10, last 15
         * and preRange 2 keep keys 7 to 18 and recycle the rest.
         */
        private void updateShowRange(int showFirst, int showLast) {
            // -2 for both leaves the stored range and the pool untouched.
            if (showFirst == -2 && showLast == -2) {
                return;
            }
            first = showFirst;
            last = showLast;

            // -1 for both records "no range": nothing is pruned, and scanOne then visits every
            // child.
            if (first == -1 && last == -1) {
                return;
            }
            if (null == bitmapPool)
                return;
            // Walking backwards keeps the indexes of entries not yet visited valid while entries
            // are deleted.
            for (int i = getBitmapPool().size() - 1; i >= 0; i--) {
                int key = getBitmapPool().keyAt(i);
                if (key < first - 1 - preRange || key > last + 1 + preRange) {
                    BitmapCache bc = getBitmapPool().valueAt(i);
                    bc.reset();
                    mRecycle.add(bc);
                    getBitmapPool().delete(key);
                }
            }
        }

        /**
         * An unused or single-image slot scans and draws as a plain BitmapCache.
         */
        public boolean isLeaf() {
            return cachePoolType == -1 || cachePoolType == BitmapCache.CACHE_POOL_ONE;
        }

        /**
         * Order: persistent children, then pre-load slots from the listener, then the visible
         * range with its margin, then outward one step right and left at a time; each step stops
         * once no thread slot is free.
         */
        public void scanOne(OnPreLoadListener listener) {
            if (!hasIdleThread()) {
                return;
            }
            if (isLeaf()) {
                super.scanOne(null);
                return;
            }

            // Persistent children come first, since their views are not tied to the list range.
            for (Entry<String, BitmapCache> entry : persistentBitmapPool.entrySet()) {
                if (!hasIdleThread()) {
                    return;
                }
                entry.getValue().scanOne(null);
            }
            // Empty positions within the pre-load window ask the listener for paths; a null or
            // empty answer leaves the position empty.
            if (listener != null) {
                for (int i = first - 1 - preRange; i <= last + 1 + preRange; i++) {
                    BitmapCache bc = getBitmapPool().get(i);
                    if (null == bc) {
                        String[] path = listener.onPreLoad(i);
                        if (path == null || path.length == 0) {
                            continue;
                        }
                        bc = obtainPreBitmapCache(path, i, listener.isBigImage(i));
                        if (bc != null) {
                            getBitmapPool().put(i, bc);
                        }
                    }
                }
            }

            // Nested pools made for multi-image positions have no range, so all their children are
            // scanned in index order.
            if (first == -1 && last == -1) {
                for (int i = 0, n = getBitmapPool().size(); i < n; i++) {
                    if (!hasIdleThread()) {
                        return;
                    }
                    BitmapCache bc = getBitmapPool().valueAt(i);
                    if (bc != null) {
                        bc.scanOne(null);
                    }
                }
                return;
            }

            // With first 10 and last 15 this visits 9 to 16; the loop below then goes 17, 8, then
            // 18, 7 for preRange 2.
            for (int i = first - 1; i <= last + 1; i++) {
                if (!hasIdleThread()) {
                    return;
                }
                BitmapCache bc = getBitmapPool().get(i);
                if (bc != null) {
                    bc.scanOne(null);
                }
            }
            for (int i = 1; i <= preRange; i++) {
                if (!hasIdleThread()) {
                    return;
                }
                int right = last + 1 + i;
                int left = first - 1 - i;
                BitmapCache bcRight = getBitmapPool().get(right);
                if (null != bcRight) {
                    bcRight.scanOne(null);
                }
                BitmapCache bcLeft = getBitmapPool().get(left);
                if (null != bcLeft) {
                    bcLeft.scanOne(null);
                }
            }
        }

        /**
         * Only positional children are checked; a matching slot loses its view reference, so
         * updateImageState skips it from then on.
         */
        public void imageViewUnique(ImageView iv) {
            for (int i = 0; i < getBitmapPool().size(); i++) {
                BitmapCache bc = getBitmapPool().valueAt(i);
                if (bc.imageViewReference != null) {
                    ImageView ivChecking = bc.imageViewReference.get();
                    if (ivChecking == iv) {
                        bc.imageViewReference = null;
                    }
                }
            }
        }

        /**
         * One path gives a single pre-load slot; several give a nested pool with one child per
         * path, keyed 0, 1, 2 and so on. An empty single path gives null.
         */
        private BitmapCache obtainPreBitmapCache(String[] path, int itemPosition, boolean isBigImage) {
            // Pre-load slots start in Ready state with no view, so they fetch and decode ahead of
            // time and draw once loadBitmap later binds a view.
            if (path.length == 1) {
                if (TextUtils.isEmpty(path[0])) {
                    return null;
                }
                BitmapCache bc = getEmptyBitmapCache();
                bc.cachePoolType = CACHE_POOL_ONE;
                bc.isPre = true;
                bc.itemPosition = itemPosition;
                bc.path = path[0];
                bc.isBigImage = isBigImage;
                if (bc.imageState == ImageState.InValidate) {
                    bc.imageState = ImageState.Ready;
                }
                return bc;
            } else {
                // setBigImage runs before the children are made, so each child copies it through
                // config in getEmptyBitmapCache.
                BitmapCachePool bcp = (BitmapCachePool) getEmptyBitmapCache();
                bcp.setBigImage(isBigImage);
                bcp.cachePoolType = CACHE_POOL_MORE;
                // -1 for both bounds makes this pool's scanOne visit all its children.
                bcp.first = -1;
                bcp.last = -1;
                bcp.isPre = true;
                bcp.itemPosition = itemPosition;
                for (int i = 0; i < path.length; i++) {
                    String p = path[i];
                    BitmapCache bc = bcp.getEmptyBitmapCache();
                    bc.cachePoolType = CACHE_POOL_ONE;
                    bc.isPre = true;
                    bc.itemPosition = i;
                    bc.path = p;
                    if (bc.imageState == ImageState.InValidate) {
                        bc.imageState = ImageState.Ready;
                    }
                    bcp.getBitmapPool().put(i, bc);
                }
                return bcp;
            }

        }

        /**
         * Recurses through both maps so that every failed slot below returns to Ready, then starts
         * one scan from the root.
         */
        public void persReShow() {
            if (isLeaf()) {
                super.persReShow();
                continueLoading();
                return;
            }
            for (int i = 0, n = getBitmapPool().size(); i < n; i++) {
                BitmapCache bc = getBitmapPool().valueAt(i);
                bc.persReShow();
            }
            for (Entry<String, BitmapCache> entry : persistentBitmapPool.entrySet()) {
                entry.getValue().persReShow();
            }
            continueLoading();
        }

    }

    /**
     * Supplies paths for positions the loader wants to pre-load: null or empty skips the position,
     * one entry makes a single slot, more make a nested pool.
     */
    public interface OnPreLoadListener {
        String[] onPreLoad(int itemPosition);

        boolean isBigImage(int itemPosition);
    }
}
