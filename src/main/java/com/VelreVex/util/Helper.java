package com.VelreVex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class Helper {
	/**
	 * Always true, so needNet never stops a request from running.
	 */
	public static boolean hasNet() {
		return true;
	}

	public static void request(Context c, String proDialogTitle,
			String proDialogMsg, final Task t, boolean needNet) {
		// When skipped, neither doInBackground nor onPostExecute of t is called.
		if (!needNet || Helper.hasNet()) {
			BaseAsyncTask<Object, Object, Object> asyn = new BaseAsyncTask<Object, Object, Object>(
					c, proDialogTitle, proDialogMsg) {

				@Override
				protected Object doInBackground(Object[] params) {
					return t.doInBackground();
				}

				@Override
				protected void onPostExecute(Object result) {
					// Dismisses the dialog before t sees the result.
					super.onPostExecute(result);
					t.onPostExecute(result);
				}

			};
			asyn.execute();
		}
	}

	/**
	 * just like handle in activity. the t will run an asyncTask then call the
	 * onPostExecute()
	 */
	public static void request(Context c, String proDialogMsg,
			final Task t, boolean needNet) {
		request(c, null, proDialogMsg, t, needNet);
	}

	public static void request(Context c, String proDialogMsg, final Task t) {
		request(c, null, proDialogMsg, t, true);
	}

	/**
	 * Same flow as above, without any progress dialog.
	 */
	public static void request( final Task t, boolean needNet) {
		if (!needNet || Helper.hasNet()) {
			AsyncTask<Object, Object, Object> asyn = new AsyncTask<Object, Object, Object>() {

				@Override
				protected Object doInBackground(Object[] params) {
					return t.doInBackground();
				}

				@Override
				protected void onPostExecute(Object result) {
					t.onPostExecute(result);
				}

			};
			asyn.execute();
		}
	}
	public static void request( final Task t) {
		request(t, true);
	}
	

	public static void handle(Context c, String msg, final Task t) {
		final ProgressDialog pDialog = new ProgressDialog(c);
		pDialog.setMessage(msg);
		pDialog.show();

		// The Handler is created on the calling thread, so handle must be called from a thread
		// with a Looper.
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				// t receives the value returned by doInBackground.
				t.onPostExecute(msg.obj);
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.cancel();
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				h.sendMessage(h.obtainMessage(1, t.doInBackground()));

			}
		}).start();
	}

	public static void showShort(String msg) {
	}

	public static void showLong(String msg) {
	}
}
