/*
 * Runs APK downloads started by intents, saving each under an Apps folder on external storage and
 * opening the package installer when one finishes. Each start builds a DownloadFile whose listener
 * forwards percentage progress to the update activity's dialog and counts itself off when it ends.
 * The service stops itself once no download is left. Pause, Start, Cancel and IsDownload act on
 * the most recently started download only.
 */
package com.velnotro.wayisdkui.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import java.io.File;

/**
 * 下載APK Service
 */
public class DownloadService extends Service {
	private DownloadFile downloadFile;
	// Downloads still running: each keeps its own url, path and size, and the last to end stops the service.
	private int downloads;

	private boolean isChange = true;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			String url = intent.getExtras().getString("url");
			// The file name is the URL's last path segment, e.g. .../files/game.apk is saved as
			// Apps/game.apk.
			String savePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + MethodDef.getString(this, "wayifrees") + File.separator
					+ "Apps" + File.separator
					+ url.substring(url.lastIndexOf("/") + 1);

			downloadApp(url, savePath);
		}
	}

	/**
	 * 下載APP
	 */
	private void downloadApp(final String url, final String savePath) {
		downloadFile = new DownloadFile();
		downloads++;
		downloadFile
				.setOnCallbackListener(new DownloadFile.OnCallbackListener() {
					private int totalSize;

					@Override
					public void onSuccess() {
						installApp(savePath);
						stopService();
					}

					@Override
					public void onSetFileSize(int fileSize) {
						totalSize = fileSize;
					}

					@Override
					public void onSetDownloadFileSize(int downLoadFileSize) {
						// Progress is a fraction of the size reported first, e.g. 512 of 2048
						// bytes gives 0.25 and shows 25; only the dialog whose activity has the
						// same URL is updated.
						double fProgress = (double) downLoadFileSize
								/ totalSize;
						if (isChange && WayiSDKManager.updateActivity != null &&
								WayiSDKManager.updateActivity.showProgressBarDialog != null
								&& WayiSDKManager.updateActivity.GetUrl()
										.equals(url)) {
							WayiSDKManager.updateActivity.showProgressBarDialog
									.SetDownloadMessage((int) (fProgress * 100));
						}
					}

					@Override
					public void onFailure(String msg) {
						if (msg.equals("已下載")) {
							installApp(savePath);
						}
						stopService();
					}
				});
		downloadFile.Download(this, url, savePath, true);
	}

	/**
	 * 安裝APP
	 */
	private void installApp(String savePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + savePath),
				"application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		if (WayiSDKManager.updateActivity != null)
			WayiSDKManager.updateActivity.finish();
	}

	/**
	 * 停止Service
	 */
	private void stopService() {
		// Cancel also counts a download off here, since a cancelled download posts neither success
		// nor failure.
		if (--downloads > 0)
			return;
		isChange = false;
		stopSelf();
	}

	public void Cancel() {
		downloadFile.Cancel();
		stopService();
	}

	public void Pause() {
		downloadFile.Pause();
	}

	public void Start() {
		downloadFile.Start();
	}

	public boolean IsDownload() {
		return downloadFile.IsDownload();
	}
	
}
