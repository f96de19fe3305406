/*
 * Downloads a URL to a file on a background thread and reports size, progress and outcome to a
 * listener through a Handler, so the callbacks run on the thread that created the instance.
 * Download checks the target file and the network, then starts a LoadThread. The thread streams 1
 * KB chunks into savePath and posts message codes. The Handler reads the shared fileSize and
 * downLoadFileSize fields when it handles each code, and Pause, Start and Cancel flip flags that
 * the read loop checks between chunks.
 */
package com.velnotro.wayisdkui.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velnotro.wayisdkui.model.MethodDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("HandlerLeak")
public class DownloadFile {
	
	private OnCallbackListener onCallbackListener;
	
	/**
	 * A successful run delivers onSetFileSize once, before any onSetDownloadFileSize, and a
	 * cancelled run posts neither onSuccess nor onFailure.
	 */
	public interface OnCallbackListener
	{
		public abstract void onSuccess();
		public abstract void onFailure(String msg);
		public abstract void onSetFileSize(int fileSize);
		public abstract void onSetDownloadFileSize(int downLoadFileSize);
	}

	// Set by Cancel and Pause on the caller's thread and read by the download's thread.
	private volatile boolean isCancel = false;
	private volatile boolean isDownload = true;
	/**
	 * Written by the download thread and read by the Handler, so a progress callback sees the
	 * count when the message is handled, not when it was sent.
	 */
	private int fileSize;
	private int downLoadFileSize;
	private String download_url;
	private String savePath;
	private InputStream is;
	private FileOutputStream fos;
	private byte[] buf;

	
	private class LoadThread extends Thread {
		public void run() {
			try {
				URL url = new URL(download_url);
				URLConnection conn = url.openConnection();
				is = conn.getInputStream();
				fileSize = conn.getContentLength();// 根据响应获取文件大小
				// getContentLength gives -1 when no length is sent, and a known total is needed
				// for the end-of-stream check and for percentages.
				if (fileSize <= 0)
					throw new RuntimeException("無法獲知文件大小 ");
				if (is == null)
					throw new RuntimeException("stream is null");

				if (UseFile.CreateFile(savePath)) {
					buf = new byte[1024];
					fos = new FileOutputStream(savePath);

					downLoadFileSize = 0;
					handler.sendEmptyMessage(TAG_FileSize);

					// While paused the loop keeps spinning without reading and leaves only on end
					// of stream or once Cancel is seen.
					for (;;) {
						if (isDownload) {
							int numread = is.read(buf);
							if (numread == -1) {
								// End of stream short of fileSize, e.g. 1500 of 2048 bytes, goes
								// to the error path, which deletes the file.
								if (downLoadFileSize < fileSize)
									throw new RuntimeException("下載中斷");
								break;
							}

							fos.write(buf, 0, numread);
							downLoadFileSize = downLoadFileSize + numread;
							handler.sendEmptyMessage(TAG_DownloadFileSize);
						}

						if (isCancel)
							break;
					}

					// Success is posted only if the run is neither cancelled nor paused at this
					// point.
					if (isCancel == false && isDownload) {
						handler.sendEmptyMessage(TAG_Success);
					} else if (isCancel) {
						UseFile.DeleteFile(savePath);
					}

					try {
						is.close();
						fos.close();
					} catch (Exception ex) {
					}
					handler.sendEmptyMessage(TAG_DownloadFileSize);
				} else {
					handler.sendEmptyMessage(TAG_SDError);
				}
			} catch (Exception e) {
				// Each stream is closed in its own try because either may still be null when an
				// earlier step failed.
				try {
					is.close();
				} catch (Exception ex) {
				}
				try {
					fos.close();
				} catch (Exception ex) {
				}
				// A partial file is not kept, so it is never taken for a finished download.
				UseFile.DeleteFile(savePath);
				handler.sendEmptyMessage(TAG_Error);
				e.printStackTrace();
			}
		}
	}

	private final int TAG_FileSize = 0x00, TAG_DownloadFileSize = 0x01, TAG_Success = 0x02;
	private final int TAG_SDError = 0x03, TAG_Error = 0x04;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
			} else {
				switch (msg.what) {
				case TAG_FileSize:
					if (onCallbackListener != null) {
						onCallbackListener.onSetFileSize(fileSize);
					}
					break;
				case TAG_DownloadFileSize:
					if (onCallbackListener != null) {
						onCallbackListener
								.onSetDownloadFileSize(downLoadFileSize);
					}
					break;
				case TAG_Success:
					if (onCallbackListener != null) {
						onCallbackListener.onSuccess();
					}
					break;
				case TAG_SDError:
					if (onCallbackListener != null) {
						onCallbackListener.onFailure("請確認是否可使用SD卡");
					}
					break;
				case TAG_Error:
					if (onCallbackListener != null) {
						onCallbackListener.onFailure("下載失敗,此檔案錯誤!");
					}
					break;
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * With isAddLast true an existing file is downloaded again, and with it false an existing file
	 * is reported as already downloaded; these failures reach the listener on the caller's thread.
	 */
	public void Download(Context context, String url, String savePath, boolean isAddLast)
	{
		this.download_url = url;
		this.savePath = savePath;
		
		File downloadFile = new File(savePath);
		if (!downloadFile.exists()
				|| (downloadFile.exists() && isAddLast) == true) {
			boolean isCanDownload = MethodDef.checkNetwork(context);
			if (isCanDownload == true) {
				new LoadThread().start();
			} else {
				if (onCallbackListener != null) {
					onCallbackListener.onFailure("您目前的網路品質不佳，請稍後再試");
				}
			}
		} else {
			if (onCallbackListener != null) {
				onCallbackListener.onFailure("已下載");
			}
		}
	}

	// 取消下载
	public void Cancel() {
		isCancel = true;
		UseFile.DeleteFile(savePath);//取消刪除下載檔
	}
	
	// 暂停
	public void Pause() {
		isDownload = false;
	}

	// 开始
	public void Start() {
		isDownload = true;
	}
	
	//是否開始下載
	public boolean IsDownload()
	{
		return isDownload;
	}
	
	public void setOnCallbackListener(OnCallbackListener onCallbackListener)
	{
		this.onCallbackListener = onCallbackListener;
	}
}
