/*
 * Clickable text span that draws its text in a resource color with no underline and, when tapped,
 * opens one of two URLs from WayiLibManager through an ACTION_VIEW intent. The item number given
 * at construction selects the URL.
 */
package com.velnotro.wayisdkui.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velnotro.wayisdkapi.WayiLibManager;

public class NoLineClickSpan extends ClickableSpan {
	
	public NoLineClickSpan(Activity ac,int item) { 
		activity=ac;
		itemType = item;
	} 
	
	private Activity activity;   
    private int itemType;//點擊文字的類型 

       @Override
	public void updateDrawState(TextPaint ds) { 
		try { 
			// If the color lookup fails, the exception is printed and the text keeps its default
			// paint.
			ds.setColor(activity.getResources().getColor(MethodDef.getColor(activity,"textview_style")));
			ds.setUnderlineText(false);
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
	} 
	
	@Override
	public void onClick(View view) { 
		processHyperLinkClick(itemType); 
	} 
	
	private void processHyperLinkClick(int itemType) { 
		Uri uri = Uri.parse(""); 
		// Item 1 opens the personal info protection URL and item 2 the membership consent URL; any
		// other number leaves the empty Uri.
		switch (itemType) { 
		case 1: 
			uri = Uri.parse(WayiLibManager.getPersonalInfoProtectionUrl()); 
			break;   
		case 2: 
			uri = Uri.parse(WayiLibManager.getApplyFormembershipConsent()); 
			break;   
		} 
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		activity.startActivity(intent); 
	}
}
