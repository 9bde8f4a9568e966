package app.garvedex.core.shared.flow.impl

import android.content.Context

import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.getLogger

import com.google.android.play.core.review.ReviewManagerFactory

class AppReviewManager(
    private val context: Context,
    val activityHolder: ActivityHolder,
    internal val tracker: ErrorTrackerImpl,
) {
    /**
     * Created on first use, so constructing this class builds no review client.
     */
    val reviewManager by lazy { ReviewManagerFactory.create(context) }
    internal val logger = getLogger()
}
