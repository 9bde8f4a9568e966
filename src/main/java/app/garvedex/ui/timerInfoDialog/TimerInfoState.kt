package app.garvedex.ui.timerInfoDialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import app.garvedex.io.R

/**
 * What the timer dialog tells: HAS_TIME while free time is still left today, NO_TIME once it is
 * used up.
 */
enum class TimerInfoState(
    @DrawableRes val imageResId: Int,
    @StringRes val titleResId: Int,
    @StringRes val contentResId: Int,
) {
    HAS_TIME(R.drawable.img_timer_has_time, R.string.timer_info_has_time_title, R.string.timer_info_has_time_content),
    NO_TIME(R.drawable.img_timer_no_time, R.string.timer_info_no_time_title, R.string.timer_info_no_time_content),
}
