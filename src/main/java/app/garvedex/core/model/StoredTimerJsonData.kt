package app.garvedex.core.model

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/**
 * ローカルJSON保存のkotlinx.serialization用モデル。[items]は日付ごとの値の対応。
 * [timerStartTimezoneByDay] は日付ごとのタイマー開始時点のタイムゾーン。
 */
@Serializable
data class StoredTimerJsonData(
    val items: Map<LocalDate, Int> = emptyMap(),
    val timerStartTimezoneByDay: Map<LocalDate, String> = emptyMap()
)
