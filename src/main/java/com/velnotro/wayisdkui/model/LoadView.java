/*
 * An inline loading indicator: a small spinner with a text label to its right, both centred
 * vertically inside an inner RelativeLayout. The constructor sets a default label and spinner.
 * setProgressStyle swaps in a new spinner but keeps the old id and layout params, so the label's
 * RIGHT_OF rule still points at it.
 */
package com.velnotro.wayisdkui.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadView extends LinearLayout{
	public static final int STYLE_BLACK = 1;
	public static final int STYLE_WHITE = 2;

	private ProgressBar 	pgBar;
	private TextView 		textView;

	private RelativeLayout 	contentLayout;
	private RelativeLayout.LayoutParams 	pgParams, centerParams;
	private Context 		context;

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		contentLayout = new RelativeLayout(context);
		addView(contentLayout);

		// Fixed ids are needed because RelativeLayout rules refer to views by id; the spinner's id
		// is set before the label's rule reads it.
		int PROGRESSBAR_ID = 202;
		pgParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		pgBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		pgBar.setId(PROGRESSBAR_ID);
		contentLayout.addView(pgBar, 0, pgParams);

		int TEXTVIEW_ID = 201;
		centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		centerParams.addRule(RelativeLayout.RIGHT_OF, pgBar.getId());
		textView = new TextView(context);
		textView.setId(TEXTVIEW_ID);
		// A default label shown until setText is called; setText adds the "..." itself.
		textView.setText("讀取中...");
		textView.setTextSize(14.0f);
		textView.setTextColor(0xff000000);
		contentLayout.addView(textView, 1, centerParams);
	}

	/**
	 * A style other than the two constants falls through the switch, and the same spinner is
	 * removed and re-added at index 0 unchanged.
	 */
	public void setProgressStyle(int style) {
		// the progress bar lives in contentLayout, not directly in this view
		contentLayout.removeView(pgBar);
		int id = pgBar.getId();

		switch (style) {
		// The black style is the same inverse small spinner the constructor creates.
		case STYLE_BLACK:
			pgBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
			break;
		case STYLE_WHITE:
			pgBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			break;
		}

		// Reusing pgParams keeps the vertical centering, and the id the label's RIGHT_OF rule, for
		// the replacement bar.
		pgBar.setId(id);
		contentLayout.addView(pgBar, 0, pgParams);
	}

	/**
	 * The text "Loading" is shown as "Loading...", so callers pass text without trailing dots.
	 */
	public void setText(String string) {
		textView.setText(string + "...");
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

}
