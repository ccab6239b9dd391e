// Stand-in for Baidu's BDAbstractLocationListener (com.baidu.location), not the real library: receives the
// fixes of a LocationClient on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
