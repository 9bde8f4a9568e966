/*
 * Reports failures of the two review steps: each failure is first recorded as a non-fatal
 * exception on the manager's tracker and then logged through the manager's logger.
 */
package app.garvedex.core.shared.flow.impl

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.play.core.review.ReviewException

// Failure handler of the review flow: kind 0 handles a failed review request, any other kind a failed review launch.
internal class ReviewFailureListener(
    private val manager: AppReviewManager,
    private val kind: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> {
                manager.tracker.trackNonFatalException(e)
                // Only a ReviewException carries an error code, so other exceptions get a generic
                // message.
                if (e is ReviewException) {
                    val errorCode = e.errorCode
                    manager.logger.error(e) { "[startFlow] Review request failed with error code: $errorCode" }
                } else {
                    manager.logger.error(e) { "[startFlow] Error!" }
                }
            }
            else -> {
                manager.tracker.trackNonFatalException(e)
                manager.logger.error(e) { "[launchReviewFlow] Error" }
            }
        }
    }
}
