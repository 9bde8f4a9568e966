/*
 * Stand-in for AppsFlyer's optional licence-verification library (LVL), which AppsFlyerLib's start
 * calls when it is present and fails on (NoClassDefFoundError) when it is not. Google Play's licence
 * server can't be had here, so the check always refuses.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("The licence check is refused: no licence server here"));
    }
}
