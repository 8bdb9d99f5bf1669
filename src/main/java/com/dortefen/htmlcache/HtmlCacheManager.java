/*
 * Caches HTML pages to local files and serves them back to a WebView as WebResourceResponse
 * objects. Page HTML handed in through saveHtmlCode is queued as a request and written by one
 * background thread, which reports to the listener registered for that urlKey through
 * onJsCacheResult. HTTP downloads run one at a time: each new request cancels the tracked task and
 * starts it on a fresh thread, which reports through onHttpCacheResult. Detail-page preloads go
 * through a task queue, with this manager as each task's listener, and are forwarded to one weakly
 * held preload listener. init must run before getInstance, which otherwise returns null.
 */
package com.dortefen.htmlcache;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.CacheInfoBean.CACHE_TYPE;
import com.dortefen.utils.ActivityUtils;
import com.dortefen.utils.BasicPersistentUtils;
import com.dortefen.utils.Version;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 详情页缓存管理类
 *
 */
public class HtmlCacheManager implements Task.Listener{
	private final static String TAG = "HtmlCacheManager";
	
	public static final int LOAD_AFTER_DOWN_FAIL = 158;
	
	/**
	 * Set once by init; later init calls keep the first instance and ignore their context.
	 */
	private static HtmlCacheManager sInstance;
	/**
	 * The application context, so the singleton does not hold on to an Activity.
	 */
	private final Context mContext;
	/**
	 * Pending save requests shared by producers and the HtmlCache thread; every access locks on
	 * this list, and it is also the wait/notify monitor.
	 */
	private final LinkedList<CacheRequest> mRequests;
	/**
	 * Listeners keyed by urlKey and held weakly so a closed page can be collected. A second
	 * registration for the same key replaces the first.
	 */
	private final HashMap<String, WeakReference<HtmlCacheManager.HtmlCacheListener>> mListenerMap;
	
	//详情页下载任务队列
	private TaskQueue<DetailCacheTask> mDetailQueue;
	//单个下载任务
	private CacheTask mHttpCacheTask = null;
	//详情页预加载监听
	private WeakReference<DetailCachePreloadListener> mDetailCacheListener;
	
	/**
	 * Starts the consumer thread at once, so saveHtmlCode works right after init. MAX_PRIORITY/2
	 * is 10/2 = 5, the normal thread priority.
	 */
	private HtmlCacheManager(Context context) {
		mContext = context.getApplicationContext();
		mRequests = new LinkedList<CacheRequest>();
		mListenerMap = new HashMap<String, WeakReference<HtmlCacheManager.HtmlCacheListener>>();
		
		HtmlCache thread = new HtmlCache();
		thread.setPriority(Thread.MAX_PRIORITY/2);
		thread.start();
	}
	
	public static HtmlCacheManager getInstance() {
		return sInstance;
	}
	
	public static void init(Context context) {
		if(sInstance == null) {
			sInstance = new HtmlCacheManager(context);
		}
	}
	
	/**
	 * Created lazily on first use without locking, so concurrent first calls could each build a
	 * queue.
	 */
	public TaskQueue<DetailCacheTask> getDetailTaskQueue(){
		if(mDetailQueue == null){
			mDetailQueue = new TaskQueue<DetailCacheTask>(1, 4);
		}
		
		return mDetailQueue;
	}
	
	/**
	 * Drops tasks still pending in the queue before adding the new list. Each task reports to this
	 * manager, so onComplete and onError reach the preload listener.
	 */
	public void importDetailTask(List<String> urlKeys){
		TaskQueue<DetailCacheTask> queue = getDetailTaskQueue();
		queue.clearPending();
		for(String urlKey: urlKeys){
			DetailCacheTask task = new DetailCacheTask(mContext, urlKey);
			task.addListener(this);
			queue.add(task);
		}
	}
	
	public static boolean supportCache(){
		return Version.atLeastHoneycomb();
	}
	
