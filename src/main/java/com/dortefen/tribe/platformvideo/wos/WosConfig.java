/*
 * Holds upload settings as an immutable set of final fields built through a Builder. A new Builder
 * starts from built-in defaults, and newBuilder() copies an existing config, so one field can be
 * changed without altering the original. The upload recorder may be given directly or created from
 * a directory. Each instance also creates its own Handler bound to the main looper.
 */
package com.dortefen.tribe.platformvideo.wos;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dortefen.tribe.platformvideo.wos.record.SimpleWosUploadRecorder;
import com.dortefen.tribe.platformvideo.wos.record.WosUploadRecorder;

import java.io.File;

public class WosConfig {
	public final String appId;
	public final String bucket;
	public final String uploadServer;
	public final String authServer;
	public final int expire;
	public final WosUploadRecorder uploadRecorder;
	/**
	 * The Handler is bound explicitly to the main looper, so a config can be built on any thread.
	 * It is not copied by newBuilder(); each built config gets a new Handler.
	 */
	public final Handler uiHandler = new Handler(Looper.getMainLooper());

	private WosConfig(Builder builder) {
		this.appId = builder.appId;
		this.bucket = builder.bucket;
		this.uploadServer = builder.uploadServer;
		this.authServer = builder.authServer;
		this.expire = builder.expire;
		this.uploadRecorder = builder.uploadRecorder;
	}

	@NonNull
	@Override
	public String toString() {
		// Omits uploadRecorder and uiHandler from the output.
		return "WosConfig={" +
				"'appid':" + appId +
				"'bucket':" + bucket +
				"'uploadServer':" + uploadServer +
				"'authServer':" + authServer +
				"'expire':" + expire +
				"}";
	}

	/**
	 * Copies every setting except the Handler into a new Builder, so edits to it leave this config
	 * unchanged.
	 */
	public Builder newBuilder() {
		return new Builder(this);
	}

	public static class Builder {
		private String appId = "YOUR_WOS_APP_ID";
		private String bucket = "58apppost";
		/**
		 * A format template with three %s slots, which are filled elsewhere.
		 */
		private String uploadServer = "http://upload.wos.example/%s/%s/%s";
		private String authServer = "http://auth.wos.example/api/ocean/wos/tokenserver";
		private int expire = 1200;
		/**
		 * Stays null unless one of the two uploadRecorder setters is called.
		 */
		private WosUploadRecorder uploadRecorder = null;

		public Builder() {
		}

		private Builder(WosConfig config) {
			this.appId = config.appId;
			this.bucket = config.bucket;
			this.uploadServer = config.uploadServer;
			this.authServer = config.authServer;
			this.expire = config.expire;
			this.uploadRecorder = config.uploadRecorder;
		}

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder bucket(String bucket) {
			this.bucket = bucket;
			return this;
		}

		public Builder uploadServer(String uploadServer) {
			this.uploadServer = uploadServer;
			return this;
		}

		public Builder authServer(String authServer) {
			this.authServer = authServer;
			return this;
		}

		public Builder expire(int expire) {
			this.expire = expire;
			return this;
		}

		public Builder uploadRecorder(WosUploadRecorder uploadRecorder) {
			this.uploadRecorder = uploadRecorder;
			return this;
		}

		public Builder uploadRecorder(File recorderDir) {
			// Both overloads set the same field, so whichever is called last wins.
			this.uploadRecorder = new SimpleWosUploadRecorder(recorderDir);
			return this;
		}

		public WosConfig build() {
			// Setters return the same Builder, so calls chain. build() reads the current values
			// and may be called more than once.
			return new WosConfig(this);
		}
	}
}
