// Stand-in for Play services' availability check (com.google.android.gms:play-services-base,
// which needs Play services on the device; that artifact is left out of the build for it): the
// stand-ins for Play services (the Google ID token provider) are always there, so the check
// answers SUCCESS and no error dialog is needed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    @Override
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
