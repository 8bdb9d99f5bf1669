package com.dortefen.htmlcache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存任务的抽象类。
 * execute 方法默认直接返回 SUCCESS，由子类给出实际实现
 *
 */
abstract public class Task {

	/**
	 * 缓存任务状态监听者。
	 * 当给缓存任务指定一个监听者监听此任务的状态的时候，
	 * 需要关注以下几个重要的状态
	 * 
	 */
	public interface Listener {
		
		/**
		 * 缓存任务开始执行。
		 * @param task 当前的下载任务对象
		 * @param url 当前下载任务的 URL
		 */
		public void onStart(Task task, String url);
		
		/**
		 * 缓存任务执行失败时调用。
		 * @param task 当前的下载任务对象
		 * @param url 当前下载任务的 URL
		 * @param s 下载的失败的原因
		 */
		public void onError(Task task, String url, Task.Status s);
		
		/**
		 * 缓存任务执行成功时调用。
		 * @param task 当前的下载任务对象
		 * @param url 当前下载任务的 URL
		 */
		public void onComplete(Task task, String url);

		/**
		 * 缓存任务被取消时调用。
		 * @param task 当前的下载任务对象
		 * @param url 当前下载任务的 URL
		 */
		public void onCancel(Task task, String url);
		
		/**
		 * 缓存任务的进度回调
		 * @param task 当前的下载任务对象
		 * @param url 当前下载任务的 URL
		 * @param length 预留
		 * @param recreateSize 预留
		 */
		public void onProgress(Task task, String url, long length, long recreateSize);
	}
	
	/**
	 * Each status maps to a coarse State. NONE counts as in progress, and every error, including
	 * CANCELED, counts as FAILED.
	 */
	public enum Status {
		/**
		 * Value for status not yet set.
		 */
		NONE(State.IN_PROGRESS),

	    /**  Downloaded successfully. */
	    SUCCESS(State.SUCCEEDED),

	    /** Unrecoverable error in downloading. */
	    FAILURE(State.FAILED),

	    /** Network error. */
	    NETWORK_ERROR(State.FAILED),

	    /** Memory error. */
	    MEMORY_ERROR(State.FAILED),
	    
	    /** 服务端临时故障 */
	    SERVER_TEMP_ERROR(State.FAILED),
	    
	    /** 服务端重定向 */
	    SERVER_REDIRECT(State.FAILED),
	    
	    /**
	     * 客户端临时故障
	     */
	    LOCAL_TEMP_ERROR(State.FAILED),
	    
	    /**
	     * 客户端写入失败
	     */
	    LOCAL_STORAGE_ERROR(State.FAILED),
	    
	    /**
	     * 任务被取消
	     */
	    CANCELED(State.FAILED);
	    
	    public enum State {
	        /** Download is still in-progress. */
	        IN_PROGRESS,

	        /** Download successfully finished. */
	        SUCCEEDED,

	        /** Download was terminated due to errors. Check the status for details. */
	        FAILED,
	    }

	    /**
	     * Coarse state of this download. See State enum.
	     */
	    private State mState;

	    private Status(State state) {
	        mState = state;
	    }

	    public State getState() {
	        return mState;
	    }
	}
	
	protected List<Listener> mListeners;
	protected String mUrl;
	protected File mTempFile;
	protected TaskQueue<?> mQueue;

	/**
	 * cancel() only sets this flag. Nothing here stops an execute that is already running.
	 */
	private boolean mCanceled = false;
	
	/**
	 * Default does no work and reports success. Subclasses supply the real download.
	 */
	public Status execute() {
		return Status.SUCCESS;
	}
	
	public int maxAttempts() {
		// Default is a single attempt.
		return 1;
	}
	
	/**
	 * HtmlCacheManager compares this with a urlKey to find a running task.
	 */
	abstract public String uniqueName();
	
	public Task() {
		mListeners = new ArrayList<Listener>();
	}
	
	protected final void setUrl(String url) {
		mUrl = url;
	}
	
	/**
	 * The list is not synchronized, and adding the same listener twice makes it get every callback
	 * twice.
	 */
	public void addListener(Listener l) {
		mListeners.add(l);
	}
	
	public void removeListener(Listener l) {
		mListeners.remove(l);
	}
	
	public TaskQueue<?> getQueue() {
		return mQueue;
	}
	
	public void setQueue(TaskQueue<?> queue) {
		mQueue = queue;
	}
	
	public void cancel() {
		mCanceled = true;
	}
	
	public boolean canceled() {
		return mCanceled;
	}
	
	public String realUrl() {
		return mUrl;
	}
	
	public File cacheFile(){
		return mTempFile;
	}
	
	public void clearTempFile() {
		if(mTempFile != null && mTempFile.exists()) {
			CacheFileUtils.delete(mTempFile);
		}
	}
	
	@Override
	abstract public String toString();
	
	public void handleStart() {
		// Iterates over a copy, so a listener may add or remove listeners during the callback
		// without a ConcurrentModificationException.
		for(Listener l : new ArrayList<Listener>(mListeners)) {
			l.onStart(this, mUrl);
		}
	}
	
	public void handleProgress(long currentSize, long recreateSize) {
		for(Listener l : new ArrayList<Listener>(mListeners)) {
			l.onProgress(this, mUrl, currentSize, recreateSize);
		}
	}
	
	/**
	 * Returns the final status, so execute can end with return handleComplete().
	 */
	public Status handleComplete() {
		for(Listener l : new ArrayList<Listener>(mListeners)) {
			l.onComplete(this, mUrl);
		}
		return Status.SUCCESS;
	}
	
	public Status handleCancel() {
		for(Listener l : new ArrayList<Listener>(mListeners)) {
			l.onCancel(this, mUrl);
		}
		return Status.CANCELED;
	}
	
	/**
	 * Returns the given status unchanged after notifying all listeners.
	 */
	public Status handleError(Status s) {
		for(Listener l : new ArrayList<Listener>(mListeners)) {
			l.onError(this, mUrl, s);
		}
		return s;
	}
}
