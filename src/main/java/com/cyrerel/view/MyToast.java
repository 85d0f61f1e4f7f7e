package com.cyrerel.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.VelreVex.Awesome.R;

/** 带成功/失败标记的提示 */
public class MyToast {

	public static void showOkToast(Context context, boolean ok, String text) {
		View view = View.inflate(context, R.layout.toast, null);
		((ImageView) view.findViewById(R.id.iv_img))
				.setImageResource(ok ? R.drawable.success : R.drawable.failure);
		((TextView) view.findViewById(R.id.tv_result)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
