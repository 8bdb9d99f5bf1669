// Stand-in for the Baidu Location SDK (com.baidu.location.BDAbstractLocationListener): told each location answer.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
