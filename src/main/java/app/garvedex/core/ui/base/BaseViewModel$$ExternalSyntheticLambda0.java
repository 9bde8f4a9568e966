package app.garvedex.core.ui.base;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.Job$Key;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorJobImpl;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

/**
 * Builds a scope for BaseViewModel. classId 0 gives the IO scope; any other value gives the
 * main-dispatcher scope.
 */
public final class BaseViewModel$$ExternalSyntheticLambda0 implements
        Function0 {
    public final int classId;
    public final BaseViewModel f$0;

    public BaseViewModel$$ExternalSyntheticLambda0(BaseViewModel baseViewModel, int i) {
        this.classId = i;
        this.f$0 = baseViewModel;
    }

    @Override
    public final Object invoke() {
        BaseViewModel baseViewModel = this.f$0;
        switch (this.classId) {
            case 0: {
                // IO scope tied to the viewModelScope job through a supervisor
                CoroutineContext coroutineContext = ViewModelKt.getViewModelScope(baseViewModel).coroutineContext;
                DefaultScheduler scheduler = Dispatchers.Default;
                // Adding the IO dispatcher replaces the viewModelScope dispatcher in this context.
                CoroutineContext context = coroutineContext.plus(DefaultIoScheduler.INSTANCE);
                Job job = (Job)ViewModelKt.getViewModelScope(baseViewModel).coroutineContext.get(Job$Key.$$INSTANCE);
                // The supervisor job's parent is the viewModelScope job, so clearing the view
                // model cancels this scope. A failing child does not cancel its siblings.
                return JobKt.CoroutineScope(context.plus(new SupervisorJobImpl(job)));
            }
            default: {
                // Main scope tied to the viewModelScope job through a supervisor
                CoroutineContext coroutineContext = ViewModelKt.getViewModelScope(baseViewModel).coroutineContext;
                DefaultScheduler scheduler = Dispatchers.Default;
                CoroutineContext context = coroutineContext.plus(MainDispatcherLoader.dispatcher);
                Job job = (Job)ViewModelKt.getViewModelScope(baseViewModel).coroutineContext.get(Job$Key.$$INSTANCE);
                return JobKt.CoroutineScope(context.plus(new SupervisorJobImpl(job)));
            }
        }
    }
}
