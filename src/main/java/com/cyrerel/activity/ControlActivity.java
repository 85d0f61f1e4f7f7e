/*
 * Lets the user control a PC tied to the stored user name. Shutdown, screen lock and the surf
 * block are sent as UDP command packets through ModifyStateTask. The internet on/off switch is
 * read and saved over HTTP through HttpConnectService, with replies returned to getCallBack. On
 * start both the HTTP switch state and the UDP lock and block state are requested; GetStateTask
 * parses its reply into flagLock and flagForbit. The boolean flags mirror the switch icons, and
 * each successful command flips the matching flag and icon, while a LoadingDialog covers every UDP
 * round trip.
 */
package com.cyrerel.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.VelreVex.Awesome.R;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.util.GlobalVariables;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.LoadingDialog;
import com.cyrerel.view.MyToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ControlActivity extends BaseActivity implements View.OnClickListener,
		GetCallBack {
	private LinearLayout layoutShutdown;
	private ImageView ivLock, ivForbit, ivControl;
	private HttpConnectService hcs;
	private LoadingDialog dialog;
	private String userName;
	/**
	 * pcOnline gates the UDP buttons; flagLock, flagForbit and flagControl hold the current switch
	 * states and decide whether the next command sends "0" or "1".
	 */
	private boolean pcOnline, flagLock, flagForbit, flagControl;
	private GlobalSharedPreferences sp;
	/**
	 * cmd is built in onClick from one of these prefixes plus "0" or "1", and is read by
	 * ModifyStateTask on its background thread.
	 */
	private String cmd1 = "Key:OffPC:", cmd;
	private String cmd2 = "Key:LockScreen:";
	private String cmd3 = "Key:CanSurf:";
	/**
	 * Records which button started the current ModifyStateTask so onPostExecute knows which icon
	 * to flip; value 1 (shutdown) has no branch there, so it changes no icon.
	 */
	private int choosing;
	private ModifyStateTask modifyStateTask;
	private GetStateTask getStateTask;
	// 请求码
	private int Code_Get = 1, Code_Set = 2;
	/**
	 * Message types written into the UDP header, paired with the reply types each task waits for.
	 */
	private int Modify_Window_State = 302, Modify_Window_State_Reply = 406;
	private int Get_Window_State = 301, Get_Window_State_Reply = 405;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control);
		setTitle("一键控制");
		initView();
		// Defaults to false, so without the extra every UDP button refuses with a toast.
		pcOnline = getIntent().getBooleanExtra("pcOnLine", false);
		// With no network nothing is loaded and all flags stay false.
		if (!ToolsUtil.isNetworkAvailable(this)) {
			MyToast.showOkToast(ControlActivity.this, false, getResources()
					.getString(R.string.checkNetWork));
		} else {
			// Both loads run at once: the HTTP reply arrives in getCallBack with Code_Get, the UDP
			// one in GetStateTask.onPostExecute, which also closes the dialog shown below.
			HttpGetStateOfSurf();
			getStateTask = new GetStateTask();
			getStateTask.execute();
			showDialog("正在加载...");
		}
	}

	private void initView() {
		layoutShutdown = (LinearLayout) findViewById(R.id.layout_shutdown);
		ivLock = (ImageView) findViewById(R.id.iv_lock);
		ivForbit = (ImageView) findViewById(R.id.iv_forbit);
		ivControl = (ImageView) findViewById(R.id.iv_control);
		layoutShutdown.setOnClickListener(this);
		ivLock.setOnClickListener(this);
		ivForbit.setOnClickListener(this);
		ivControl.setOnClickListener(this);
		sp = new GlobalSharedPreferences(this, "User");
		userName = sp.getString("userName", "");

	}

	@Override
	public void onClick(View v) {
		// The network check runs before every button, including the HTTP switch.
		if (!ToolsUtil.isNetworkAvailable(this)) {
			MyToast.showOkToast(ControlActivity.this, false, getResources()
					.getString(R.string.checkNetWork));
			return;
		}
		switch (v.getId()) {
		case R.id.layout_shutdown:
			if (!pcOnline) {
				MyToast.showOkToast(ControlActivity.this, false, "电脑未开机或账号未登录");
				return;
			}
			choosing = 1;
			// Shutdown always sends "1"; there is no toggle state for it.
			cmd = cmd1 + "1";
			modifyStateTask = new ModifyStateTask();
			modifyStateTask.execute();
			showDialog("正在控制...");
			break;
		case R.id.iv_lock:
			if (!pcOnline) {
				MyToast.showOkToast(ControlActivity.this, false, "电脑未开机或账号未登录");
				return;
			}
			choosing = 2;
			// Sends the opposite of the current state, e.g. flagLock true gives
			// "Key:LockScreen:0"; the flag itself flips only after a successful reply.
			if (flagLock) {
				cmd = cmd2 + "0";
			} else {
				cmd = cmd2 + "1";
			}
			modifyStateTask = new ModifyStateTask();
			modifyStateTask.execute();
			showDialog("正在控制...");
			break;
		case R.id.iv_forbit:
			if (!pcOnline) {
				MyToast.showOkToast(ControlActivity.this, false, "电脑未开机或账号未登录");
				return;
			}
			choosing = 3;
			if (flagForbit) {
				cmd = cmd3 + "0";
			} else {
				cmd = cmd3 + "1";
			}
			modifyStateTask = new ModifyStateTask();
			modifyStateTask.execute();
			showDialog("正在控制...");
			break;
		// The internet switch does not check pcOnline and uses HTTP, so it needs no UDP task or
		// dialog from this class.
		case R.id.iv_control:
			if (flagControl)
				HttpPostStateOfSurf("0");
			else
				HttpPostStateOfSurf("1");
			break;
		}
	}

	// 获取关闭/开启上网
	private void HttpGetStateOfSurf() {
		hcs = new HttpConnectService();
		String url = "http://api.service.example/ftserviceNew.do?action="
				+ "getInternetOnOff&username=" + userName;
		hcs.setUrl(url);
		hcs.setResultCode(Code_Get);
		hcs.connectGet(ControlActivity.this, this, "", false);
	}

	// 保存开启/关闭上网
	private void HttpPostStateOfSurf(String content) {
		hcs = new HttpConnectService();
		String url = "http://api.service.example/ftserviceNew.do?action="
				+ "saveInternetOnOff&username=" + userName + "&onOff="
				+ content;
		hcs.setUrl(url);
		hcs.setResultCode(Code_Set);
		hcs.connectGet(ControlActivity.this, this, "正在控制...", true);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		// Any reply other than "1" or "0" leaves flagControl and the icon unchanged.
		if (resultCode == Code_Get) {
			if ("1".equals(result)) {
				flagControl = true;
				ivControl.setImageResource(R.drawable.switch_on);
			} else if ("0".equals(result)) {
				flagControl = false;
				ivControl.setImageResource(R.drawable.switch_off);
			}
		} else if (resultCode == Code_Set) {
			// The flag is toggled, not set from the reply, since the request sent its negation:
			// flagControl false sends "1", reply "1" makes it true with the on icon.
			if ("1".equals(result)) {
				MyToast.showOkToast(ControlActivity.this, true, "设置成功");
				if (flagControl) {
					flagControl = false;
					ivControl.setImageResource(R.drawable.switch_off);
				} else {
					flagControl = true;
					ivControl.setImageResource(R.drawable.switch_on);
				}
			} else {
				MyToast.showOkToast(ControlActivity.this, false, "设置失败");
			}
		}
	}

	/**
	 * Each call creates a new dialog and replaces the reference, so dismissDialog only closes the
	 * latest one.
	 */
	private void showDialog(String str) {
		dialog = new LoadingDialog(ControlActivity.this, R.style.loading_dialog);
		dialog.setText(str);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * A back press closes the loading dialog; returning false still lets the dialog handle the key
	 * itself.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	/**
	 * Sends the command and waits for a reply of type Modify_Window_State_Reply; the result is
	 * true only when that reply's length field equals 584.
	 */
	private class ModifyStateTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean flag = true;
			DatagramSocket ds = null;
			try {
				InetAddress addr = InetAddress
						.getByName(GlobalVariables.Ip);
				// The header holds the message type, the length 584 and the user name; sendCmd
				// adds cmd as the body.
				byte[] header = ToolsUtil.DataHeader(Modify_Window_State, 584,
						userName);
				byte[] data = ToolsUtil.sendCmd(header, cmd);

				DatagramPacket dp = new DatagramPacket(data, data.length);
				ds = new DatagramSocket();
				dp.setAddress(addr);
				dp.setPort(GlobalVariables.Port);
				// Each receive waits up to 10 seconds; a timeout throws, lands in the catch and
				// returns false.
				ds.setSoTimeout(1000 * 10);
				ds.send(dp);
				byte[] buf = new byte[1024];
				DatagramPacket dpReceive = new DatagramPacket(buf, buf.length);
				while (true) {
					ds.receive(dpReceive);
					int len = dpReceive.getLength();
					if (len > 0) {
						// The message type is read from the start of the buffer and the
						// data-length field right after it; packets of other types are skipped and
						// the loop waits again.
						byte[] msgType = ToolsUtil.CopyByte(buf, 0, 4);
						int nMessage = ToolsUtil.IntPut(msgType);
						if (Modify_Window_State_Reply == nMessage) {
							byte[] msgLen = ToolsUtil.CopyByte(buf, 4, 8);
							int nDataLenght = ToolsUtil.IntPut(msgLen);
							if (nDataLenght == 584) {
								break;
							} else {
								flag = false;
								break;
							}
						}

					}
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			} finally {
				// The socket is closed on every path, including timeouts.
				if (ds != null) {
					ds.close();
				}
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissDialog();
			// On success the matching flag and icon flip to the state just sent.
			if (result) {
				MyToast.showOkToast(ControlActivity.this, true, "设置成功");
				switch (choosing) {
				case 2:
					if (flagLock) {
						flagLock = false;
						ivLock.setImageResource(R.drawable.switch_off);
					} else {
						flagLock = true;
						ivLock.setImageResource(R.drawable.switch_on);
					}
					break;
				case 3:
					choosing = 2;
					if (flagForbit) {
						flagForbit = false;
						ivForbit.setImageResource(R.drawable.switch_off);
					} else {
						flagForbit = true;
						ivForbit.setImageResource(R.drawable.switch_on);
					}
					break;
				}
			} else {
				MyToast.showOkToast(ControlActivity.this, false, "设置失败");
			}
		}

	}

	// 得到一些开关的状态
	private class GetStateTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean flag = true;
			DatagramSocket ds = null;
			try {
				InetAddress addr = InetAddress
						.getByName(GlobalVariables.Ip);
				byte[] data = ToolsUtil.DataHeader(Get_Window_State, 1,
						userName);
				DatagramPacket dp = new DatagramPacket(data, data.length);
				ds = new DatagramSocket();
				dp.setAddress(addr);
				dp.setPort(GlobalVariables.Port);
				ds.setSoTimeout(1000 * 10);
				ds.send(dp);
				byte[] buf = new byte[1024];
				DatagramPacket dpReceive = new DatagramPacket(buf, buf.length);
				while (true) {
					ds.receive(dpReceive);
					int len = dpReceive.getLength();
					if (len > 0) {
						byte[] msgType = ToolsUtil.CopyByte(buf, 0, 4);
						int nMessage = ToolsUtil.IntPut(msgType);
						if (Get_Window_State_Reply == nMessage) {
							byte[] msgLen = ToolsUtil.CopyByte(buf, 4, 8);
							int nDataLenght = ToolsUtil.IntPut(msgLen);
							if (nDataLenght == 584) {
								// Uses the platform default charset to turn the bytes into text.
								byte[] dataBuffer = ToolsUtil.CopyByte(buf,
										ToolsUtil.HEADER_LENGTH, nDataLenght);
								String str = new String(dataBuffer, 0,
										dataBuffer.length);
								String[] tempResult = str.split("\n");
								// A line ending in "0" means off, anything else on, e.g. "...1"
								// sets flagLock true; fewer than eleven lines throws and the load
								// reports failure.
								String lockStr = tempResult[9].substring(
										tempResult[9].length() - 1,
										tempResult[9].length());
								flagLock = !"0".equals(lockStr);
								String forbitStr = tempResult[10].substring(
										tempResult[10].length() - 1,
										tempResult[10].length());
								flagForbit = !"0".equals(forbitStr);
								break;
							} else {
								flag = false;
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			} finally {
				if (ds != null) {
					ds.close();
				}
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissDialog();
			if (result) {
				MyToast.showOkToast(ControlActivity.this, true, "加载成功");
				// Icons are only switched on here; a false flag leaves the icon as the layout set
				// it.
				if (flagLock) {
					ivLock.setImageResource(R.drawable.switch_on);
				}
				if (flagForbit) {
					ivForbit.setImageResource(R.drawable.switch_on);
				}
			} else {
				MyToast.showOkToast(ControlActivity.this, false, "加载失败");
			}
		}

	}
}
