package app.garvedex.core.shared.flow.impl

import android.content.Context

import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.getLogger

import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory

class AppReviewManager(
    private val context: Context,
    private val activityHolder: ActivityHolder,
    internal val tracker: ErrorTrackerImpl,
) {
    /**
     * Created on first use, so constructing this class builds no review client.
     */
    private val reviewManager by lazy { ReviewManagerFactory.create(context) }
    internal val logger = getLogger()

    /**
     * The review is only requested while an activity is held; a successful request launches the
     * flow on that activity. Failures of either step reach the tracker (ReviewFailureListener).
     */
    fun startFlow(): Task<Void>? {
        val activity = activityHolder.getActivity() ?: return null
        logger.i { "[startFlow]" }
        return reviewManager.requestReviewFlow()
            .addOnFailureListener(ReviewFailureListener(this, 0))
            .onSuccessTask { reviewInfo ->
                reviewManager.launchReviewFlow(activity, reviewInfo)
                    .addOnFailureListener(ReviewFailureListener(this, 1))
            }
    }
}
