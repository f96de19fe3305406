/*
 * A reusable dialog with a title, a description, a close button and two action buttons, built from
 * the "custom_dialog" layout and sized with MethodDef display scaling. Callers attach their own
 * listeners to the public btnTop and btnBottom and dismiss the public dialog themselves; only the
 * close button dismisses it on its own.
 */
package com.velnotro.wayisdkui.model;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomDialog {
	public Dialog		dialog;
	private TextView 	tvTitle, tvDescription;
	/**
	 * These are public so subclasses such as AccountSettingsDialog can hide them or replace their
	 * listeners after construction.
	 */
	public Button  		btnTop, btnBottom;
	
	public CustomDialog(final Activity activity) {	
		dialog = new Dialog(activity, MethodDef.getStyle(activity, "dialog"));
		dialog.setContentView(MethodDef.getLayout(activity, "custom_dialog"));
		RelativeLayout rltDialog = (RelativeLayout) dialog.findViewById(MethodDef.getId(activity, "rltDialogboxDn"));
		ImageView ivDialog = (ImageView) dialog.findViewById(MethodDef.getId(activity, "ivDialogboxUp"));
		tvTitle = (TextView) dialog.findViewById(MethodDef.getId(activity, "tvTitle"));
		Button btnClose = (Button) dialog.findViewById(MethodDef.getId(activity, "btnClose"));
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvDescription = (TextView) dialog.findViewById(MethodDef.getId(activity, "tvDescription"));
		btnTop = (Button) dialog.findViewById(MethodDef.getId(activity, "btnTop"));
		btnBottom = (Button) dialog.findViewById(MethodDef.getId(activity, "btnBottom"));
		
		MethodDef.DisplayScale ds = MethodDef.getDisplayScale(activity);
		MethodDef.setDisplayScale(30, 30, btnClose, ds);
		MethodDef.setDisplayScale(333, 65, btnTop, ds);
    	MethodDef.setDisplayScale(333, 65, btnBottom, ds);
		// The outer layout gets a single 430 value, while the other views get width and height
		// pairs.
		MethodDef.setDisplayScale(430, rltDialog, ds);
		MethodDef.setDisplayScale(400, 60, ivDialog, ds);
	}
	
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	public void setDescription(String description) {
		tvDescription.setText(description);
	}
	
	/**
	 * It returns the single Dialog built in the constructor, not a new one, so callers still have
	 * to call show().
	 */
	public Dialog onCreateDialog() {
		return dialog;
	}
}
