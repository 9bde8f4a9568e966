package app.garvedex.core.utils;

import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class AnimationXKt$slideAndFadeOut$1 implements Animation.AnimationListener {
    public final LinearLayout layout;

    public AnimationXKt$slideAndFadeOut$1(LinearLayout linearLayout) {
        this.layout = linearLayout;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // 4 is View.INVISIBLE: the layout stays hidden after the animation but keeps its space.
        this.layout.setVisibility(4);
    }
}
