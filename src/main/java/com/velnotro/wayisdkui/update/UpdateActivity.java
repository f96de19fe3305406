/*
 * Shows an update prompt for the host app, filling the title and version lines from the launching
 * Intent and offering one of two button panels depending on whether a companion package is
 * installed. onCreate registers the instance in WayiSDKManager.updateActivity and then runs
 * initView before getExtras, because getExtras writes into views that initView looked up. Every
 * click goes through one shared listener that picks an action by view tag. Download actions store
 * a URL in path and start DownloadService with it, and GetUrl returns that same path. onDestroy
 * dismisses the progress dialog and clears the static reference.
 */
package com.velnotro.wayisdkui.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.WayiSDKManager;

@SuppressLint("ClickableViewAccessibility")
public class UpdateActivity extends Activity {
	private TextView tvTitle;
	private TextView tvNewVersion;
	private TextView tvNowVersion;
	/**
	 * One of these two panels is made visible in getExtras, and the other keeps the visibility the
	 * layout gives it.
	 */
	private RelativeLayout rltNoWayiFrees;
	private RelativeLayout rltHasWayiFrees;
	/**
	 * Created in initView, shown when a download starts and dismissed in onDestroy.
	 */
	public ShowProgressBarDialog showProgressBarDialog;
	/**
	 * URL taken from the apk extra; while it is empty, downloadAPK does nothing.
	 */
	private String apk = "";
	/**
	 * URL of the latest download request, written by installationWayiFrees or downloadAPK just
	 * before download reads it.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static handle to this activity, set here and cleared in onDestroy.
		WayiSDKManager.updateActivity = this;
		initView();
		getExtras();
	}

	private void initView() {
		// The layout and every view id are looked up by string name through MethodDef.
		setContentView(MethodDef.getLayout(this, "update"));
		// Sizes below are base values multiplied by scaleWidth and truncated to int; with
		// scaleWidth 2.0 the 56 title height becomes 112 px and 12.5 padding becomes 25, while 1.5
		// turns 12.5 into 18.75 and then 18.
		MethodDef.DisplayScale displayScale = MethodDef.getDisplayScale(UpdateActivity.this);
		RelativeLayout rltTitle = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltTitle"));
		tvTitle = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvTitle"));
		final View vMask = this.findViewById(MethodDef.getId(UpdateActivity.this, "vMask"));
		ImageView ivCancel = (ImageView) this.findViewById(MethodDef.getId(UpdateActivity.this, "ivCancel"));
		ivCancel.setTag("ivCancel");
		ivCancel.setOnClickListener(onClickListener);
		// While the cancel icon is pressed, vMask is shown over it as press feedback and hidden
		// again on release.
		ivCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					vMask.setVisibility(android.view.View.VISIBLE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					vMask.setVisibility(android.view.View.GONE);
				}
				// Returning false leaves the event unconsumed, so the click listener still gets it
				// and cancel() runs.
				return false;
			}
		});
		RelativeLayout rltVersion = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltVersion"));
		tvNewVersion = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvNewVersion"));
		tvNowVersion = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvNowVersion"));
		RelativeLayout rltLine = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltLine"));
		// Only horizontal padding is set here; top and bottom stay 0.
		rltLine.setPadding((int)(12.5 * displayScale.scaleWidth), 0, (int)(12.5 * displayScale.scaleWidth), 0);
		View vLine = this.findViewById(MethodDef.getId(UpdateActivity.this, "vLine"));
		TextView tvUpdateMode = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvUpdateMode"));
		rltHasWayiFrees = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltHasWayiFrees"));
		RelativeLayout rltOpenWayiFrees = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltOpenWayiFrees"));
		TextView tvOpenWayiFrees = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvOpenWayiFrees"));
		Button btnOpenWayiFrees = (Button) this.findViewById(MethodDef.getId(UpdateActivity.this, "btnOpenWayiFrees"));
		btnOpenWayiFrees.setTag("btnOpenWayiFrees");
		btnOpenWayiFrees.setOnClickListener(onClickListener);
		RelativeLayout rltHDownloadAPK = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltHDownloadAPK"));
		TextView tvHDownloadAPK = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvHDownloadAPK"));
		Button btnHDownloadAPK = (Button) this.findViewById(MethodDef.getId(UpdateActivity.this, "btnHDownloadAPK"));
		btnHDownloadAPK.setTag("btnHDownloadAPK");
		btnHDownloadAPK.setOnClickListener(onClickListener);
		rltNoWayiFrees = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltNoWayiFrees"));
		RelativeLayout rltInstallationWayiFrees = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltInstallationWayiFrees"));
		TextView tvInstallationWayiFrees = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvInstallationWayiFrees"));
		TextView tvInstallationWayiFreesA = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvInstallationWayiFreesA"));
		TextView tvInstallationWayiFreesB = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvInstallationWayiFreesB"));
		TextView tvInstallationWayiFreesC = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvInstallationWayiFreesC"));
		Button btnInstallationWayiFrees = (Button) this.findViewById(MethodDef.getId(UpdateActivity.this, "btnInstallationWayiFrees"));
		btnInstallationWayiFrees.setTag("btnInstallationWayiFrees");
		btnInstallationWayiFrees.setOnClickListener(onClickListener);
		RelativeLayout rltNDownloadAPK = (RelativeLayout) this.findViewById(MethodDef.getId(UpdateActivity.this, "rltNDownloadAPK"));
		TextView tvNDownloadAPK = (TextView) this.findViewById(MethodDef.getId(UpdateActivity.this, "tvNDownloadAPK"));
		Button btnNDownloadAPK = (Button) this.findViewById(MethodDef.getId(UpdateActivity.this, "btnNDownloadAPK"));
		btnNDownloadAPK.setTag("btnNDownloadAPK");
		btnNDownloadAPK.setOnClickListener(onClickListener);
		rltTitle.getLayoutParams().height = (int)(56f * displayScale.scaleWidth);
		ivCancel.getLayoutParams().width = (int)(56f * displayScale.scaleWidth);
		ivCancel.getLayoutParams().height = (int)(56f * displayScale.scaleWidth);
		vMask.getLayoutParams().width = (int)(56f * displayScale.scaleWidth);
		vMask.getLayoutParams().height = (int)(56f * displayScale.scaleWidth);
		// The divider is a fixed 1 px high and is not scaled.
		vLine.getLayoutParams().height = 1;
		btnOpenWayiFrees.getLayoutParams().width = (int)(301f * displayScale.scaleWidth);
		btnOpenWayiFrees.getLayoutParams().height = (int)(76f * displayScale.scaleWidth);
		btnHDownloadAPK.getLayoutParams().width = (int)(301f * displayScale.scaleWidth);
		btnHDownloadAPK.getLayoutParams().height = (int)(76f * displayScale.scaleWidth);
		btnInstallationWayiFrees.getLayoutParams().width = (int)(301f * displayScale.scaleWidth);
		btnInstallationWayiFrees.getLayoutParams().height = (int)(76f * displayScale.scaleWidth);
		btnNDownloadAPK.getLayoutParams().width = (int)(301f * displayScale.scaleWidth);
		btnNDownloadAPK.getLayoutParams().height = (int)(76f * displayScale.scaleWidth);
		// The raw display size picks the layout: a display wider than tall gets the landscape
		// paddings.
		WindowManager wm = (WindowManager) UpdateActivity.this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width > height) {
			tvNewVersion.setPadding((int)(12.5 * displayScale.scaleWidth), (int)(18.75 * displayScale.scaleWidth), 0, (int)(18.75 * displayScale.scaleWidth));
			tvNowVersion.setPadding((int)(56.25 * displayScale.scaleWidth), (int)(18.75 * displayScale.scaleWidth), 0, (int)(18.75 * displayScale.scaleWidth));
			tvUpdateMode.setPadding((int)(12.5 * displayScale.scaleWidth), (int)(18.75 * displayScale.scaleWidth), 0, 0);
			rltHasWayiFrees.setPadding(0, (int)(50f * displayScale.scaleWidth), 0, 0);
			tvOpenWayiFrees.setPadding(0, 0, (int)(21.875 * displayScale.scaleWidth), 0);
			tvHDownloadAPK.setPadding(0, 0, (int)(21.875 * displayScale.scaleWidth), 0);
			tvInstallationWayiFrees.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, 0);
			tvInstallationWayiFreesA.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, 0);
			tvInstallationWayiFreesB.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, 0);
			tvInstallationWayiFreesC.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, (int)(25f * displayScale.scaleWidth));
			// Each action row takes half the display width, for example 960 px on a display 1920
			// px wide.
			rltOpenWayiFrees.getLayoutParams().width = width / 2;
			rltHDownloadAPK.getLayoutParams().width = width / 2;
			rltInstallationWayiFrees.getLayoutParams().width = width / 2;
			rltNDownloadAPK.getLayoutParams().width = width / 2;
		} else {
			// Portrait branch: tvTitle, rltHDownloadAPK, tvNDownloadAPK and rltVersion are
			// adjusted only here, and the half-width row sizes are not applied.
			tvTitle.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, 0);
			tvNewVersion.setPadding((int)(12.5 * displayScale.scaleWidth), (int)(31.25 * displayScale.scaleWidth), 0, 0);
			tvNowVersion.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, (int)(31.25 * displayScale.scaleWidth));
			tvUpdateMode.setPadding((int)(12.5 * displayScale.scaleWidth), (int)(25f * displayScale.scaleWidth), 0, 0);
			rltHasWayiFrees.setPadding(0, (int)(25f * displayScale.scaleWidth), 0, 0);
			tvOpenWayiFrees.setPadding(0, 0, (int)(18.75 * displayScale.scaleWidth), 0);
			rltHDownloadAPK.setPadding(0, (int)(50f * displayScale.scaleWidth), 0, 0);
			tvHDownloadAPK.setPadding(0, 0, (int)(18.75 * displayScale.scaleWidth), 0);
			tvInstallationWayiFrees.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, 0);
			tvInstallationWayiFreesA.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, 0);
			tvInstallationWayiFreesB.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, 0);
			tvInstallationWayiFreesC.setPadding((int)(12.5 * displayScale.scaleWidth), 0, 0, (int)(25f * displayScale.scaleWidth));
			tvNDownloadAPK.setPadding((int)(12.5 * displayScale.scaleWidth), (int)(56.25 * displayScale.scaleWidth), 0, (int)(25f * displayScale.scaleWidth));
			rltVersion.getLayoutParams().height = (int)(109f * displayScale.scaleWidth);
		}
		// The dialog is created, shown and dismissed once here, so the show() calls in
		// installationWayiFrees and downloadAPK and the dismiss() in onDestroy act on an existing
		// instance.
		showProgressBarDialog = new ShowProgressBarDialog(UpdateActivity.this);
		showProgressBarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showProgressBarDialog.show();
		showProgressBarDialog.dismiss();
	}

	private void getExtras() {
		// Expects the launching Intent to carry the extras appName, newVersion, nowVersion and
		// apk; a missing name or version is joined into the text as the word null.
		Bundle extras = this.getIntent().getExtras();

		String appName = extras.getString("appName");
		String newVersion = extras.getString("newVersion");
		String nowVersion = extras.getString("nowVersion");
		apk = extras.getString("apk");

		// Localized labels are looked up by resource name and joined with the extra values.
		tvTitle.setText(appName + MethodDef.getString(UpdateActivity.this, "update"));
		tvNewVersion.setText(MethodDef.getString(UpdateActivity.this, "new_version") + newVersion);
		tvNowVersion.setText(MethodDef.getString(UpdateActivity.this, "now_version") + nowVersion);

		// Only one panel is made visible, chosen by whether the companion package is installed.
		if (checkWayiFrees()) {
			rltHasWayiFrees.setVisibility(View.VISIBLE);
		} else {
			rltNoWayiFrees.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * PackageManager throws NameNotFoundException for a package that is not installed; the catch
	 * swallows it, so packageInfo stays null and the result is false.
	 */
	private boolean checkWayiFrees() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.velnotro.wayifrees", 0);
		} catch (Exception e) {

		}
		if(packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shared by the cancel icon and four buttons; the tags set in initView must match these
	 * literals exactly, and a view with any other tag is ignored.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();

			if (tag.equals("ivCancel")) {
				cancel();
			} else if (tag.equals("btnOpenWayiFrees")) {
				openWayiFrees();
			} else if (tag.equals("btnHDownloadAPK")) {
				downloadAPK();
			} else if (tag.equals("btnInstallationWayiFrees")) {
				installationWayiFrees();
			} else if (tag.equals("btnNDownloadAPK")) {
				downloadAPK();
			}
		}
	};

	private void cancel() {
		UpdateActivity.this.finish();
	}

	private void openWayiFrees() {
		// Launches the companion app and passes it this app's package name under the key
		// packageName.
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.velnotro.wayifrees");
		Bundle bundle = new Bundle();
		bundle.putString("packageName", UpdateActivity.this.getPackageName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void installationWayiFrees() {
		showProgressBarDialog.show();
		// The companion installer always uses this fixed URL instead of the apk extra.
		path = "https://downloads.example/download/app/client.apk";
		download();
	}

	private void downloadAPK() {
		// An empty apk extra ends here, before the progress dialog is shown.
		if(apk.equals("")) {
			return;
		}
		showProgressBarDialog.show();
		// path must be set before download(), which copies it into the service Intent.
		path = apk;
		download();
	}

	private void download() {
		Bundle bundle = new Bundle();
		Intent service = new Intent();
		// Explicit Intent to DownloadService carrying the URL under the key url; a repeat call
		// while the service runs delivers a new start command to the same service.
		service.setClass(UpdateActivity.this, DownloadService.class);
		bundle.putString("url", path);
		service.putExtras(bundle);
		startService(service);
	}

	/**
	 * Returns the URL of the latest download request, or an empty string before any request.
	 */
	public String GetUrl() {
		return path;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving this activity's window.
		showProgressBarDialog.dismiss();
		// Clears the handle set in onCreate, so WayiSDKManager no longer points at the finished
		// activity.
		WayiSDKManager.updateActivity = null;
	}

}
