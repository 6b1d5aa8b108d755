// Stand-in for the location SDK's listener interface (com.baidu.location), only what the app calls.
package com.baidu.location;

/** Receives the result of a location request. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
