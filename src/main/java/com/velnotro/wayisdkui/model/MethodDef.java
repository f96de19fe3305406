/*
 * Static helpers for the UI layer: look up resources by name at runtime, build simple alert
 * dialogs, scale views against a 480x800 base layout, and normalize user-entered strings. Most
 * helpers depend on the name-based lookups, so a wrong resource name becomes id 0 and then a
 * lookup exception. Scaling has two steps: getDisplayScale computes the factors for an activity,
 * and setDisplayScale applies them to one view's existing layout params.
 */
package com.velnotro.wayisdkui.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class MethodDef {
	
	/**
	 * Base design resolution that getDisplayScale divides real pixel sizes by, swapped in
	 * landscape; these fields are public and mutable, so a change affects every scale computed
	 * afterwards.
	 */
	public static int resolutionX=480;  //圖訂為基礎解析度
	public static int resolutionY=800;
	
	public static boolean isNullOrEmpty(String s) {
		// Only null and the zero-length string count here; a string of spaces returns false,
		// unlike isEmptyString.
		return (s == null ||s.equals(""));
	}
	
	public static SpannableStringBuilder getHyperlinksStyle(Activity ac) {
		
		// The spans below use fixed character offsets, so this resource text must be at least 18
		// characters long or setSpan throws, and the offsets must follow any change to the text.
		String text = getString(ac,"register_phone_view_agree");
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        
        // Characters 4 to 9 open link type 1 and characters 11 to 17 open link type 2, because the
        // end index is exclusive.
        style.setSpan(new NoLineClickSpan(ac,1), 4, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//設置指定位置的點擊連結 
        style.setSpan(new NoLineClickSpan(ac,2), 11, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//設置指定位置的點擊連結 
        
        return style;
	}
	
	//計算螢幕寬高比例
	public static DisplayScale getDisplayScale(Activity ac){    	
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		DisplayScale sd = new DisplayScale();
    	// In landscape the long side is matched to resolutionY, so 1920x1080 gives scaleWidth
    	// 1920/800 = 2.4 and scaleHeight 1080/480 = 2.25, while portrait 1080x1920 gives 2.25 and
    	// 2.4.
    	if(dm.widthPixels>dm.heightPixels){
    		sd.scaleWidth=(float)dm.widthPixels/resolutionY;
    		sd.scaleHeight=(float)dm.heightPixels/resolutionX;
    	}
    	else{
    		sd.scaleWidth=(float)dm.widthPixels/resolutionX;
    		sd.scaleHeight=(float)dm.heightPixels/resolutionY;
    	}   	
		return sd;
    }
	
	public static void setDisplayScale(float width,float height,View view,DisplayScale sd){    	
		// Writes into the view's current LayoutParams, so the view must already have them; the int
		// cast truncates, e.g. 33 * 2.25 = 74.25 becomes 74.
		view.getLayoutParams().height=(int) (height * sd.scaleHeight);
		view.getLayoutParams().width=(int) (width * sd.scaleWidth);
	}
	
	public static void setDisplayScale(float width,View view,DisplayScale sd){    	
		view.getLayoutParams().width=(int) (width * sd.scaleWidth);
	}
	
	
	//檢查網路狀態
	public static boolean checkNetwork(Context c) 
    {
		ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conMan.getActiveNetworkInfo();
        // A missing network, one that is not connected, or a failover connection all count as
        // offline and show a blocking alert.
        if (network == null || !network.isConnected() || network.isFailover())
        {
        	displayAlert(c,"網路異常","連線異常  請檢查網路狀況","返回", null);			
            return false;
        }
        else
        	return network.isConnected();      //連線是否有效   
    }
	
	//顯示提示訊息(只有OK)
	public static void displayAlert(Context c,String title,String str,String strTobe,DialogInterface.OnClickListener listener){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        builder.setMessage(str);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // Back key and outside taps cannot close the dialog, so only its single button does; with
        // a null listener that button just dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton(strTobe, listener);	            	     	          	
        
        builder.create().show();		
	}
	
	//顯示提示訊息(OK與取消)
	public static AlertDialog displayAlert(Context c,String title,String str,String strTobe,DialogInterface.OnClickListener listener,String strTobeNegtive,DialogInterface.OnClickListener listenerNegtive){
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        builder.setMessage(str);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        builder.setPositiveButton(strTobe, listener);	 
        builder.setNegativeButton(strTobeNegtive,listenerNegtive);           	     	          	       	
                     		    	
		AlertDialog alert= builder.create();
        alert.show();
		return alert;
	}
	
	//隱私權聲明提示框
	public static AlertDialog displayAlert_PrivacyPolicy(Context c,String title,String stringTobePositive,DialogInterface.OnClickListener listenerPositive,String stringTobeNegative,DialogInterface.OnClickListener listenerNegative){
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);
        TextView tv = new TextView(c);
        // The policy text is HTML from a string resource, and the LinkMovementMethod set next is
        // what makes its links respond to taps.
        tv.setText(Html.fromHtml(getString(c,"prompt_privacy_policy")));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(tv);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setCancelable(false);
        builder.setPositiveButton(stringTobePositive, listenerPositive);	 
        builder.setNegativeButton(stringTobeNegative,listenerNegative);           	     	          	       	
        
          		    	
		AlertDialog alert= builder.create();
        alert.show();
		return alert;
	} 
	
	//轉成半形
	public static String toDBC(String input) {
		   char[] c= input.toCharArray(); 
		   
		   for (int i= 0; i<c.length; i++) {
		     // 12288 is the ideographic space U+3000, which becomes an ordinary space.
		     if (c[i]== 12288) {
		       c[i]= (char) 32; 
		       continue;
		     }
		     // Full-width forms U+FF01 to U+FF5E sit 65248 above ASCII, so subtracting that gives
		     // the half-width character; the full-width '!' (65281) becomes 33.
		     if (c[i]>65280&& c[i]<65375)
		        c[i]= (char) (c[i]- 65248); 
		   }
		  
		   return new String(c); 

		  } 

	//過濾特殊符號
	public static String stringFilter(String str){
		// Full-width brackets, '!' and ':' become ASCII, then the corner quotes are deleted and
		// the result trimmed, so "【A】：『B』 " yields "[A]:B"; none of these characters are regex
		// metacharacters.
		String newStr=str.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!").replaceAll("：",":");
		String regEx="[『』]"; 
		Pattern p=Pattern.compile(regEx); 
		Matcher m=p.matcher(newStr); 
		return m.replaceAll("").trim();
	}
	
	//判斷空白與換行
	public static boolean isEmptyString(String str){
		
		// A null string throws here, and an empty one counts as blank.
		if(str.length() == 0) return true;
		for(int i=0 ; i < str.length() ; i++){
			// Only ' ' and '\n' count as blank, so "  \n" gives true while " \t" gives false at
			// the tab.
			if( !(str.substring(i, i + 1).equals(" ")  || str.substring(i, i + 1).equals("\n")) ){
				return false;
			}
		}
		return true;
	}
	
	public static void hideKeyboard(Activity ac,EditText et){
		InputMethodManager imm = (InputMethodManager)ac.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(),0);
	}
	
	public static int getLayout(Context c,String layoutName)
	{
		// getIdentifier searches the app's own package and returns 0 when nothing matches; every
		// lookup method below behaves the same way.
		return c.getResources().getIdentifier(layoutName, "layout", c.getPackageName());
	}
	
	public static int getId(Context c,String idName)
	{
		return c.getResources().getIdentifier(idName, "id", c.getPackageName());
	}
	
	public static int getStringResId(Context c,String stringName)
	{
		return c.getResources().getIdentifier(stringName, "string", c.getPackageName());
	}
	
	public static String getString(Context c,String stringName,Object... key)
	{
		// The extra arguments are format arguments for the resource string; an unknown name gives
		// id 0, and getString then throws Resources.NotFoundException.
		return c.getResources().getString(getStringResId(c,stringName),key);
	}
	
	public static int getDrawableResId(Context c,String darwableName)
	{
		return c.getResources().getIdentifier(darwableName, "drawable", c.getPackageName());
	}
	
	public static Drawable getDrawable(Context c,String darwable)
	{
		return c.getResources().getDrawable(getDrawableResId(c,darwable));
	}
	
	public static int getStyle(Context c,String styleName)
	{
		return c.getResources().getIdentifier(styleName, "style", c.getPackageName());
	}
	
	public static int getColor(Context c,String colorName)
	{
		// Returns the color resource id, not the color value; NoLineClickSpan passes it to
		// getColor.
		return c.getResources().getIdentifier(colorName, "color", c.getPackageName());
	}
	
	/**
	 * Width and height multipliers; the default of 1 leaves sizes unchanged.
	 */
	public static class DisplayScale{
		
		public DisplayScale(){
			this.scaleWidth = 1;
			this.scaleHeight = 1;
		}
		
		public float scaleWidth;
		public float scaleHeight;
	}
		
}
