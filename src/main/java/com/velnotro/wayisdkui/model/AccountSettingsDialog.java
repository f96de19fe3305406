/*
 * An account-settings dialog built on CustomDialog, with buttons that depend on the session's
 * login type. For quick or not-logged-in sessions, the top button offers binding and the bottom
 * button offers switching account, each after a WarningDialog confirms it. For other login types
 * the top button is hidden, and the bottom button opens StartActivity directly.
 */
package com.velnotro.wayisdkui.model;

import android.app.Activity;
import android.view.View;

import com.velnotro.wayisdkapi.classdef.LoginResponseData;

public class AccountSettingsDialog extends CustomDialog {	
	public AccountSettingsDialog(final Activity activity, final LoginResponseData loginResponseData) {
		super(activity);
		
		// Accounts that are neither quick nor logged out are already real accounts, so binding is
		// hidden and the text explains switching.
		if (loginResponseData.loginType != WayiSDKManager.QUICK_LOGIN && loginResponseData.loginType != WayiSDKManager.NOT_LOGIN) {
			btnTop.setVisibility(View.GONE);
			setDescription(MethodDef.getString(activity, "account_change_message"));
		}
		
		btnTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final WarningDialog warningDialog = new WarningDialog(activity);
				warningDialog.setDescription(MethodDef.getString(activity, "account_binging_warn_message"));
				warningDialog.btnTop.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						warningDialog.dialog.dismiss();
						// The session's uid is passed as the id of the unregistered account to
						// bind.
						ActivityChanges.toBindingAccountActivity(activity, loginResponseData.uid);
					}
				});
				warningDialog.btnBottom.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						warningDialog.dialog.dismiss();
					}
				});
				
				// The warning is shown before this dialog is dismissed; the warning's listeners
				// hold their own reference, so closing this one does not affect them.
				warningDialog.onCreateDialog().show();
				dialog.dismiss();
			}
		});
		btnBottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loginResponseData.loginType == WayiSDKManager.QUICK_LOGIN || loginResponseData.loginType == WayiSDKManager.NOT_LOGIN) {
					final WarningDialog warningDialog = new WarningDialog(activity);
					warningDialog.setDescription(MethodDef.getString(activity, "account_change_warn_message"));
					warningDialog.btnTop.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							warningDialog.dialog.dismiss();
							// showQuick false opens the start screen without the quick-login
							// option.
							ActivityChanges.toStartActivity(activity, false, WayiSDKManager.getLogoImgName());
						}
					});
					warningDialog.btnBottom.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							warningDialog.dialog.dismiss();
						}
					});
					
					warningDialog.onCreateDialog().show();
				} else {
					ActivityChanges.toStartActivity(activity, false, WayiSDKManager.getLogoImgName());
				}
				// This dialog closes on both branches, after the warning or the start screen has
				// been opened.
				dialog.dismiss();
			}
		});
	}
}
