/*
 * Resolves home-screen thumbnails (category, platform and ad images) to bitmaps through a fixed
 * lookup chain: a bundled drawable found by name, then a PNG file under a per-type cache
 * directory, and otherwise a download task queued on one of four static task queues. Every bitmap
 * found is also put in a 200-entry in-memory LRU cache, which getImageFromCache reads without
 * touching disk. Load calls return a status and a bitmap at once; when a download is queued the
 * bitmap is null, and the result arrives later through the Task.Listener callbacks, which fan out
 * to weakly held listeners registered per icon type.
 */
package com.dortefen.activity.home.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.LruCache;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.htmlcache.CacheFileUtils;
import com.dortefen.htmlcache.Task;
import com.dortefen.htmlcache.TaskQueue;
import com.dortefen.mainframe.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ThumbnailStore implements Task.Listener
{
	private static final String TAG = "home_queue";

	/**
	 * The cache keeps sizeOf from LruCache, which counts each entry as 1, so 200 limits the number
	 * of bitmaps, not their bytes.
	 */
	private final ThumbnailLRUCache memoryCache = new ThumbnailLRUCache(200);

	/**
	 * Reads only the memory cache: a key that no load call has filled yet, or one that was evicted
	 * or cleared, returns null even if a file or drawable exists.
	 */
	public Bitmap getImageFromCache(ICON_TYPE center, String string)
	{
		ThumbnailKey key = new ThumbnailKey(center, string);
		return memoryCache.get(key);
	}

	public int getDefaultIconRes(ICON_TYPE type)
	{
		switch (type)
		{
		case CENTER:
			return R.drawable.home_icon_cg_default;
		case PLAT:
			return R.drawable.home_icon_plat_default;
		case SELFPLAT:
			return R.drawable.home_icon_plat_default;
		default:
			// AD has no default drawable, so passing it throws.
			throw new IllegalArgumentException(type
					+ " hasn't default icon resource!");
		}
	}

	/**
	 * Returns at the first source that answers. For a built-in match, isBuiltIn is set even if
	 * decoding failed and the bitmap is null. When a download is queued, the caller gets
	 * willDownload set and a null bitmap, and must listen for onCacheChange to learn when the file
	 * is ready.
	 */
	public Pair<ThumbnailStatus, Bitmap> loadIconImage(Context context, final ICON_TYPE type, final String categoryName, String iconUrl)
	{
		LOGGER.d(TAG, "类别　getImage: " + type +  "->" + categoryName + ", " + iconUrl);
		Bitmap bitmap = null;

		ThumbnailKey key = new ThumbnailKey(type, categoryName);
		ThumbnailStatus status = new ThumbnailStatus();
		// For CENTER with category "food", getIconResId looks up the field home_icon_cg_food; it
		// returns -1 when there is no such field, so the check below fails.
		int iconResId = this.getIconResId(key);
		if (iconResId > 0)
		{
			// 1. 检查内置icons
			bitmap = BitmapFactory.decodeResource(context.getResources(), iconResId);
			if (bitmap != null)
			{
				memoryCache.put(key, bitmap);
			}
			status.isBuiltIn = true;
			return new Pair<>(status, bitmap);
		}

		// 2. 检查本地缓存
		Pair<ThumbnailStatus, Bitmap> fromMemoryCache = getLocalThumb(key);
		if (fromMemoryCache != null)
		{
			Bitmap value = fromMemoryCache.second;
			if (value != null)
			{
				memoryCache.put(key, value);
			}
			return fromMemoryCache;
		}

		// 3. 从服务器下载
		if (!TextUtils.isEmpty(iconUrl))
		{
			status.willDownload = enqueueIconThumbFetch(key, iconUrl);
		}
		return new Pair<>(status, null);
	}

	/**
	 * Skips the built-in drawable step, so ads come only from disk or download. The cache key uses
	 * adUrl, while the fetch uses icon as its URL.
	 */
	public Pair<ThumbnailStatus, Bitmap> loadAdImage(Context context, final String adUrl, final String icon) {
		LOGGER.d(TAG, "广告　getImage: " + adUrl + ", " + icon);

		ThumbnailKey key = new ThumbnailKey(ICON_TYPE.AD, adUrl);
		ThumbnailStatus status = new ThumbnailStatus();
        Pair<ThumbnailStatus, Bitmap> fromMemoryCache = getLocalThumb(key);
        if (fromMemoryCache != null)
        {
            Bitmap value = fromMemoryCache.second;
            if (value != null)
            {
                memoryCache.put(key, value);
            }
            return fromMemoryCache;
        }

        // 从服务器下载
        if (!TextUtils.isEmpty(icon))
        {
            status.willDownload = enqueueAdThumbFetch(key, icon);
        }
        return new Pair<>(status, null);
	}

	/**
	 *  从本地搜寻
	 */
	private Pair<ThumbnailStatus, Bitmap> getLocalThumb(ThumbnailKey key)
	{
		// Returns null both when the file is missing and when it can't be decoded; the not-found
		// exception is swallowed.
		String logoPath = getStoredHomeThumbPath(key);
		File file = new File(logoPath);
		if (file.exists())
		{
			LOGGER.d(TAG, "getLocalThumb exit: " + logoPath);
			try {
				Bitmap logoBitmap = loadThumbnailFromStored(logoPath);
				if (logoBitmap != null) {
					ThumbnailStatus status = new ThumbnailStatus();
					status.isStored = true;
					return new Pair<>(status, logoBitmap);
				}
			} catch (FileNotFoundException e) {
			}
		}
		else
		{
			LOGGER.d(TAG, "getLocalThumb null: " + logoPath);
		}
		return null;
	}

	/**
	 * 获取本地缓存图片的路径
	 *
     */
	public static String getStoredHomeThumbPath(ThumbnailKey key) {
		File dir;
		switch (key.first) {
			case CENTER:
				dir = CacheFileUtils.homeCategoryIconRoot();
				break;
			case PLAT:
				dir = CacheFileUtils.homePlatIconRoot();
				break;
			case SELFPLAT:
				dir = CacheFileUtils.homeSelfPlatIconRoot();
				break;
			default:
				dir = CacheFileUtils.homeTopAdRoot();
		}
		File file = new File(dir, key.second + ".png");
		return file.getPath();
	}

	/**
	 * Finds a bundled drawable by building its field name and reading the static int from
	 * R.drawable through reflection. AD falls into the "cg" prefix, the same as CENTER. Any
	 * failure to find or read the field returns -1.
	 */
	public Integer getIconResId(ThumbnailKey key)
	{
		try
		{
			String typeName;
			switch (key.first)
			{
			case CENTER:
				typeName = "cg";
				break;
			case PLAT:
				typeName = "plat";
				break;
			case SELFPLAT:
				typeName = "selfplat";
				break;
			default:
				typeName = "cg";
				break;
			}
			
			String name = "home_icon_" + typeName + "_" + key.second;
			LOGGER.d(TAG, name + " name ");
			Field idField = R.drawable.class.getField(name);
			int resId = idField.getInt(null);
			return resId;
		}
		catch (SecurityException e1)
		{
			return -1;
		}
		catch (NoSuchFieldException e)
		{
			return -1;
		}
		catch (IllegalAccessException e)
		{
			return -1;
		}
	}

	/**
	 * Returns null on an I/O failure or when BitmapFactory can't decode the file, and closes the
	 * stream in every case.
	 */
	private Bitmap loadThumbnailFromStored(String logoPath)
			throws FileNotFoundException {
		Bitmap picture = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_4444 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory of each
		// decoded thumbnail.
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// Gives the decoder a scratch buffer from ThreadLocalBuffers instead of having it allocate
		// its own.
		options.inTempStorage = ThreadLocalBuffers.getBitmapAllocationBuffer();

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(logoPath);
			picture = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,
					options);
		} catch (IOException exception) {
			picture = null;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException ex) {

			}
		}

		return picture;
	}

	/**
	 * 从网络下载图片
     */
	private boolean enqueueIconThumbFetch(ThumbnailKey key, String logoUrl)
	{
		LOGGER.d(TAG, "enqueueHomeThumbFetch: " + key + ", " + logoUrl);
		Queue queue;
		String dir;
		switch (key.first)
		{
		case CENTER:
			queue = Queue.CENTER;
			dir = "top";
			break;
		case PLAT:
			queue = Queue.PLAT;
			dir = "down";
			break;
		case SELFPLAT:
			queue = Queue.SELFPLAT;
			dir = "down";
			break;
		default:
			throw new IllegalArgumentException("Can't init other task!");
		}

		final String inflateIconUrl = inflateIconUrl(logoUrl, dir);

		HomeThumbnailTask task = new HomeThumbnailTask(key.first, key.second, inflateIconUrl);
		// Registering this store is what routes the task's completion or error back to the
		// listeners of this icon type.
		task.addListener(this);
		queue.mQueue.add(task);

		return true;
	}

	private boolean enqueueAdThumbFetch(ThumbnailKey key, String icon)
	{
		LOGGER.d(TAG, "enqueueAdThumbFetch: " + key.second + ", " + icon);

		AdThumbnailTask task = new AdThumbnailTask(key.second, icon);
		task.addListener(this);
		ThumbnailStore.Queue.AD.mQueue.add(task);

		return true;
	}

	/**
	 * Listeners are grouped by icon type, so one registration covers every category of that type.
	 * They are held weakly, and a set is created the first time a type gets one.
	 */
	public void addListener(ICON_TYPE key, WeakReference<ThumbnailStoreListener> weakL)
	{
		synchronized (mListenerMap)
		{
			HashSet<WeakReference<ThumbnailStoreListener>> weakList = mListenerMap.get(key);
			if (weakList == null)
			{
				weakList = new HashSet<WeakReference<ThumbnailStoreListener>>();
				mListenerMap.put(key, weakList);
			}
			weakList.add(weakL);
		}
	}

	public void removeListener(ICON_TYPE key)
	{
		synchronized (mListenerMap)
		{
			mListenerMap.remove(key);
		}
	}

	/**
	 * Matches by identity on the referenced listener. It stops at the first match, so removing
	 * from the set during the for-each loop never reaches the iterator's next step. The type's
	 * entry is dropped once its set is empty.
	 */
	public void removeListener(ICON_TYPE key, ThumbnailStoreListener l)
	{
		synchronized (mListenerMap)
		{
			HashSet<WeakReference<ThumbnailStoreListener>> weakList = mListenerMap.get(key);
			if (weakList != null)
			{
				for (WeakReference<ThumbnailStoreListener> w : weakList)
				{
					if (w.get() == l)
					{
						weakList.remove(w);
						if (weakList.size() == 0)
						{
							mListenerMap.remove(key);
						}
						break;
					}
				}
			}
		}
	}

	public interface ListenerOperator
	{
		public void operateOnListener(ThumbnailStoreListener l, ICON_TYPE key);
	}

	protected final HashMap<ICON_TYPE, HashSet<WeakReference<ThumbnailStoreListener>>> mListenerMap = new HashMap<ThumbnailStore.ICON_TYPE, HashSet<WeakReference<ThumbnailStoreListener>>>();

	/**
	 * Calls the operator for each live listener of the key while holding the map lock. References
	 * whose listener has been collected are gathered and removed from the real set after the loop.
	 */
	private void operateOnListeners(ICON_TYPE key,
			ListenerOperator lOperator)
	{
		synchronized (mListenerMap)
		{
			LOGGER.d(TAG, "listener's size = " + mListenerMap.size());
			HashSet<WeakReference<ThumbnailStoreListener>> weakList = mListenerMap.get(key);
			if (weakList != null)
			{
				HashSet<WeakReference<ThumbnailStoreListener>> outdated = new HashSet<WeakReference<ThumbnailStoreListener>>();
				// 遍历副本，回调中可能修改监听集合
				HashSet<WeakReference<ThumbnailStoreListener>> weakListDup = new HashSet<WeakReference<ThumbnailStoreListener>>(weakList);
				final Iterator<WeakReference<ThumbnailStoreListener>> iterator = weakListDup.iterator();
				while (iterator.hasNext())
				{
					final WeakReference<ThumbnailStoreListener> weak = iterator.next();
					final ThumbnailStoreListener listener = weak.get();
					if (listener != null)
					{
						LOGGER.d(TAG, "operateOnListeners : key = " + key);
						lOperator.operateOnListener(listener, key);
					}
					else
					{
						outdated.add(weak);
					}

				}
				Iterator<WeakReference<ThumbnailStoreListener>> iterator1 = outdated.iterator();
				while (iterator1.hasNext())
				{
					final WeakReference<ThumbnailStoreListener> weak = iterator1.next();
					weakList.remove(weak);
				}
			}
		}
	}

	public interface ThumbnailStoreListener
	{
		void onLoadError(ICON_TYPE key, String categoryName, String imageUrl, Task.Status reason);

		void onCacheChange(ICON_TYPE key, String categoryName, String imageUrl);
	}

	/**
	 * Error callbacks receive the task's data string as the image URL.
	 */
	private void thumbnailError(final ICON_TYPE key, final String categoryName, final String imageUrl, final Task.Status reason)
	{
		operateOnListeners(key, new ListenerOperator()
		{
			public void operateOnListener(ThumbnailStoreListener l, ICON_TYPE key)
			{
				LOGGER.d(TAG, "thumbnailError : key = " + key + "->" + categoryName);
				l.onLoadError(key, categoryName, imageUrl, reason);
			}
		});
	}

	private void thumbnailCommitedToCache(ICON_TYPE key, final String categoryName, final String imageUrl)
	{
		operateOnListeners(key, new ListenerOperator()
		{
			public void operateOnListener(ThumbnailStoreListener l, ICON_TYPE key)
			{
				LOGGER.d(TAG, "thumbnailCommitedToCache : key = " + key + "->" + categoryName);
				l.onCacheChange(key, categoryName, imageUrl);
			}

		});
	}

	/**
	 * 清除内存缓存与下载队列
	 */
	public void clear() {
		Queue.AD.mQueue.clearAll();
		Queue.CENTER.mQueue.clearAll();
		Queue.PLAT.mQueue.clearAll();
		Queue.SELFPLAT.mQueue.clearAll();
		memoryCache.evictAll();
	}

	/**
	 * AD, and any other type not listed, maps to -1.
	 */
	public static int castToInt(ICON_TYPE type)
	{
		switch (type)
		{
		case CENTER:
			return 0;
		case PLAT:
			return 1;
		case SELFPLAT:
			return 2;
		default:
			return -1;
		}
	}

	@Override
	public void onStart(Task task, String data)
	{
	}

	@Override
	public void onProgress(Task task, String data, long current, long total)
	{

	}

	@Override
	public void onComplete(Task task, String data)
	{
		ThumbnailTask task2 = (ThumbnailTask) task;
		LOGGER.d(TAG, "onComplete : " + task2 + ", " + task2.getCategoryName());
		thumbnailCommitedToCache(task2.getIconType(), task2.getCategoryName(), data);
	}

	@Override
	public void onError(Task task, String data, Task.Status reason)
	{
		ThumbnailTask task2 = (ThumbnailTask)task;
		LOGGER.d("tester", "onError : " + task2);
		thumbnailError(task2.getIconType(), task2.getCategoryName(), data, reason);
	}

	@Override
	public void onCancel(Task task, String data)
	{
	}

	public enum ICON_TYPE
	{
		AD,
		CENTER,
		PLAT,
		SELFPLAT
	}

	/**
	 * Each constant owns its own TaskQueue, built from the two ints given here, so downloads of
	 * different types are queued apart.
	 */
	public static enum Queue
	{
		AD(3, 5),
		CENTER(4, 4),
		PLAT(3, 4),
		SELFPLAT(3, 4);

		private final TaskQueue<Task> mQueue;

		Queue(int capacity, int workers)
		{
			mQueue = new TaskQueue<Task>(capacity, workers);
		}
	}

	private String inflateIconUrl(String icon, String directOfArrow)
	{
		return icon;
	}

	/**
	 * toString reports only the first flag set, in the order built-in, stored, then download.
	 */
	public class ThumbnailStatus
	{
		public boolean isBuiltIn;

		public boolean isStored;

		public boolean willDownload;

		@Override
		public String toString()
		{
			if (isBuiltIn)
			{
				return "已内置";
			}
			if (isStored)
			{
				return "已下载到本地";
			}
			if (willDownload)
			{
				return "需要从服务器获取！";
			}
			return "无信息！";
		}
	}

	/**
	 * Extending Pair gives equals and hashCode on both the type and the name, which lets equal
	 * keys built by separate calls hit the same LRU entry.
	 */
	public class ThumbnailKey extends Pair<ICON_TYPE, String>
	{
		public ThumbnailKey(ICON_TYPE first, String second)
		{
			super(first, second);
		}
	}

	public class ThumbnailLRUCache
	{
		private final ThumbnailBasedLRUCache mCache;

		public ThumbnailLRUCache(int capacity)
		{
			mCache = new ThumbnailBasedLRUCache(capacity);
		}

		public void evictAll()
		{
			mCache.evictAll();
		}

		public Bitmap get(ThumbnailKey key)
		{
			if (key == null)
			{
				return null;
			}
			return mCache.get(key);
		}

		/**
		 * Null keys and null bitmaps are ignored, so a failed decode never stores an empty entry.
		 */
		public void put(ThumbnailKey key, Bitmap bitmap)
		{
			if (key == null || bitmap == null)
			{
				return;
			}
			mCache.put(key, bitmap);
		}

		public class ThumbnailBasedLRUCache extends LruCache<ThumbnailKey, Bitmap>
		{
			public ThumbnailBasedLRUCache(int capacity)
			{
				super(capacity);
			}

			@Override
			protected int sizeOf(ThumbnailKey key, Bitmap value)
			{
				return super.sizeOf(key, value);
			}
		}
	}
}
