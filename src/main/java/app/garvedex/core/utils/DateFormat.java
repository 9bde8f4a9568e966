package app.garvedex.core.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Not guaranteed thread safety
 */
public abstract class DateFormat {
    public static final SimpleDateFormat ddMMyy;

    static {
        // Locale is fixed at class load; later changes to the default locale are ignored.
        Locale locale = Locale.getDefault();
        ddMMyy = new SimpleDateFormat("dd.MM.yy", locale);
        new SimpleDateFormat("d MMMM yyyy 'г.'", locale);
    }
}
