// Stand-in for Baidu's BitmapDescriptor (com.baidu.mapapi.map), not the real library: names the drawable
// resource of a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
