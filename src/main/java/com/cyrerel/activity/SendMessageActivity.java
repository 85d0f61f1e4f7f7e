package com.cyrerel.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.VelreVex.Awesome.R;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.util.GlobalVariables;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.LoadingDialog;
import com.cyrerel.view.MyToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/** 发送消息到电脑 */
public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
	private EditText etContent;
	private LoadingDialog dialog;
	private String userName, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		setTitle("发送消息");
		etContent = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.layout_send).setOnClickListener(this);
		userName = new GlobalSharedPreferences(this, "User").getString("userName", "");
	}

	@Override
	public void onClick(View v) {
		content = etContent.getText().toString();
		if ("".equals(content.trim())) {
			Toast.makeText(this, "请输入消息内容", Toast.LENGTH_LONG).show();
		} else if (!ToolsUtil.isNetworkAvailable(this)) {
			MyToast.showOkToast(this, false, getResources().getString(R.string.checkNetWork));
		} else {
			ToolsUtil.hideSoftKeyboard(this);
			new MyTask().execute();
			dialog = new LoadingDialog(this, R.style.loading_dialog);
			dialog.setText("正在发送...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private class MyTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			DatagramSocket socket = null;
			try {
				byte[] data = ToolsUtil.sendCmd(ToolsUtil.DataHeader(
						GlobalVariables.Message_Window_Voice, 584, userName), content);
				socket = ToolsUtil.sendToPc(data);
				byte[] buf = new byte[1024];
				DatagramPacket reply = new DatagramPacket(buf, buf.length);
				while (true) {
					socket.receive(reply);
					if (ToolsUtil.IntPut(buf) == GlobalVariables.Message_Window_Voice_Reply) {
						return ToolsUtil.IntPut(ToolsUtil.CopyByte(buf, 4, 8)) == 584;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			if (result) {
				MyToast.showOkToast(SendMessageActivity.this, true, "发送成功");
				etContent.setText("");
			} else {
				MyToast.showOkToast(SendMessageActivity.this, false, "发送失败");
			}
		}
	}
}
