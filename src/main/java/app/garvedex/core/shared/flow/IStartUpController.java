package app.garvedex.core.shared.flow;

public interface IStartUpController {
    void onAppStart();
}
