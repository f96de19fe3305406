/*
 * Shows download progress as a percentage in a dialog whose layout, views and background are
 * looked up by resource name, with the progress bar sized to half the screen width.
 */
package com.velnotro.wayisdkui.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnotro.wayisdkui.model.MethodDef;

public class ShowProgressBarDialog extends Dialog {
	private Context context;
	private TextView tv;
	private ProgressBar pbDownload;
	
	private OnBackPressedCallBackListener onBackPressedCallBackListener;
	public interface OnBackPressedCallBackListener
	{
		public abstract void onBackPressed();
	}
	public ShowProgressBarDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().setBackgroundDrawable(MethodDef.getDrawable(context, "dialogbackgroud"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MethodDef.getLayout(context, "show_progressbar_dialog"));
		tv = (TextView) findViewById(MethodDef.getId(context, "tv"));
		pbDownload = (ProgressBar) findViewById(MethodDef.getId(context, "pbDownload"));
		// A maximum of 100 lets the value passed to SetDownloadMessage be read directly as a
		// percent.
		pbDownload.setMax(100);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		int width = display.getWidth();
		pbDownload.getLayoutParams().width = width / 2;
		
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Valid only after onCreate has run, since the text and progress views are found there.
	 */
	public void SetDownloadMessage(int Progress)
	{
		tv.setText(MethodDef.getString(context, "download_data") + " "+ Progress +"%");
		pbDownload.setProgress(Progress);
		pbDownload.setVisibility(View.VISIBLE);
	}
	
	public void setOnBackPressedCallBackListener(OnBackPressedCallBackListener onBackPressedCallBackListener)
	{
		this.onBackPressedCallBackListener=onBackPressedCallBackListener;
	}
	@Override
	public void onBackPressed() {
		if(onBackPressedCallBackListener!=null)
		{
			dismiss();
			onBackPressedCallBackListener.onBackPressed();
		}
	}
	
}
