// Stand-in for Play In-App Review (com.google.android.play:review, which needs the Play Store on
// the device): a review flow is requested and launched, and completes; as with the real API, the
// app is not told whether a review was left.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context) = ReviewManager()
}

class ReviewException(val errorCode: Int) : Exception("Review Error($errorCode)")

class ReviewInfo internal constructor()

class ReviewManager internal constructor() {
    fun requestReviewFlow(): Task<ReviewInfo> = Tasks.forResult(ReviewInfo())

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> = Tasks.forResult(null)
}
