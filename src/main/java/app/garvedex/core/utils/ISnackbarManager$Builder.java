package app.garvedex.core.utils;

/**
 * Plain mutable fields that default to null references and zero ints.
 */
public final class ISnackbarManager$Builder {
    public ISnackbarManager$Duration duration;
    public int textLines;
    public int textRes;
    public CharSequence textStr;
}
