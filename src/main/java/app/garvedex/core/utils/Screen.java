package app.garvedex.core.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public abstract class Screen {
    /**
     * Read once at class load from system resources, not from an activity.
     */
    public static final Configuration configuration = Resources.getSystem().getConfiguration();
    public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
}
