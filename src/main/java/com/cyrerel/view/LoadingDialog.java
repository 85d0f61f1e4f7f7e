package com.cyrerel.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.VelreVex.Awesome.R;

/** 加载中对话框 */
public class LoadingDialog extends Dialog {
	private TextView tvMsg;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.view_tips_loading);
		tvMsg = (TextView) findViewById(R.id.tips_loading_msg);
	}

	public void setText(String text) {
		tvMsg.setText(text);
	}
}
