package com.VelreVex.util;

/**
 * Default no-op hooks: override doInBackground for worker-thread work and onPostExecute to handle
 * the result.
 */
public abstract class Task {
	public Object doInBackground() {
		return null;
	}

	public void onPostExecute(Object result) {
	}
}
