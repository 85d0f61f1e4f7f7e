package com.cyrerel.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.VelreVex.Awesome.R;
import com.cyrerel.bean.PictureBean;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.MyToast;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 查看电脑屏幕: 截图分包传回, 每包 = 报文头 + 序号(int) + 总包数(int) + 图片数据 */
public class ScreenActivity extends BaseActivity {
	private ImageView ivScreen;
	private View hintLayout;
	private TextView tvPercent;
	private ProgressBar progressBar;
	private String userName;
	private int Get_Window_Screen = 304, Get_Window_Screen_Reply = 408;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);
		setTitle("电脑屏幕");
		ivScreen = (ImageView) findViewById(R.id.ivScreen);
		hintLayout = findViewById(R.id.hint_layout);
		tvPercent = (TextView) findViewById(R.id.tv_percent);
		progressBar = (ProgressBar) findViewById(R.id.my_progress);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		userName = new GlobalSharedPreferences(this, "User").getString("userName", "");
		if (!ToolsUtil.isNetworkAvailable(this)) {
			MyToast.showOkToast(this, false, getResources().getString(R.string.checkNetWork));
		} else {
			new MyTask().execute();
		}
	}

	private class MyTask extends AsyncTask<Void, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... params) {
			DatagramSocket socket = null;
			try {
				byte[] data = ToolsUtil.DataHeader(Get_Window_Screen, ToolsUtil.HEADER_LENGTH, userName);
				socket = ToolsUtil.sendToPc(data);
				byte[] buf = new byte[1024];
				DatagramPacket reply = new DatagramPacket(buf, buf.length);
				List<PictureBean> pictures = new ArrayList<PictureBean>();
				List<Short> received = new ArrayList<Short>();
				while (true) {
					socket.receive(reply);
					if (ToolsUtil.IntPut(buf) != Get_Window_Screen_Reply) {
						continue;
					}
					int length = ToolsUtil.IntPut(ToolsUtil.CopyByte(buf, 4, 8));
					PictureBean picture = new PictureBean();
					picture.setNumber((short) ToolsUtil.IntPut(ToolsUtil.CopyByte(buf,
							ToolsUtil.HEADER_LENGTH, ToolsUtil.HEADER_LENGTH + 4)));
					picture.setAllNumber((short) ToolsUtil.IntPut(ToolsUtil.CopyByte(buf,
							ToolsUtil.HEADER_LENGTH + 4, ToolsUtil.HEADER_LENGTH + 8)));
					picture.setData(ToolsUtil.CopyByte(buf,
							ToolsUtil.HEADER_LENGTH + 8, ToolsUtil.HEADER_LENGTH + length));
					if (!received.contains(picture.getNumber())) {
						received.add(picture.getNumber());
						pictures.add(picture);
						publishProgress(pictures.size() * 100 / picture.getAllNumber());
					}
					if (pictures.size() == picture.getAllNumber()) {
						break;
					}
				}
				Collections.sort(pictures);
				ByteArrayOutputStream image = new ByteArrayOutputStream();
				for (PictureBean picture : pictures) {
					image.write(picture.getData());
				}
				return BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			tvPercent.setText(values[0] + "%");
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				ivScreen.setImageBitmap(result);
				hintLayout.setVisibility(View.GONE);
			} else {
				MyToast.showOkToast(ScreenActivity.this, false, "获取屏幕失败");
			}
		}
	}
}
