/*
 * Animation listener that hides a layout once its animation ends; start and repeat events are
 * ignored.
 */
package app.garvedex.core.utils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public final class SlideAndFadeOutListener implements Animation.AnimationListener {
    /**
     * The layout hidden at each animation end; set once in the constructor.
     */
    public final LinearLayout layout;

    public SlideAndFadeOutListener(LinearLayout linearLayout) {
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
        // The layout stays hidden after the animation but keeps its space.
        this.layout.setVisibility(View.INVISIBLE);
    }
}
