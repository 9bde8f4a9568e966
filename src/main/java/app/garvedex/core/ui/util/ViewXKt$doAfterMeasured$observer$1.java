package app.garvedex.core.ui.util;

import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.functions.Function1;

public final class ViewXKt$doAfterMeasured$observer$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NestedScrollView view;

    public ViewXKt$doAfterMeasured$observer$1(NestedScrollView view, Function1 action) {
        this.view = view;
        this.action = action;
    }
    public final Function1 action;

    @Override
    public final void onGlobalLayout() {
        // Removed first so the action runs after only one layout pass, not every later one.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Throws if the scroll view has no child.
        int measureHeight = this.view.getChildAt(0).getHeight();
        this.action.invoke(measureHeight);
    }
}