	public void registerPreloadListener(WeakReference<DetailCachePreloadListener> listener){
		LOGGER.d("queue", ">>>>>>>>>>>>>>>registerPreloadListener");
		mDetailCacheListener = listener;
	}
	
	/**
	 * Locks on the reference object itself; onError and onComplete copy the field first and lock
	 * the same object, so clearing it here cannot cause a null dereference there.
	 */
	public void unRegisterPreloadListener(){
		if(mDetailCacheListener != null){
			synchronized (mDetailCacheListener) {
				LOGGER.d("queue", ">>>>>>>>>>>>>>>unRegisterPreloadListener");
				mDetailCacheListener = null;
			}
		}
	}
	
	/**
	 * 注册监听缓存结果
	 * @param urlKey
	 * @param listener
	 */
	public void registerListener(String urlKey, WeakReference<HtmlCacheManager.HtmlCacheListener> listener) {
		synchronized (mListenerMap) {
			mListenerMap.put(urlKey, listener);
		}
	}
	
	public void unRegisterListener(String urlKey) {
		synchronized (mListenerMap) {
			mListenerMap.remove(urlKey);
		}
	}
	
	/**
	 * HTTP download results use the onHttpCacheResult path of notifyListeners.
	 */
	private void handleHttpResult(String urlKey, String realUrl, HtmlCacheResult result) {
		notifyListeners(true, urlKey, realUrl, result);
	}
	
	private void handleJsResult(String urlKey, String realUrl, HtmlCacheResult result) {
		notifyListeners(false, urlKey, realUrl, result);
	}
	
	/**
	 * Does nothing when no listener is registered for urlKey. If the listener was collected, a
	 * successful temporary file is deleted, because no caller is left to use or remove it.
	 */
	private void notifyListeners(boolean isHttp, String urlKey, String realUrl, HtmlCacheResult result) {
		synchronized (mListenerMap) {
			if(mListenerMap.containsKey(urlKey)) {
				HtmlCacheListener listener = mListenerMap.get(urlKey).get();
				if(listener == null) {
					LOGGER.d("Kurt", "Cann't call back for "+urlKey);
					if(result != null && result.result && result.isTemp) {
						File file = new File(result.path);
						if(file.exists()) {
							file.delete();
						}
					}
					return;
				}
				if(isHttp) {
					LOGGER.d("Kurt", "Call http back for "+urlKey);
					listener.onHttpCacheResult(urlKey, realUrl, result);
				} else {
					LOGGER.d("Kurt", "Call js back for "+urlKey);
					listener.onJsCacheResult(urlKey, realUrl, result);
				}
			}
		}
	}
	
	public void getPBHttpCacheData(String urlKey, String realUrl) {
		getHttpCacheData(urlKey, realUrl, CACHE_TYPE.CATE_PHONEBOOK);
	}
	
	/**
	 * 缓存hot页面
	 */
	public void getListHotHttpCacheData(String urlKey, String realUrl){
		getHttpCacheData(urlKey, realUrl, CACHE_TYPE.LIST_HOT);
	}
	
	/**
	 * 缓存列表页
	 * @param urlKey
	 * @param realUrl
	 * @param isTemp 是否临时缓存
	 */
	public void getListHttpCacheData(String urlKey, String realUrl, boolean isTemp) {
		// Picks LIST_TEMP for a temporary cache and LIST_CACHE otherwise; SaveCodeRequest and
		// HttpCache both branch on the resulting type.
		getHttpCacheData(urlKey, realUrl, isTemp ? CACHE_TYPE.LIST_TEMP : CACHE_TYPE.LIST_CACHE);
	}
	
	/**
	 * resetHttpConnent always returns true, so every call cancels the current download and starts
	 * a new HttpCache thread.
	 */
	private void getHttpCacheData(String urlKey, String realUrl, CACHE_TYPE cacheType){
		if(resetHttpConnent()) {
			new HttpCache(realUrl, urlKey, cacheType).start();
		}
	}
	
