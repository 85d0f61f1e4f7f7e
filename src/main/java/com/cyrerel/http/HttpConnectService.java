package com.cyrerel.http;

import android.content.Context;

import com.VelreVex.http.GetCallBack;
import com.VelreVex.util.Helper;
import com.VelreVex.util.Http;
import com.VelreVex.util.Task;

/** GET请求: 在后台执行, 结果和请求码在主线程交给回调 */
public class HttpConnectService {
	private String url;
	private int resultCode;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * @param progressMsg 进度框文字, 空则不显示
	 * @param needNet 是否需要网络
	 */
	public void connectGet(Context context, final GetCallBack callBack,
			String progressMsg, boolean needNet) {
		Helper.request(context, "".equals(progressMsg) ? null : progressMsg,
				new Task() {
					@Override
					public Object doInBackground() {
						try {
							return Http.get(url, null);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					}

					@Override
					public void onPostExecute(Object result) {
						// 请求失败时不回调
						if (result != null) {
							callBack.getCallBack(resultCode, (String) result);
						}
					}
				}, needNet);
	}
}
