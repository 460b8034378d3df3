/*
 * Shows one progress notification per download task. bind builds the custom view, posts 0%, then
 * attaches itself as the task's listener. onProgress reposts only when the whole percentage
 * changes, onFail turns the notice into plain text that is no longer ongoing, and onComplete
 * removes it and then, on the main thread, hands the file to the listener or opens the package
 * installer.
 */
package com.jalrevo.zhuanqian.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.jalrevo.zhuanqian.R;

import java.io.File;

/**
 * 在通知栏显示下载进度；下载完成后交给监听器，没有监听器时打开安装界面
 */
public class DownloadNotification implements LoadTask.LoadListener<File> {
	private static final String CHANNEL = "download";
	/**
	 * Each instance takes the next number, so two downloads do not overwrite each other's
	 * notification.
	 */
	private static int nextId = 1;

	private final Context context;
	private final DownloadCompleteListener listener;
	private final NotificationManager manager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int id = nextId++;
	private ApkLoadTask task;
	private RemoteViews views;
	private Notification.Builder builder;
	/**
	 * Starts at -1 so that the first onProgress(0, 1) differs and always posts the notice.
	 */
	private int percent = -1;

	public DownloadNotification(Context context, DownloadCompleteListener listener) {
		this.context = context;
		this.listener = listener;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
	}

	public void bind(ApkLoadTask task) {
		this.task = task;
		views = new RemoteViews(context.getPackageName(), R.layout.notify_download_progress);
		builder = new Notification.Builder(context, CHANNEL).setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(task.getIcon()).setContentTitle(task.getName())
				.setCustomContentView(views).setOngoing(true);
		// Posted before attaching the listener. If the task has already finished, setLoadListener
		// delivers at once and onComplete cancels the notice; posting 0% after that would bring
		// back a stale notice.
		onProgress(0, 1);
		task.setLoadListener(this);
	}

	@Override
	public synchronized void onProgress(int progress, int length) {
		// 100L forces long arithmetic. 30,000,000 of 50,000,000 bytes gives 3,000,000,000, which
		// overflows an int but yields 60 in long arithmetic. A length of 0 or less shows 0%.
		int p = length > 0 ? (int) (progress * 100L / length) : 0;
		if (p != percent) {
			percent = p;
			views.setProgressBar(R.id.progressBar, 100, p, false);
			views.setTextViewText(R.id.percentTip, p + "%");
			manager.notify(id, builder.build());
		}
	}

	@Override
	public void onComplete(final File file) {
		manager.cancel(id);
		// LoadTask delivers on whatever thread loaded or set the listener, so the work is posted
		// to the main looper before startActivity or the listener runs.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(file, task.getTid(), task.getPackage_name());
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onFail() {
		manager.notify(id, builder.setOngoing(false).setCustomContentView(null)
				.setContentText(context.getString(R.string.download_app_again)).build());
	}
}
