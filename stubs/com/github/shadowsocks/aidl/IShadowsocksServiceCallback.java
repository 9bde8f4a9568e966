/*
 * Stand-in for the shadowsocks core library (not served): the callback the VPN service calls,
 * written by hand in the shape of AIDL output (one process, no Parcel transactions).
 */
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IShadowsocksServiceCallback extends IInterface {
    void stateChanged(int state, String profileName, String msg);

    void trafficUpdated(long profileId, TrafficStats stats);

    void trafficPersisted(long profileId);

    void onTimerChange(int value);

    abstract class Stub extends Binder implements IShadowsocksServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