	/**
	 * Only a running, uncancelled task is cancelled and cleared. An already cancelled task stays
	 * referenced until the next HttpCache thread replaces it.
	 */
	public boolean closeHttpCacheTask(){
		if(mHttpCacheTask != null && !mHttpCacheTask.canceled()){
			mHttpCacheTask.cancel();
			mHttpCacheTask = null;
		}
		
		return true;
	}
	
	private boolean resetHttpConnent() {
		if(!closeHttpCacheTask()){
			return false;
		}
		
		return true;
	}
	
	/**
	 * True only while the tracked download has this exact urlKey and is still running.
	 */
	public boolean containHttpCacheTask(String urlKey){
		if(mHttpCacheTask != null && mHttpCacheTask.uniqueName().equals(urlKey) && mHttpCacheTask.isRunning()){
			return true;
		}
		
		return false;
	}
	/**
	 * 城市是否更新
	 * @param context
	 * @return
	 */
	public static boolean isCityUpdate(Context context) {
		// An empty stored city directory gives false. For example, a stored value that differs
		// from the selected city setting gives true.
		String cityDir = BasicPersistentUtils.getSelectCityDir(context);
		String updatedCityDir = ActivityUtils.getSetCityDir(context);
		return !TextUtils.isEmpty(cityDir) && !cityDir.equals(updatedCityDir);
	}
	
	/**
	 * 判断Detail页是否有缓存，有的话直接发送
	 * @param resolver cr
	 * @param infoId 详情页的infoID
	 * @param isPB
	 * @return
	 */
	public static WebResourceResponse getDetailCacheByUrl(ContentResolver resolver, String infoId, boolean isPB){
		// The returned response owns the open FileInputStream. Null means there is no cached file
		// or it could not be opened.
		final File file = CacheFileUtils.getDetailCache(resolver, infoId, isPB);
		if(file != null && file.exists()){
			try {
				FileInputStream fis = new FileInputStream(file);
				WebResourceResponse response = new WebResourceResponse("text/html",
						"UTF-8", fis);
				return response;
			} catch (Exception e) {
				LOGGER.d("ListPage", "Read cached failed");
			}
		}
		
		return null;
	}
	
	/**
	 * 拦截方法,发现有缓存的话,拦截给页面
	 * @param fileName 文件的路径
	 * @return
	 */
	public static WebResourceResponse getCacheByUrlKey(String fileName){
		// Takes a full file path rather than a key and returns null when that file is missing or
		// cannot be opened.
		final File file = new File(fileName);
		if(file != null && file.exists()){
			try {
				FileInputStream fis = new FileInputStream(file);
				WebResourceResponse response = new WebResourceResponse("text/html",
						"UTF-8", fis);
				return response;
			} catch (Exception e) {
				LOGGER.d("ListPage", "Read cached failed");
			}
		}
		
		return null;
	}
	
	/**
	 * @param resolver
	 * @param localName
	 * @return
	 */
	public static WebResourceResponse getListHotCacheByUrlKey(ContentResolver resolver, String localName) {
		// Same as getDetailCacheByUrl, but the file is found through the list-hot cache lookup for
		// localName.
		final File file = CacheFileUtils.getListHotCacheFile(resolver, localName);
		if(file != null && file.exists()){
			try {
				FileInputStream fis = new FileInputStream(file);
				WebResourceResponse response = new WebResourceResponse("text/html",
						"UTF-8", fis);
				return response;
			} catch (Exception e) {
				LOGGER.d("ListPage", "Read cached failed");
			}
		}
		return null;
	}
	
	/**
	 * Queued, not written at once; a pending request with the same urlKey is replaced by this one.
	 */
	public void saveHtmlCode(CACHE_TYPE cacheType, String urlKey, String url, String htmlCode) {
		addRequest(new SaveCodeRequest(cacheType, urlKey, url, htmlCode));
	}
	
