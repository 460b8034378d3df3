/*
 * Configures a LoadTask that fetches a file with ranges and progress turned on, runs it on a
 * two-thread pool shared by every instance, and stores the result through one shared
 * FileDiskCache. The cache key is CryptoUtil.SHA1 of the request URL. The converter ignores the
 * stream and returns whatever the disk cache holds under that key. The name, icon, tid and package
 * name are carried along for callers.
 */
package com.jalrevo.zhuanqian.downloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorleza.android.utils.CryptoUtil;
import com.lorleza.android.utils.LogUtil;
import com.lorleza.android.utils.StorageUtil;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApkLoadTask extends LoadTask<File>{

	private static  FileDiskCache mFileDiskCache;
	/**
	 * Because the pool is static, all instances share at most two concurrent worker threads, and
	 * further submitted tasks wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2, new WorkThreadFactory());
	private Context mContext;
	private String mName;
	private String tid;
	private Bitmap mIcon;
	private String package_name;

	public ApkLoadTask(Context mContext,String id,String name,Bitmap icon) {
		super(id);
		this.mContext = mContext;
		this.mName = name;
		this.mIcon = icon;
	}

	
	public String getTid() {
		return tid;
	}


	public void setTid(String tid) {
		this.tid = tid;
	}


	@Override
	public String getKey() {
		LogUtil.v("getKey2",getRequestUrl());
		return CryptoUtil.SHA1(getRequestUrl());
	}

	@Override
	public boolean isSupportRanges() {
		return true;
	}

	@Override
	public boolean isSupportProgress() {
		return true;
	}

	@Override
	protected void runTask(LoadTask<?> task) {
		executor.submit(task);
	}
	
	@Override
	protected Downloader getDownloader() {
		return new URLConnectionDownloader();
	}

	@Override
	protected DiskCache<File> getDiskCache() {
		// The cache is created once under the class lock, and the anonymous subclass captures the
		// context of the task that created it, which later tasks then use too.
		synchronized (ApkLoadTask.class) {
			if(mFileDiskCache==null){
				mFileDiskCache = new FileDiskCache(mContext) {
					@Override
					protected File getCacheFile(String id) {
						// the cache is shared by all tasks, so the file is named by the given key
						String cacheFileName = id+".apk";
						// The folder is created on demand, so the first save does not fail on a
						// missing directory.
						File dir = new File(StorageUtil.getStorageDir(mContext),"/apkcache/");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						return new File(dir, cacheFileName);
					}
				};
				return mFileDiskCache;
			}else{
				return mFileDiskCache;
			}
		}
	}
	
	@Override
	protected Converter<File> getConverter() {
		return new FileConverter();
	}
	
	private class FileConverter extends Converter<File>{
		
		@Override
		public File parse(InputStream inputStream) {
			return getDiskCache().getCache(getKey());
		}
		
	}


	public Context getContext() {
		return mContext;
	}


	public String getName() {
		return mName;
	}


	public void setName(String mName) {
		this.mName = mName;
	}


	public Bitmap getIcon() {
		return mIcon;
	}


	public String getPackage_name() {
		return package_name;
	}


	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}


	public void setIcon(Bitmap mIcon) {
		this.mIcon = mIcon;
	}
	
	

}
