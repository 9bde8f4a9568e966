package app.garvedex.core.ui.base;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

/**
 * Builds a scope for BaseViewModel. classId 0 gives the IO scope; any other value gives the
 * main-dispatcher scope.
 */
public final class ViewModelScopeInitializer implements
        Function0 {
    public final int classId;
    public final BaseViewModel viewModel;

    public ViewModelScopeInitializer(BaseViewModel baseViewModel, int i) {
        this.classId = i;
        this.viewModel = baseViewModel;
    }

    @Override
    public final Object invoke() {
        BaseViewModel baseViewModel = this.viewModel;
        switch (this.classId) {
            case 0: {
                // IO scope tied to the viewModelScope job through a supervisor
                CoroutineContext coroutineContext = ViewModelKt.getViewModelScope(baseViewModel).getCoroutineContext();
                // Adding the IO dispatcher replaces the viewModelScope dispatcher in this context.
                CoroutineContext context = coroutineContext.plus(Dispatchers.getIO());
                Job job = (Job)ViewModelKt.getViewModelScope(baseViewModel).getCoroutineContext().get(Job.Key);
                // The supervisor job's parent is the viewModelScope job, so clearing the view
                // model cancels this scope. A failing child does not cancel its siblings.
                return CoroutineScopeKt.CoroutineScope(context.plus(SupervisorKt.SupervisorJob(job)));
            }
            default: {
                // Main scope tied to the viewModelScope job through a supervisor
                CoroutineContext coroutineContext = ViewModelKt.getViewModelScope(baseViewModel).getCoroutineContext();
                CoroutineContext context = coroutineContext.plus(Dispatchers.getMain());
                Job job = (Job)ViewModelKt.getViewModelScope(baseViewModel).getCoroutineContext().get(Job.Key);
                return CoroutineScopeKt.CoroutineScope(context.plus(SupervisorKt.SupervisorJob(job)));
            }
        }
    }
}