	/**
	 * result marks success, isTemp marks a file outside the permanent cache, and path and size
	 * describe that file when there is one.
	 */
	public class HtmlCacheResult {
		public boolean result;
		public String reason;
		public boolean isTemp;
		public String path;
		/**
		 * the result file's size
		 */
		public long size;
		
		public HtmlCacheResult(boolean result, String reason, boolean isTemp, String path, long size) {
			super();
			this.result = result;
			this.reason = reason;
			this.isTemp = isTemp;
			this.path = path;
			this.size = size;
		}
		
		/**
		 * Only a failed result that still points at a temporary file qualifies, and execute then
		 * deletes that file.
		 */
		public boolean shouldDelete() {
			return !result && isTemp && !TextUtils.isEmpty(path);
		}
		@Override
		public String toString() {
			return result+" : "+isTemp;
		}
	}
	
	public interface HtmlCacheListener {
		public void onHttpCacheResult(String urlKey, String realUrl,HtmlCacheResult result);
		public void onJsCacheResult(String urlKey, String realUrl,HtmlCacheResult result);
	}
	
	/**
	 * Requests are equal when their urlKey matches, whatever their HTML, which lets addRequest
	 * collapse repeat saves for one page.
	 */
	abstract class CacheRequest {
		protected final CACHE_TYPE mCacheType;
		protected final String mUrlKey;
		protected final String mUrl;
		protected final String mHtmlCode;
		
		protected abstract HtmlCacheResult saveHtml(Context context);
		
		/**
		 * An empty urlKey is rejected here because hashCode and equals depend on it.
		 */
		protected CacheRequest(CACHE_TYPE cacheType, String urlKey, String url, String htmlCode) {
			if(TextUtils.isEmpty(urlKey)) {
				throw new IllegalArgumentException("CacheRequest urlKey can't be empty.");
			}
			
			mCacheType = cacheType;
			mUrlKey = urlKey;
			mUrl = url;
			mHtmlCode = htmlCode;
		}
		
		/**
		 * Runs on the HtmlCache thread. A failed save that left a temporary file has the file
		 * deleted, and listeners then receive null instead of the failure.
		 */
		public final void execute(Context context) {
			HtmlCacheResult result = saveHtml(context);
			if(result != null && result.shouldDelete()) {
				CacheFileUtils.delete(new File(result.path));
				result = null;
			}
			handleJsResult(mUrlKey, mUrl, result);
		}
		
		@Override
		public int hashCode() {
			return mUrlKey.hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			if(o instanceof CacheRequest) {
				return ((CacheRequest)o).mUrlKey.equals(mUrlKey);
			}
			
			return false;
		}
	}
	
	/**
	 * Rejects empty HTML in its constructor, so saveHtml always has content to write.
	 */
	class SaveCodeRequest extends CacheRequest {

		protected SaveCodeRequest(CACHE_TYPE cacheType, String urlKey, String url, String htmlCode) {
			super(cacheType, urlKey, url, htmlCode);
			if(TextUtils.isEmpty(htmlCode)){
				throw new IllegalArgumentException("HtmlRequest: url can't be empty.");
			}
		}
		
