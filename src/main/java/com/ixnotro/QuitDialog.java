/*
 * Full-screen translucent dialog with a message and two buttons whose labels and click handlers
 * come only from callers through the setters. It sets no click behaviour of its own, so a button
 * does nothing until a listener is passed.
 */
package com.ixnotro;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

public class QuitDialog extends Dialog {


	public Button mYes;
	public Button mQuit;
	private TextView mMsg;

	public QuitDialog(Activity context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		

		setContentView(R.layout.adc_quit_dialog);
		
		this.mYes = (Button) findViewById(R.id.adc_btn_yes);
		this.mQuit = (Button) findViewById(R.id.adc_btn_quit);
		this.mMsg = (TextView) findViewById(R.id.adc_quit_text);

	}

	
	public void setYesMsg(String msg){
		mYes.setText(msg);
	}
	
	public void setNoMsg(String msg){
		mQuit.setText(msg);
	}
	
	public void setYesClickListner(android.view.View.OnClickListener listner){
		mYes.setOnClickListener(listner);
	}
	
	public void setNoClickListner(android.view.View.OnClickListener listner){
		mQuit.setOnClickListener(listner);
	}
	
	public void setTitleMsg(String msg){
		mMsg.setText(msg);
	}
}
