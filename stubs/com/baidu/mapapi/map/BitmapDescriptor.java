/* Stand-in for the Baidu map SDK (see com.baidu.mapapi.SDKInitializer): a marker icon. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void recycle() {
	}
}
