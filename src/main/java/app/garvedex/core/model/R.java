package app.garvedex.core.model;

public final class R {
    private R() {
    }
}
