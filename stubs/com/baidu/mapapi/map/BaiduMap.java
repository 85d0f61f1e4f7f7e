/* Stand-in for the Baidu map SDK (see com.baidu.mapapi.SDKInitializer): keeps overlays and status. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatus mapStatus = new MapStatus(null, 12.0f);

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
