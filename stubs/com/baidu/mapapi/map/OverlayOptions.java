/* Stand-in for the Baidu map SDK (see com.baidu.mapapi.SDKInitializer): what is drawn over the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
