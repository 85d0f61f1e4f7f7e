/*
 * HomeActivity is the main screen: it shows seven feature tiles split over two swipeable grid
 * pages. Each tile tap is checked against a stored member flag and, for some tiles, against a
 * PC-online flag before the matching screen starts. Every resume sends several HTTP GETs through
 * HttpConnectService, and all replies come back through getCallBack, which tells them apart by the
 * result code set before each request. Replies update the daily-activity date, the install flag
 * and the member flag in the "User" preferences. A background UDP exchange sets pcOnLine and the
 * status text, and a version mismatch opens a dialog that downloads the APK through
 * DownloadManager.
 */
package com.cyrerel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelreVex.Awesome.R;
import com.cyrerel.adapter.GridAdapter;
import com.cyrerel.adapter.MyPagerAdapter;
import com.cyrerel.bean.FunctionBean;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.ActivityManager;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.util.GlobalVariables;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.MyToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: HomeActivity
 * @Description: 主界面--
 */
@SuppressLint("SimpleDateFormat") public class HomeActivity extends Activity implements GetCallBack, View.OnClickListener {
	// 功能列表
	private List<FunctionBean> functionList = new ArrayList<FunctionBean>();
	private ViewPager viewPager;    // 功能展示
	private ImageView iv1, iv2, iv_setting;    // 指示器、设置
	private TextView tv_online;
	private List<View> views;
	private GlobalSharedPreferences sp;
	private HttpConnectService hcs;
	/**
	 * Each request stores one of these codes on its HttpConnectService so getCallBack can tell
	 * which reply arrived, so they must stay distinct from each other.
	 */
	private int Code_Upload_A = 1, Code_Upload_I = 2, Code_Version = 3, Code_Vip = 4;    // 解析标记类型
	private String apkUrl = "http://vip.vendor.example/app/health.apk";    // 下载APK地址
	private String DOWNLOAD_FILE_NAME = "health.apk";
	/**
	 * Loaded from the "Install" preference in initEvent, so it holds its real value only after
	 * initEvent has run.
	 */
	private boolean install;    // 是否已上传安装信息
	private AlertDialog dialog;    // 升级提示框
	private String userName, password;
	private DownloadManager manager;
	/**
	 * Id of the last enqueued download, 0 until the first enqueue; HttpDownload checks it so a
	 * running download is not queued twice.
	 */
	private long downloadId;
	private MyTask myTask;
	/**
	 * Message type placed in the UDP request, and the type MyTask expects in the reply header
	 * before it reads the result.
	 */
	private int Get_Window_Online = 608,Get_Window_Online_Reply = 502;
	/**
	 * Written only by MyTask.onPostExecute, so it stays false until the first PC check finishes;
	 * doBywhich reads it for the tiles that need the PC.
	 */
	private boolean pcOnLine;
	/**
	 * Kept as a field, so a key missing from a later member reply keeps the value parsed from an
	 * earlier reply.
	 */
	private Map<String,String> loginInfoMap = new HashMap<String, String>();
	private boolean vip = false; // 默认没有会员
	/**
	 * Feature codes sent by HttpCountFunction, one per tile, used to count how often each feature
	 * is opened.
	 */
	private String Gps = "01001", Internet = "01002", Screen = "01003", Control = "01004", Message = "01005", Intercept = "01006", Telphone = "01007";
	/**
	 * Views must be found before initEvent, because initEvent attaches listeners and setSelection
	 * changes iv1 and iv2; initEvent also loads install, which the check below reads.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ActivityManager.addActivity(HomeActivity.this);
		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);// 初始化下载管理器
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tv_online = (TextView) findViewById(R.id.tv_online);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		initEvent();
		setSelection(0);
		// Repeats on every creation until the server answers "1" and getCallBack stores Install as
		// true.
		if (!install) {    // 首次安装,上传数据
			HttpUpload("I");
		}
	}
	/**
	 * Runs on every return to this screen, so the member status, version check and PC state
	 * refresh after each child screen closes; sp is already set because onCreate runs first.
	 */
	@Override protected void onResume() {
		HttpUploadForActive();// 活跃请求
		httpGetVipDate();
		HttpGetVersion();
		// An AsyncTask instance can execute only once, so each resume needs a new one.
		myTask = new MyTask();
		myTask.execute();    // 检查电脑是否开机
		super.onResume();
	}
	/**
	 * Only iv_setting registers this listener, so any click that reaches here opens the settings
	 * screen.
	 */
	@Override public void onClick(View v) {
		Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
		startActivity(intent);
	}
	/**
	 * @Title: HttpUploadForActive
	 * @Description: 每天请求一次服务器
	 * @参数: 无参
	 * @返回值: void
	 * @throws
	 */
	private void HttpUploadForActive() {
		// Compares today with the date saved after the last accepted upload. The saved values
		// default to 0, which no real date matches, so the first run always uploads. The date is
		// saved only when the server replies "1", so a failed upload is sent again on the next
		// resume.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// The same +1 is applied when the date is saved in getCallBack; the two must match or the
		// saved date would never equal today.
		int month = cal.get(Calendar.MONTH) + 1;    // 从0开始，所以加1
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int myear = sp.getInt("Active_year", 0);
		int mMonth = sp.getInt("Active_month", 0);
		int mDay = sp.getInt("Active_day", 0);
		if (!(year == myear && month == mMonth && day == mDay)) {    // 不是当月当年的当天，则请求
			HttpUpload("A");
		}
	}
	/**
	 * @Title: initEvent
	 * @Description: 初始化布局，数据，事件监听
	 * @参数: 无参
	 * @返回值: void
	 * @throws
	 */
	private void initEvent() {
		sp = new GlobalSharedPreferences(HomeActivity.this, "User");
		userName = sp.getString("userName", "");
		password = sp.getString("password", "");
		install = sp.getBoolean("Install", false);
		iv_setting.setOnClickListener(this);
		views = new ArrayList<View>();
		// The third argument is the flag that doBywhich switches on, and the order of these calls
		// decides which page each tile lands on.
		functionList.add(new FunctionBean("定位儿童", R.drawable.function1, 0));
		functionList.add(new FunctionBean("上网设置", R.drawable.function2, 1));
		functionList.add(new FunctionBean("电脑屏幕", R.drawable.function3, 2));
		functionList.add(new FunctionBean("一键控制", R.drawable.function4, 3));
		functionList.add(new FunctionBean("发送消息", R.drawable.function5, 4));
		functionList.add(new FunctionBean("拦截时间", R.drawable.function6, 5));
		functionList.add(new FunctionBean("求救号码", R.drawable.function7, 6));
		// Two pages: getView puts the first six tiles on page 0 and the rest on page 1.
		for (int i = 0; i < 2; i++) {
			views.add(getView(i));
		}
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				setSelection(position);
			}
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageScrollStateChanged(int state) {}
		});
	}
	/**
	 * @Title: getView
	 * @Description: GridView布局及事件监听
	 * @参数: @param pageIndex 页卡序号
	 * @返回值: View
	 * @throws
	 */
	private View getView(int pageIndex) {
		View view = View.inflate(HomeActivity.this, R.layout.vp_girdview, null);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		List<FunctionBean> list = new ArrayList<FunctionBean>();
		// Page 0 takes list indices 0 to 5 and page 1 takes index 6 to the end, one tile with
		// seven entries; any other index gives an empty grid.
		if (pageIndex == 0)
			list.addAll(functionList.subList(0, 6));
		else if (pageIndex == 1)
			list.addAll(functionList.subList(6, functionList.size()));
		final GridAdapter gridAdapter = new GridAdapter(HomeActivity.this, list);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the flag stored in the bean, not the grid position, because positions on
				// page 1 start again at 0.
				int which = ((FunctionBean) gridAdapter.getItem(position)).getFlag();
				doBywhich(which);
			}
		});
		return view;
	}
	/**
	 * @Title: setSelection
	 * @Description: 设置页卡指示器
	 * @参数: @param index
	 * @返回值: void
	 * @throws
	 */
	private void setSelection(int index) {
		// Any index other than 0 or 1 leaves both indicators unchanged.
		switch (index) {
			case 0:
				iv1.setBackgroundResource(R.drawable.select);    // 页卡指示器
				iv2.setBackgroundResource(R.drawable.unselect);
				break;
			case 1:
				iv1.setBackgroundResource(R.drawable.unselect);
				iv2.setBackgroundResource(R.drawable.select);
				break;
		}
	}
	/**
	 * @Title: doBywhich
	 * @Description: 选择功能后跳转页面
	 * @参数: @param which
	 * @返回值: void
	 * @throws
	 */
	private void doBywhich(int which) {
		// Read fresh from preferences on every tap, so a member flag stored by doWithVipDate takes
		// effect on the next tap; it defaults to false, so every tile is blocked until a reply
		// sets it.
		vip = sp.getBoolean("isVip", false);
		if(!vip){
			MyToast.showOkToast(HomeActivity.this, false, "会员已到期,请充值");
			return;
		}
		// Tiles 1, 2 and 4 need both the PC online and a network; tiles 0, 5 and 6 need neither;
		// tile 3 passes pcOnLine on to ControlActivity. Usage is counted only when a screen is
		// actually opened.
		switch (which) {
			case 0:
				HttpCountFunction(Gps);
				Intent intent = new Intent(HomeActivity.this, ChildLocationActivity.class);// 定位儿童
				startActivity(intent);
				break;
			case 1:// 上网设置
				if (!pcOnLine) {
					MyToast.showOkToast(HomeActivity.this, false, "电脑未开机或账号未登录");
				} else {
					if (!ToolsUtil.isNetworkAvailable(HomeActivity.this))
						MyToast.showOkToast(HomeActivity.this, false, getResources().getString(R.string.checkNetWork));
					else {
						HttpCountFunction(Internet);
						Intent intent1 = new Intent(HomeActivity.this, SurfSettingActivity.class);
						startActivity(intent1);
					}
				}
				break;
			case 2:
				if (!pcOnLine) {
					MyToast.showOkToast(HomeActivity.this, false, "电脑未开机或账号未登录");
				} else {
					if (!ToolsUtil.isNetworkAvailable(HomeActivity.this))
						MyToast.showOkToast(HomeActivity.this, false, getResources().getString(R.string.checkNetWork));
					else {
						HttpCountFunction(Screen);
						Intent intent2 = new Intent(HomeActivity.this, ScreenActivity.class);
						startActivity(intent2);
					}
				}
				break;
			case 3:
				HttpCountFunction(Control);
				Intent intent3 = new Intent(HomeActivity.this, ControlActivity.class);
				intent3.putExtra("pcOnLine", pcOnLine);
				startActivity(intent3);
				break;
			case 4:
				if (!pcOnLine) {
					MyToast.showOkToast(HomeActivity.this, false, "电脑未开机或账号未登录");
				} else {
					if (!ToolsUtil.isNetworkAvailable(HomeActivity.this))
						MyToast.showOkToast(HomeActivity.this, false, getResources().getString(R.string.checkNetWork));
					else {
						HttpCountFunction(Message);
						Intent intent4 = new Intent(HomeActivity.this, SendMessageActivity.class);
						startActivity(intent4);
					}
				}
				break;
			case 5:
				HttpCountFunction(Intercept);
				Intent intent5 = new Intent(HomeActivity.this, InterceptActivity.class);
				startActivity(intent5);
				break;
			case 6:
				HttpCountFunction(Telphone);
				Intent intent6 = new Intent(HomeActivity.this, HelpActivity.class);
				startActivity(intent6);
				break;
		}
	}
	/**
	 * @Title: HttpUpload
	 * @Description: 数据上传
	 * @参数: @param type 上传类型：I--首次安装 A--活跃
	 * @返回值: void
	 * @throws
	 */
	private void HttpUpload(String type) {
		// hcs is replaced on each request, so after the back-to-back calls in onResume the field
		// holds only the last one; each request keeps its own URL and result code.
		hcs = new HttpConnectService();
		String uri = "http://vip.vendor.example/ftservice.do?service=SoftLog&action=softLog" + "&act=" + type + "&id=" + userName + "&v=" + ToolsUtil.CalcV(userName) + "&ver=1" + "&partner="
				+ "" + "&os=" + "" + "&platom=" + "android";
		hcs.setUrl(uri);
		// Any type other than "A" is tagged as the install upload.
		if ("A".equals(type))
			hcs.setResultCode(Code_Upload_A);
		else
			hcs.setResultCode(Code_Upload_I);
		// The second argument is this activity as the GetCallBack, so the reply is delivered to
		// getCallBack.
		hcs.connectGet(HomeActivity.this, HomeActivity.this, "", false);
	}
	/**
	 * @Title: HttpGetVersion
	 * @Description: 检测版本
	 * @参数: 无参
	 * @返回值: void
	 * @throws
	 */
	private void HttpGetVersion() {
		hcs = new HttpConnectService();
		// The reply is compared as a plain string with the installed versionName in getCallBack.
		hcs.setUrl("http://vip.vendor.example/ftserviceNew.do?action=getAppVersion&v=2");
		hcs.setResultCode(Code_Version);
		hcs.connectGet(HomeActivity.this, HomeActivity.this, "", false);
	}


	/**
	 * 统计每个功能使用频率
	 * @param flag 功能编号
	 */
	private void HttpCountFunction(String flag){
		hcs = new HttpConnectService();
		// No result code is set here, and getCallBack acts on none of the codes it checks for this
		// request.
		String uri= "http://vip.vendor.example/ftservice.do?service=SoftFunc&action=log" + "&platom=Android" + "&func="+ flag + "&userId=" + userName;
		hcs.setUrl(uri);
		hcs.connectGet(HomeActivity.this, HomeActivity.this, "", false);
	}
	/**
	 * 下载升级apk
	 */
	private void HttpDownload() {
		// Looks for a download with the stored id that is still running, and enqueues a new one
		// only when none is found, so repeated taps do not start duplicates.
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
		Cursor c = manager.query(query);
		if (!c.moveToNext()) {
			DownloadManager.Request down = new DownloadManager.Request(Uri.parse(apkUrl));
			// 设置允许使用的网络类型，这里是移动网络和wifi都可以
			down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			down.setVisibleInDownloadsUi(true);
			down.setTitle("健康上网专家");
			// 0 equals Request.VISIBILITY_VISIBLE, so the notification shows while the download
			// runs and is removed when it completes.
			down.setNotificationVisibility(0);// 下载中在通知栏显示
			down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_FILE_NAME);
			downloadId = manager.enqueue(down);// 加入下载队列
		}
		// The cursor is closed whether or not a new download was queued.
		c.close();
	}
	/**
	 * @Title: httpGetVipDate
	 * @Description: 获取会员信息
	 * @参数: 无参
	 * @返回值: void
	 * @throws
	 */
    private void  httpGetVipDate() {
        hcs = new HttpConnectService();
        // The reply is tagged with Code_Vip, so getCallBack hands it to doWithVipDate.
        String uri = "http://vip.vendor.example/ftservice.do?service=VipUser&action=login" + "&id=" + userName + "&mac=m&pass=" + ToolsUtil.EncryPassword(password) + "&v=" + ToolsUtil.CalcV(userName) + "&time=999999999";
        hcs.setUrl(uri);
        hcs.setResultCode(Code_Vip);
        hcs.connectGet(HomeActivity.this, HomeActivity.this, "", false);
    }
	/**
	 * Dispatches on the result code that was set on the request; the two upload branches write
	 * preferences only when the reply is "1".
	 */
	@Override public void getCallBack(int resultCode, String result) {// 回调函数
		if (resultCode == Code_Upload_A) {
			if ("1".equals(result)) {
				Calendar cal = Calendar.getInstance();
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH) + 1;// 从0开始，所以加1
				int day = cal.get(Calendar.DAY_OF_MONTH);
				sp.editOpen();
				sp.putInt("Active_year", year);
				sp.putInt("Active_month", month);
				sp.putInt("Active_day", day);
				sp.editClose();
			}
		} else if (resultCode == Code_Upload_I) {
			if ("1".equals(result)) {
				sp.editOpen();
				sp.putBoolean("Install", true);
				sp.editClose();
			}
		} else if (resultCode == Code_Version) {
			// Any difference from the installed version, older or newer, shows the dialog; the
			// strings are not compared by order.
			if (!result.equals("-1")) {// -1 表示获取失败
				if (!getVersionName().equals(result))// 当前安装的版本和服务器版本比较
					showUpdateDialog();// 弹出升级对话框
			}
		} else if (resultCode == Code_Vip) {
			doWithVipDate(result);// 得到会员信息把它转换成字符串数组
		}
	}
	/**
	 * 获取当前版本号
	 *
	 * @return 版本号
	 */
	private String getVersionName()// 获取软件版本名称
	{
		// Stays empty if the package lookup fails, which differs from any non-empty server version
		// and so triggers the dialog.
		String versionName = "";
		PackageManager pm = getPackageManager();// 获取包管理者对象
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);// 获取包的基本信息
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * @Title: showUpdateDialog
	 * @Description: 版本更新提示框
	 * @参数: 无参
	 * @返回值: void
	 * @throws
	 */
	private void showUpdateDialog() {// 弹出升级对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		builder.setTitle("升级提示");
		builder.setMessage("亲，有新版本了，赶紧升级");
		// There is no cancel or negative button, so the dialog closes only through the upgrade
		// button or onPause.
		builder.setCancelable(false);
		builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {// 设置确定升级
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();// 隐藏对话框
				HttpDownload();
			}
		});
		// Kept in a field so onPause can dismiss it; the next resume checks the version again and
		// shows a new dialog if it still differs.
		dialog = builder.create();
		dialog.show();// 显示对话框
	}
	/**
	 * @Title: doWithVipDate
	 * @Description: 会员信息解析
	 * @参数: @param result
	 * @返回值: void
	 * @throws
	 */
	public void doWithVipDate(String result) {
		// The reply is a run of braced key=value fields. For example, "{id=1}{pw=1}" loses its
		// outer braces to become "id=1}{pw=1", and splitting on "}{" gives "id=1" and "pw=1".
		// Fields with other keys are ignored.
		if (result.length() > 0 && !("null".equals(result))) {
			String msg = result.substring(1, result.length() - 1);
			String[] arr = msg.split("\\}\\{");
			for (String string : arr) {
				if (string.startsWith("id="))
					loginInfoMap.put("id", string.substring("id=".length(), string.length()));
				else if (string.startsWith("startdate="))
					loginInfoMap.put("startdate", string.substring("startdate=".length(), string.length()));
				else if (string.startsWith("enddate="))
					loginInfoMap.put("enddate", string.substring("enddate=".length(), string.length()));
				else if (string.startsWith("date="))
					loginInfoMap.put("date", string.substring("date=".length(), string.length()));
				else if (string.startsWith("pw="))
					loginInfoMap.put("pw", string.substring("pw=".length(), string.length()));
				else if (string.startsWith("mac="))
					loginInfoMap.put("mac", string.substring("mac=".length(), string.length()));
				else if (string.startsWith("version="))
					loginInfoMap.put("version", string.substring("version=".length(), string.length()));
			}
			// The member flag is written only when id and pw are "1", version is one of 1, 3, 5, 6
			// or 7, and mac is 0, 1 or 2; otherwise the stored isVip is left as it was.
			if (loginInfoMap.get("id").equals("1") && loginInfoMap.get("pw").equals("1") && (loginInfoMap.get("version").equals("1") || loginInfoMap.get("version").equals("3") || loginInfoMap.get("version").equals("6") || loginInfoMap.get("version").equals("5") || loginInfoMap.get("version").equals("7"))
					&& (loginInfoMap.get("mac").equals("0") || loginInfoMap.get("mac").equals("1") || loginInfoMap.get("mac").equals("2"))) {// 校验会员信息(id,pw,version,mac)
				sp.editOpen();
				// date is the server's current date and enddate the end of membership, passed in
				// the order IsVipTime expects.
				if (IsVipTime(loginInfoMap.get("date"), loginInfoMap.get("enddate"))) { // 判断用户是否还在会员期限内
					sp.putBoolean("isVip", true);
				} else {
					sp.putBoolean("isVip", false);
				}
				sp.editClose();
			}
		}
	}
	/**
	 * 判断会员有效时间是否晚于服务器时间
	 * 否则判断为会员无效
	 *
	 * @param dateStr 服务器时间
	 * @param endTime 会员有效时间
	 * @return true:时间有效 false:时间无效
	 */
	private boolean IsVipTime(String dateStr, String endTime) {
		// Parses both dates as yyyy-MM-dd and returns true only if the end date is strictly later.
		// Equal dates give a difference of 0, so the result is false. An end date one day later
		// gives 86,400,000 ms, so the result is true. A null end date or a parse failure leaves
		// the result false.
		boolean isVip = false;    // 默认没有会员
		if (endTime != null)
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(endTime);
				Date date1 = sdf.parse(dateStr);
				if (date.getTime() - date1.getTime() > 0)
					isVip = true;
			} catch (Exception e) {}
		return isVip;
	}
	/**
	 * Dismissing the dialog here stops it from staying attached to an activity that is leaving the
	 * screen.
	 */
	@Override protected void onPause() {    // 清除对话框
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		super.onPause();
	}
	@Override protected void onDestroy() {
		// Removes this activity from the list it joined in onCreate.
		ActivityManager.removeActivity(HomeActivity.this);
		super.onDestroy();
	}
	/**
	 * Sends one UDP request built by ToolsUtil.DataHeader to the configured host and port, then
	 * reads replies until one has the expected type and a length field of 8. Any exception,
	 * including a 5-second receive timeout, ends in false.
	 */
	private class MyTask extends AsyncTask<Void, Void, Boolean> {
		@Override protected Boolean doInBackground(Void... params) {
			DatagramSocket socket = null;
			try {
				InetAddress address = InetAddress.getByName(GlobalVariables.Ip);
				byte[] data = ToolsUtil.DataHeader(Get_Window_Online, ToolsUtil.HEADER_LENGTH, userName);
				DatagramPacket packet = new DatagramPacket(data, data.length);
				socket = new DatagramSocket();
				packet.setAddress(address);
				packet.setPort(GlobalVariables.Port);
				socket.setSoTimeout(5000);
				socket.send(packet);
				byte[] buffer1 = new byte[1024];
				DatagramPacket packet2 = new DatagramPacket(buffer1, buffer1.length);
				// Replies with another type or length are skipped. The timeout applies to each
				// receive, so the loop ends only through a return or an exception.
				while (true) {
					socket.receive(packet2);
					if (packet2.getLength() > 0) {
						// The first bytes of the reply hold the message type; the slice after them
						// holds the length field checked below.
						byte[] buffer = ToolsUtil.CopyByte(buffer1, 0, 4);
						int nMessage = ToolsUtil.IntPut(buffer);
						if (Get_Window_Online_Reply == nMessage) {
							byte[] buffer2 = ToolsUtil.CopyByte(buffer1, 4, 8);
							int nLength = ToolsUtil.IntPut(buffer2);
							if (8 == nLength) {
								// The result value is read from just past the header, at
								// HEADER_LENGTH + 4.
								byte[] buffer3 = ToolsUtil.CopyByte(buffer1, ToolsUtil.HEADER_LENGTH + 4, buffer1.length);
								int cResult = ToolsUtil.IntPut(buffer3);
								// Only 3 and 5 count as offline; any other value marks the PC as
								// online.
								if (cResult == 3 || cResult == 5)// 3、5 视为电脑不在线
									return false;
								else
									return true;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (socket != null)
					socket.close();
			}
			return false;
		}
		/**
		 * Runs on the main thread, so the view can be updated here; pcOnLine and the status text
		 * keep their earlier values until this runs.
		 */
		@Override protected void onPostExecute(Boolean result) {
			if (result) {
				tv_online.setText("电脑已开机");
				pcOnLine = true;
			} else {
				tv_online.setText("电脑已关机");
				pcOnLine = false;
			}
		}
	}
}
