// Stand-in for Baidu's MapStatusUpdate (com.baidu.mapapi.map), not the real library: a change of the map's
// status, here the whole new status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
