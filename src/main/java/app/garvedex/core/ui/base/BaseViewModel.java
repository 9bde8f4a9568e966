package app.garvedex.core.ui.base;

import androidx.lifecycle.ViewModel;

import kotlin.LazyKt__LazyJVMKt;
import kotlin.SynchronizedLazyImpl;

import kotlinx.coroutines.CoroutineScope;

public abstract class BaseViewModel extends ViewModel {
    /**
     * Synchronized lazy: each scope is built once, on first access. Index 0 builds the IO scope, 1
     * the main one.
     */
    public final SynchronizedLazyImpl viewModelIoScope$delegate = LazyKt__LazyJVMKt.lazy(new BaseViewModel$$ExternalSyntheticLambda0(this, 0));
    public final SynchronizedLazyImpl viewModelMainScope$delegate = LazyKt__LazyJVMKt.lazy(new BaseViewModel$$ExternalSyntheticLambda0(this, 1));

    public final CoroutineScope getViewModelIoScope() {
        return (CoroutineScope)this.viewModelIoScope$delegate.getValue();
    }

    public final CoroutineScope getViewModelMainScope() {
        return (CoroutineScope)this.viewModelMainScope$delegate.getValue();
    }
}
