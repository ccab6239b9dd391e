// Stand-in for Baidu's OverlayOptions (com.baidu.mapapi.map), not the real library: what BaiduMap.addOverlay
// puts on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
