/*
 * Stand-in for the shadowsocks core library (not served): the VPN service's binder interface,
 * written by hand in the shape of AIDL output. The stand-in runs in one process, so asInterface
 * hands back the local binder; no Parcel transactions.
 */
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IShadowsocksService extends IInterface {
    int getState();

    String getProfileName();

    boolean registerCallback(IShadowsocksServiceCallback cb);

    void startListeningForBandwidth(IShadowsocksServiceCallback cb, long timeout);

    void stopListeningForBandwidth(IShadowsocksServiceCallback cb);

    void unregisterCallback(IShadowsocksServiceCallback cb);

    void onUiAppResume();

    void startTimer(int seconds);

    void stopTimer();

    void setVpnTimerResetTimeoutSeconds(int seconds);

    void setLocalNtpProviderTimeZone(String zone);

    abstract class Stub extends Binder implements IShadowsocksService {
        private static final String DESCRIPTOR = "com.github.shadowsocks.aidl.IShadowsocksService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShadowsocksService asInterface(IBinder binder) {
            return binder == null ? null : (IShadowsocksService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