		/**
		 * A list request with type TEMP writes to a file named from urlKey; every other request
		 * uses an unnamed temporary file. A TEMP type returns that file as is. Otherwise the file
		 * is moved into the list, detail or list-hot cache. If that move gives no existing file,
		 * or no category matches, the result is a failure marked temporary, so execute deletes it.
		 * For example, LIST_CACHE writes a temporary file, saveListCacheFile stores it, and the
		 * stored path and length are reported.
		 */
		protected HtmlCacheResult saveHtml(Context context) {
			File tempFile;
			//如果本次缓存为列表页,是临时的。用于记住本地文件的名字
			if(mCacheType.isListCache()
					&& mCacheType.getType() == CACHE_TYPE.Type.TEMP){
				tempFile = CacheFileUtils.newFileInTempForList(mUrlKey);
			}else {
				tempFile = CacheFileUtils.newTempFile();
			}
			if(tempFile == null) {
				return new HtmlCacheResult(false, "Can't new Temp file", false, null, 0);
			}
			BufferedWriter writer = null;
			try {
				writer = new BufferedWriter(new FileWriter(tempFile));
				writer.write(mHtmlCode);
				writer.flush();
				
				//临时缓存直接返回临时文件
				if(mCacheType.getType() == CACHE_TYPE.Type.TEMP) {
					HtmlCacheResult result = new HtmlCacheResult(true, null, true, tempFile.getAbsolutePath(), tempFile.length());
					return result;
				}
				
				File newFile = null;
				//保存列表页缓存文件
				if(mCacheType.isListCache()) {
					LOGGER.d("Kurt", "--->0 : "+tempFile.getPath());
					newFile = CacheFileUtils.saveListCacheFile(mContext.getContentResolver(), mUrlKey, mUrl, tempFile);
				}else if(mCacheType.isDetailCache()){
					LOGGER.d("Kurt", "--->1");
					newFile = CacheFileUtils.saveDetailCacheFile(mContext.getContentResolver(), tempFile, mUrlKey);
				}else if(mCacheType.isListHotCache()){
					LOGGER.d("Kurt", "--->2");
					newFile = CacheFileUtils.saveListHotCacheFile(mContext.getContentResolver(), mUrlKey, tempFile);
				}
				
				HtmlCacheResult result;
				if(newFile != null && newFile.exists()) {
					result = new HtmlCacheResult(true, null, false, newFile.getPath(), newFile.length());
				}else {
					result = new HtmlCacheResult(false, null, true, tempFile.getPath(), tempFile.length());
				}
				return result;
			} catch (IOException e) {
				LOGGER.d(TAG, "Write html code for "+mUrlKey+" failed");
				return new HtmlCacheResult(false, e.getMessage(), false, null, 0);
			}finally {
				if(writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						LOGGER.e("Exception", "", e);
					}
				}
			}
		}
	}
	
	/**
	 * Receives detail preload outcomes forwarded by onComplete and onError from tasks added
	 * through importDetailTask.
	 */
	public interface DetailCachePreloadListener{
		public void onPreLoadSuccess(String url);
		public void onPreLoadError(String url, Task.Status s);
	}
	
	//预加载回调处理
	public void onStart(Task task, String url) {
		LOGGER.d("queue", "onStart : "+task.uniqueName());
	}

	/**
	 * Copies the field into a local first, so a concurrent unRegisterPreloadListener cannot null
	 * it between the check and the call.
	 */
	public void onError(Task task, String url, Task.Status s) {
		LOGGER.d("queue", "onError : "+task.uniqueName()+", "+s);
		WeakReference<DetailCachePreloadListener> ref = mDetailCacheListener;
		if(ref != null){
			synchronized (ref) {
				DetailCachePreloadListener listener = ref.get();
				if(listener != null){
					LOGGER.d("queue", "onError--------------------------");
					listener.onPreLoadError(url, s);
				}
			}
		}
		
	}

	/**
	 * Like onError, but reports success through onPreLoadSuccess.
	 */
	public void onComplete(Task task, String url) {
		LOGGER.d("queue", "onComplete : "+task.uniqueName());
		WeakReference<DetailCachePreloadListener> ref = mDetailCacheListener;
		if(ref != null){
			synchronized (ref) {
				DetailCachePreloadListener listener = ref.get();
				if(listener != null){
					LOGGER.d("queue", "onComplete--------------------------");
					listener.onPreLoadSuccess(url);
				}
			}
		}
		
	}

	/**
	 * Cancellation is only logged; the preload listener is not told.
	 */
	public void onCancel(Task task, String url) {
		LOGGER.d("queue", "onCancel : "+task.uniqueName());
	}

	public void onProgress(Task task, String url, long currentSize, long recreateSize) {
	}
	
	/**
	 * bytesTransferred is taken as an int and widened to long.
	 */
	public class CachePartialFileException extends Exception {
		private static final long serialVersionUID = 2L;
		public final long bytesTransferred;
		
		public CachePartialFileException(int bytesTransferred) {
			super();
	        this.bytesTransferred = bytesTransferred;
		}
		

	}
	
	/**
	 * One thread per HTTP request, started by getHttpCacheData after the previous task was
	 * cancelled.
	 */
	class HttpCache extends Thread {
		final String mUrl;
		final String mUrlKey;
		final CACHE_TYPE mCacheType;
		
		HttpCache(String url, String urlKey, CACHE_TYPE cacheType) {
			mUrl = url;
			mUrlKey = urlKey;
			mCacheType = cacheType;
		}
		
		/**
		 * Assigns mHttpCacheTask from this thread, so closeHttpCacheTask sees it only once run has
		 * begun. Errors and cancels become failed results with no path. A completion points at the
		 * task's cacheFile and is marked temporary unless the type is CACHE. execute is then
		 * called on this thread.
		 */
		@Override
		public void run() {
			mHttpCacheTask = new CommonCacheTask(mContext, mUrlKey, mUrl, mCacheType);
			mHttpCacheTask.addListener(new Task.Listener() {

				@Override
				public void onStart(Task task, String realUrl) {
					LOGGER.d("httpcache", "onStart--->"+realUrl);
				}

				@Override
				public void onError(Task task, String realUrl, Task.Status s) {
					LOGGER.d("httpcache", "onError--->"+s+", "+realUrl);
					handleHttpResult(mUrlKey, realUrl, new HtmlCacheResult(false, s.toString(), false, null, 0));
					
				}

				@Override
				public void onComplete(Task task, String realUrl) {
					LOGGER.d("httpcache", "onComplete--->"+realUrl);
					HtmlCacheResult result;
					if(mCacheType.getType() == CACHE_TYPE.Type.CACHE){
						result = new HtmlCacheResult(true, null, false, task.cacheFile().getPath(), task.cacheFile().length());
					}else{
						result = new HtmlCacheResult(true, null, true, task.cacheFile().getPath(), task.cacheFile().length());
					}
					
					handleHttpResult(mUrlKey, mUrl, result);
				}

				@Override
				public void onCancel(Task task, String realUrl) {
					LOGGER.d("httpcache", "onCancel--->"+realUrl);
					handleHttpResult(mUrlKey, realUrl, new HtmlCacheResult(false, null, false, null, 0));
				}

				@Override
				public void onProgress(Task task, String realUrl, long currentSize, long recreateSize) {
				}
				
			});
			mHttpCacheTask.execute();
		}
		
	}
	/**
	 * The single consumer of mRequests; it never exits, and each request runs outside the lock so
	 * producers are not blocked during file writes.
	 */
	class HtmlCache extends Thread {
		
		@Override
		public void run() {
			while(true) {
				CacheRequest request = null;
				synchronized (mRequests) {
					if(mRequests.isEmpty()) {
						try {
							mRequests.wait();
						} catch (InterruptedException e) {
						}
					}
					request = mRequests.removeFirst();
				}
				request.execute(mContext);
			}
		}
		
	}
	
	/**
	 * Removes at most one pending request with the same urlKey, then appends the new one at the
	 * tail. notify wakes the HtmlCache thread if it is waiting.
	 */
	private void addRequest(CacheRequest request) {
		synchronized(mRequests) {
			Iterator<CacheRequest> iterator =  mRequests.iterator();
			while(iterator.hasNext()) {
				if(iterator.next().equals(request)) {
					iterator.remove();
					break;
				}
			}
			mRequests.add(request);
			mRequests.notify();
		}
	}
}
