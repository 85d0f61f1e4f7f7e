package com.VelreVex.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Shows a cancelable progress dialog while running, but only when a message is given.
 */
public class BaseAsyncTask<A, B, C> extends AsyncTask<A, B, C> {
	private Context context;
	private String proDiaTitle;
	private String proDiaMsg;
	private ProgressDialog progressDialog;

	public BaseAsyncTask(Context context, String proDiaTitle, String proDiaMsg) {
		this.context = context;
		this.proDiaMsg = proDiaMsg;
		this.proDiaTitle = proDiaTitle;
	}

	@Override
	protected void onPostExecute(C result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 子类重写此方法
	}

	@Override
	protected void onPreExecute() {
		if (proDiaMsg != null) {
			progressDialog = ProgressDialog.show(context, proDiaTitle,
					proDiaMsg, true, true, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog cancels the task, so onPostExecute is not
							// called.
							BaseAsyncTask.this.cancel(true);// 他继承了AsyncTask。
						}
					});
			// Only the back key cancels the dialog; touches outside it are ignored.
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected C doInBackground(A[] params) {
		return null;
	}

	public String getTitle() {
		return proDiaTitle;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

}
