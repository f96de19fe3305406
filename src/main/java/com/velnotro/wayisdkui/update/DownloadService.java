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
	private String savePath;
	private String url;

	private int totalSize;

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
			url = intent.getExtras().getString("url");
			savePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + MethodDef.getString(this, "wayifrees") + File.separator
					+ "Apps" + File.separator
					+ url.substring(url.lastIndexOf("/") + 1);

			downloadApp();
		}
	}

	/**
	 * 下載APP
	 */
	private void downloadApp() {
		downloadFile = new DownloadFile();
		downloadFile
				.setOnCallbackListener(new DownloadFile.OnCallbackListener() {

					@Override
					public void onSuccess() {
						installApp();
						stopService();
					}

					@Override
					public void onSetFileSize(int fileSize) {
						totalSize = fileSize;
					}

					@Override
					public void onSetDownloadFileSize(int downLoadFileSize) {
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
							installApp();
						}
						stopService();
					}
				});
		downloadFile.Download(this, url, savePath, true);
	}

	/**
	 * 安裝APP
	 */
	private void installApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + savePath),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		if (WayiSDKManager.updateActivity != null)
			WayiSDKManager.updateActivity.finish();
	}

	/**
	 * 停止Service
	 */
	private void stopService() {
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
