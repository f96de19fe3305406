package com.velnotro.wayisdkui.model;

import android.app.Activity;

/**
 * A CustomDialog that asks to confirm (top button) or cancel (bottom button).
 */
public class WarningDialog extends CustomDialog {
	public WarningDialog(Activity activity) {
		super(activity);
		setTitle(MethodDef.getString(activity, "prompt"));
		btnTop.setText(MethodDef.getString(activity, "determine"));
		btnBottom.setText(MethodDef.getString(activity, "cancel"));
	}
}
