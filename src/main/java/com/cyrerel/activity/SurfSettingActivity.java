package com.cyrerel.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.VelreVex.Awesome.R;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.util.GlobalVariables;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.LoadingDialog;
import com.cyrerel.view.MyToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SurfSettingActivity extends BaseActivity implements
		View.OnClickListener {
	// UI
	private ImageView ivControl1, ivControl2, ivControl3, ivControl4,
			ivControl5, ivControl6, ivControl7, ivControl8, ivControl9;
	// 数据
	private String cmd, cmd1 = "SetStat:", cmd2 = "SurfControl:Enable:",
			cmd3 = "TimeControl:EnableSurfTimeLimit:",
			cmd4 = "TimeControl:EnableShutdownTime:",
			cmd5 = "TimeControl:EnableGameTimeLimit:",
			cmd6 = "TimeControl:EnableRestTime:",
			cmd7 = "ScreenLog:EnableScreenLog:",
			cmd8 = "LimitSoft:EnableLimitSoft:",
			cmd9 = "TimeControl:ShowSurfStatus:";
	private int Modify_Window_State = 302, Modify_Window_State_Reply = 406,
			Get_Window_State = 301, Get_Window_State_Reply = 405;
	private int choosing;
	private String flag1 = "0", flag2 = "0", flag3 = "0", flag4 = "0",
			flag5 = "0", flag6 = "0", flag7 = "0", flag8 = "0", flag9 = "0";
	private GlobalSharedPreferences sp;
	private String userName;
	// 其他
	private LoadingDialog dialog;
	private ModifyStateTask modifyStateTask;
	private GetStateTask getStateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surfsetting);
		setTitle("上网设置");
		setRightResource(R.drawable.refresh);
		setRightVisible();
		initView();
		if (!ToolsUtil.isNetworkAvailable(this)) {
			MyToast.showOkToast(this, false,
					getResources().getString(R.string.checkNetWork));
		} else {
			getStateTask = new GetStateTask();
			getStateTask.execute();
			showDialog("正在加载...");
		}
	}

	private void initView() {
		ivControl1 = (ImageView) findViewById(R.id.iv_control1);
		ivControl2 = (ImageView) findViewById(R.id.iv_control2);
		ivControl3 = (ImageView) findViewById(R.id.iv_control3);
		ivControl4 = (ImageView) findViewById(R.id.iv_control4);
		ivControl5 = (ImageView) findViewById(R.id.iv_control5);
		ivControl6 = (ImageView) findViewById(R.id.iv_control6);
		ivControl7 = (ImageView) findViewById(R.id.iv_control7);
		ivControl8 = (ImageView) findViewById(R.id.iv_control8);
		ivControl9 = (ImageView) findViewById(R.id.iv_control9);

		sp = new GlobalSharedPreferences(this, "User");
		userName = sp.getString("userName", "");

		ivControl1.setOnClickListener(this);
		ivControl2.setOnClickListener(this);
		ivControl3.setOnClickListener(this);
		ivControl4.setOnClickListener(this);
		ivControl5.setOnClickListener(this);
		ivControl6.setOnClickListener(this);
		ivControl7.setOnClickListener(this);
		ivControl8.setOnClickListener(this);
		ivControl9.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ToolsUtil.isNetworkAvailable(this)) {
			MyToast.showOkToast(SurfSettingActivity.this, false, getResources()
					.getString(R.string.checkNetWork));
		} else {
			switch (v.getId()) {
			case R.id.iv_control1:
				choosing = 1;
				if ("1".equals(flag1)) {
					cmd = cmd1 + "0";
				} else {
					cmd = cmd1 + "1";
				}
				break;
			case R.id.iv_control2:
				choosing = 2;
				if ("1".equals(flag2)) {
					cmd = cmd2 + "0";
				} else {
					cmd = cmd2 + "1";
				}
				break;
			case R.id.iv_control3:
				choosing = 3;
				if ("1".equals(flag3)) {
					cmd = cmd3 + "0";
				} else {
					cmd = cmd3 + "1";
				}
				break;
			case R.id.iv_control4:
				choosing = 4;
				if ("1".equals(flag4)) {
					cmd = cmd4 + "0";
				} else {
					cmd = cmd4 + "1";
				}
				break;
			case R.id.iv_control5:
				choosing = 5;
				if ("1".equals(flag5)) {
					cmd = cmd5 + "0";
				} else {
					cmd = cmd5 + "1";
				}
				break;
			case R.id.iv_control6:
				choosing = 6;
				if ("1".equals(flag6)) {
					cmd = cmd6 + "0";
				} else {
					cmd = cmd6 + "1";
				}
				break;
			case R.id.iv_control7:
				choosing = 7;
				if ("1".equals(flag7)) {
					cmd = cmd7 + "0";
				} else {
					cmd = cmd7 + "1";
				}
				break;
			case R.id.iv_control8:
				choosing = 8;
				if ("1".equals(flag8)) {
					cmd = cmd8 + "0";
				} else {
					cmd = cmd8 + "1";
				}
				break;
			case R.id.iv_control9:
				choosing = 9;
				if ("1".equals(flag9)) {
					cmd = cmd9 + "0";
				} else {
					cmd = cmd9 + "1";
				}
				break;

			default:
				break;
			}
			modifyStateTask = new ModifyStateTask();
			modifyStateTask.execute();
			showDialog("正在设置...");
		}
	}

	@Override
	public void onRightClick() {
		if (!ToolsUtil.isNetworkAvailable(this)) {
			MyToast.showOkToast(this, false,
					getResources().getString(R.string.checkNetWork));
		} else {
			getStateTask = new GetStateTask();
			getStateTask.execute();
			showDialog("正在加载...");
		}
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param text 提示文字
	 */
	private void showDialog(String text) {
		dialog = new LoadingDialog(this, R.style.loading_dialog);
		dialog.setText(text);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}

	/**
	 * 监听对话框的返回键，按下时关闭对话框
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	/**
	 * 隐藏对话框
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class ModifyStateTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			DatagramSocket socket = null;
			try {
				InetAddress server = InetAddress.getByName(GlobalVariables.Ip);
				byte[] cmdPkg = ToolsUtil.DataHeader(Modify_Window_State, 584,
						userName);
				cmdPkg = ToolsUtil.sendCmd(cmdPkg, cmd);
				DatagramPacket sendPkg = new DatagramPacket(cmdPkg,
						cmdPkg.length);
				socket = new DatagramSocket();
				sendPkg.setAddress(server);
				sendPkg.setPort(GlobalVariables.Port);
				socket.setSoTimeout(10000);
				socket.send(sendPkg);
				byte[] data = new byte[1024];
				DatagramPacket dp = new DatagramPacket(data, data.length);
				while (true) {
					socket.receive(dp);
					if (dp.getLength() > 0) {
						byte[] responseType = ToolsUtil.CopyByte(data, 0, 4);
						int nMessage = ToolsUtil.IntPut(responseType);
						if (Modify_Window_State_Reply == nMessage) {
							int nDataL = ToolsUtil
									.IntPut(ToolsUtil.CopyByte(data, 4, 8));
							if (nDataL == 584) {
								return true;
							} else {
								return false;
							}
						}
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
			dismissDialog();
			if (result) {
				MyToast.showOkToast(SurfSettingActivity.this, true, "设置成功");
				switch (choosing) {
				case 1:
					if ("1".equals(flag1)) {
						flag1 = "0";
						ivControl1.setImageResource(R.drawable.switch_off);
					} else {
						flag1 = "1";
						ivControl1.setImageResource(R.drawable.switch_on);
					}
					break;
				case 2:
					choosing = 2;
					if ("1".equals(flag2)) {
						flag2 = "0";
						ivControl2.setImageResource(R.drawable.switch_off);
					} else {
						flag2 = "1";
						ivControl2.setImageResource(R.drawable.switch_on);
					}
					break;
				case 3:
					choosing = 3;
					if ("1".equals(flag3)) {
						flag3 = "0";
						ivControl3.setImageResource(R.drawable.switch_off);
					} else {
						flag3 = "1";
						ivControl3.setImageResource(R.drawable.switch_on);
					}
					break;
				case 4:
					choosing = 4;
					if ("1".equals(flag4)) {
						flag4 = "0";
						ivControl4.setImageResource(R.drawable.switch_off);
					} else {
						flag4 = "1";
						ivControl4.setImageResource(R.drawable.switch_on);
					}
					break;
				case 5:
					choosing = 5;
					if ("1".equals(flag5)) {
						flag5 = "0";
						ivControl5.setImageResource(R.drawable.switch_off);
					} else {
						flag5 = "1";
						ivControl5.setImageResource(R.drawable.switch_on);
					}
					break;
				case 6:
					choosing = 6;
					if ("1".equals(flag6)) {
						flag6 = "0";
						ivControl6.setImageResource(R.drawable.switch_off);
					} else {
						flag6 = "1";
						ivControl6.setImageResource(R.drawable.switch_on);
					}
					break;
				case 7:
					choosing = 7;
					if ("1".equals(flag7)) {
						flag7 = "0";
						ivControl7.setImageResource(R.drawable.switch_off);
					} else {
						flag7 = "1";
						ivControl7.setImageResource(R.drawable.switch_on);
					}
					break;
				case 8:
					choosing = 8;
					if ("1".equals(flag8)) {
						flag8 = "0";
						ivControl8.setImageResource(R.drawable.switch_off);
					} else {
						flag8 = "1";
						ivControl8.setImageResource(R.drawable.switch_on);
					}
					break;
				case 9:
					choosing = 9;
					if ("1".equals(flag9)) {
						flag9 = "0";
						ivControl9.setImageResource(R.drawable.switch_off);
					} else {
						flag9 = "1";
						ivControl9.setImageResource(R.drawable.switch_on);
					}
					break;

				default:
					break;
				}
			} else {
				MyToast.showOkToast(SurfSettingActivity.this, false, "设置失败");
			}
		}
	}

	private class GetStateTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			DatagramSocket socket = null;
			try {
				InetAddress server = InetAddress.getByName(GlobalVariables.Ip);
				byte[] cmdPkg = ToolsUtil.DataHeader(Get_Window_State, ToolsUtil.HEADER_LENGTH,
						userName);
				DatagramPacket sendPkg = new DatagramPacket(cmdPkg,
						cmdPkg.length);
				socket = new DatagramSocket();
				sendPkg.setAddress(server);
				sendPkg.setPort(GlobalVariables.Port);
				socket.setSoTimeout(10000);
				socket.send(sendPkg);
				byte[] data = new byte[1024];
				DatagramPacket dp = new DatagramPacket(data, data.length);
				while (true) {
					socket.receive(dp);
					if (dp.getLength() > 0) {
						byte[] responseType = ToolsUtil.CopyByte(data, 0, 4);
						int nMessage = ToolsUtil.IntPut(responseType);
						if (Get_Window_State_Reply == nMessage) {
							int nDataL = ToolsUtil
									.IntPut(ToolsUtil.CopyByte(data, 4, 8));
							if (nDataL == 584) {
								byte[] nData = ToolsUtil.CopyByte(data, ToolsUtil.HEADER_LENGTH,
										nDataL);
								String pData = new String(nData, 0,
										nData.length);
								String[] value = pData.split("\n");
								flag1 = value[0].substring(value[0].length() - 1);
								flag2 = value[1].substring(value[1].length() - 1);
								flag3 = value[2].substring(value[2].length() - 1);
								flag4 = value[3].substring(value[3].length() - 1);
								flag5 = value[4].substring(value[4].length() - 1);
								flag6 = value[5].substring(value[5].length() - 1);
								flag7 = value[6].substring(value[6].length() - 1);
								flag8 = value[7].substring(value[7].length() - 1);
								flag9 = value[8].substring(value[8].length() - 1);
								return true;
							} else {
								return false;
							}
						}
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
			dismissDialog();
			if (result) {
				MyToast.showOkToast(SurfSettingActivity.this, true, "加载成功");
				for (ImageView iv : new ImageView[] { ivControl1, ivControl2, ivControl3, ivControl4,
						ivControl5, ivControl6, ivControl7, ivControl8, ivControl9 }) {
					iv.setImageResource(R.drawable.switch_off);// 刷新时先复位, 下面只打开为1的开关
				}
				if ("1".equals(flag1)) {
					ivControl1.setImageResource(R.drawable.switch_on);
				}
				if ("1".equals(flag2)) {
					ivControl2.setImageResource(R.drawable.switch_on);
				}
				if ("1".equals(flag3)) {
					ivControl3.setImageResource(R.drawable.switch_on);
				}
				if ("1".equals(flag4)) {
					ivControl4.setImageResource(R.drawable.switch_on);
				}
				if ("1".equals(flag5)) {
					ivControl5.setImageResource(R.drawable.switch_on);
				}
				if ("1".equals(flag6)) {
					ivControl6.setImageResource(R.drawable.switch_on);
				}
				if ("1".equals(flag7)) {
					ivControl7.setImageResource(R.drawable.switch_on);
				}
				if ("1".equals(flag8)) {
					ivControl8.setImageResource(R.drawable.switch_on);
				}
				if ("1".equals(flag9)) {
					ivControl9.setImageResource(R.drawable.switch_on);
				}
			} else {
				MyToast.showOkToast(SurfSettingActivity.this, false, "加载失败");
			}
		}
	}

}
