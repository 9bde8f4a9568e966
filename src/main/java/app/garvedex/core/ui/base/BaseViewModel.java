package app.garvedex.core.ui.base;

import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;

public abstract class BaseViewModel extends ViewModel {
    /**
     * Synchronized lazy: each scope is built once, on first access. Index 0 builds the IO scope, 1
     * the main one.
     */
    public final Lazy viewModelIoScope$delegate = LazyKt.lazy(new ViewModelScopeInitializer(this, 0));
    public final Lazy viewModelMainScope$delegate = LazyKt.lazy(new ViewModelScopeInitializer(this, 1));

    public final CoroutineScope getViewModelIoScope() {
        return (CoroutineScope)this.viewModelIoScope$delegate.getValue();
    }

    public final CoroutineScope getViewModelMainScope() {
        return (CoroutineScope)this.viewModelMainScope$delegate.getValue();
    }
}
