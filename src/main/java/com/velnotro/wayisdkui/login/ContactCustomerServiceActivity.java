/*
 * Shows a static customer service contact page, running the mail and phone text from the layout
 * through MethodDef.toDBC and then stringFilter before displaying it again.
 */
package com.velnotro.wayisdkui.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.velnotro.wayisdkui.model.MethodDef;

public class ContactCustomerServiceActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(MethodDef.getLayout(this, "contact_customer_service"));
		
		TextView tvMail = (TextView)findViewById(MethodDef.getId(this, "tvMail"));
		tvMail.setText(MethodDef.stringFilter(MethodDef.toDBC(tvMail.getText().toString())));
		
		TextView tvPhone = (TextView)findViewById(MethodDef.getId(this, "tvPhone"));
		tvPhone.setText(MethodDef.stringFilter(MethodDef.toDBC(tvPhone.getText().toString())));
	}

}
