package app.garvedex.core.utils;

import androidx.activity.ComponentActivity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {
    public WeakReference<ComponentActivity> reference;

    public final ComponentActivity getActivity() {
        // Null once the activity is collected; throws if reference is unset.
        return this.reference.get();
    }
}
