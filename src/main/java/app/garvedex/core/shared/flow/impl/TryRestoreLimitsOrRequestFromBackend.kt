/*
 * Restores the VPN daily timer after startup from stored per-day data, checked against
 * NTP-synchronised server time. It first suspends until both the NTP provider and the shared timer
 * store report READY. If the timer feature is off, it only marks timer init READY. Otherwise it
 * reads the latest stored date and its timezone. If that day has ended in its zone, or no date
 * exists, the timer starts at zero and today is stored with the device timezone; else the saved
 * seconds are loaded and the service learns how long remains until that day ends.
 */
package app.garvedex.core.shared.flow.impl

import android.os.SystemClock

import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.data.timer.ISharedTimerDataManager
import app.garvedex.core.model.CommonConstants
import app.garvedex.core.utils.DateFormats

import kotlin.time.ExperimentalTime
import kotlin.time.toKotlinInstant

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.plus
import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toJavaZoneId

@OptIn(ExperimentalTime::class)
internal suspend fun ShadowSocksManager.tryRestoreLimitsOrRequestFromBackend() {
    // The cast needs the concrete LocalNtpProviderImpl; any other implementation throws
    // ClassCastException here.
    val ntpProvider = localNtpProvider as LocalNtpProviderImpl
    // firstOrNull suspends until a READY state is emitted and its result is discarded, so this
    // only waits; it also returns if the flow completes without READY.
    ntpProvider
        .state
        .firstOrNull(::isNtpStateReady)

    // The store must be READY before restore() below reads it.
    sharedTimerDataManager
        .state
        .firstOrNull { it == ISharedTimerDataManager.State.READY }

    val timerInfoInitState = timerInfoInitState

    val isTimerFeatureEnabled = isTimerFeatureEnabled.value

    logger.info { "[tryRestoreLimitsOrRequestFromBackend] invoked. isTimerFeatureEnabled=$isTimerFeatureEnabled" }

    if (!isTimerFeatureEnabled) {
        timerInfoInitState.value = IVpnManager.TimerInfoInitState.READY
        return
    }

    // Server time is the UTC captured at sync plus the elapsedRealtime since then, so wall-clock
    // edits do not affect it; a sync at 1,000,000 ms with 5,000 ms elapsed gives 1,005,000.
    val initialUtc = ntpProvider.initialServerUtc

    // текущая серверная дата
    val serverTimestampMs =
        initialUtc + (SystemClock.elapsedRealtime() - ntpProvider.initialElapsedRealtime)

    // восстановление состояния
    val value = sharedTimerDataManager.restore()

    // Latest stored date; null when nothing was restored or no timezone entries exist.
    val lastDate: LocalDate? = value?.timerStartTimezoneByDay?.keys?.maxOrNull()
    val lastTimezone = lastDate.let { value?.timerStartTimezoneByDay?.get(it) }?.let { TimeZone.of(it) }

    logger.info { "[tryRestoreLimitsOrRequestFromBackend] serverTimestampMs=$serverTimestampMs lastTimezoneDateForUser=$lastDate lastUserTimezone=$lastTimezone " }
    // Both values are needed to continue the saved day; otherwise the zero-timer branch runs.
    if (lastTimezone != null && lastDate != null) {
        /**
         * Получение даты "до 12 часов ночи" по последней дате.
         */
        val maxTimerTimestampForLastNoteInDb = lastDate
            .atTime(23, 59, 59)
            .toJavaLocalDateTime()
            .atZone(lastTimezone.toJavaZoneId())
            .toInstant()
            .toKotlinInstant()
            .toEpochMilliseconds()

        // синхронизированное серверное время
        val currentTimestamp =
            ntpProvider.initialServerUtc + (SystemClock.elapsedRealtime() - ntpProvider.initialElapsedRealtime)

        // Only a current time strictly after 23:59:59 of that date in its zone counts as a new
        // day.
        val isEnoughTimePassed = currentTimestamp > maxTimerTimestampForLastNoteInDb
        logger.info { "[tryRestoreLimitsOrRequestFromBackend] lastUserTimezone=$lastTimezone lastTimezoneDateForUser=$lastDate isEnoughTimePassed=$isEnoughTimePassed WHERE maxTimerTimestampForLastNoteInDb=$maxTimerTimestampForLastNoteInDb currentTimestamp=$currentTimestamp" }

        if (isEnoughTimePassed) {
            // таймер становится в 0:00.000.
            timerInfoInitState.value = IVpnManager.TimerInfoInitState.READY
            onAfterVpnTimerDataLoaded(0)
            logger.info { "[tryRestoreLimitsOrRequestFromBackend] isEnoughTimePassed==true, making timer to 0" }

            // заменяем данные сохранённые на сегодня.
            val target = ntpProvider.getLocalDateTimeNow().date
            val minDate = target.plus(-1, CommonConstants.DATE_TIME_UNIT_FOR_SAVING_TIMER_DATA)
            // value!! holds here because a non-null lastDate came from a non-null value.
            sharedTimerDataManager.store(
                value!!.items,
                value.timerStartTimezoneByDay.toMutableMap().apply {
                    set(target, DateFormats.localTimeZone.id)
                }.filter { it.key >= minDate },
            )

            // The service and the local provider both switch to the device timezone, so later
            // local dates follow it.
            val localTimeZoneId = DateFormats.localTimeZone.id
            connection.safeCallService({ it.setLocalNtpProviderTimeZone(localTimeZoneId) }, 0)
            ntpProvider.setTimeZoneForLocalDate(DateFormats.localTimeZone)
        } else {

            // сохраняем текущую таймзону
            val lastTimezoneId = lastTimezone.id
            // The saved day's timezone is kept, so local dates stay on that day until it ends.
            connection.safeCallService({ it.setLocalNtpProviderTimeZone(lastTimezoneId) }, 0)

            ntpProvider.setTimeZoneForLocalDate(lastTimezone)

            // считаем, сколько осталось до "двенадцати часов ночи в той таймзоне, когда секунды пересохранились"
            val secondsLeftUntilNextDay =
                (maxTimerTimestampForLastNoteInDb - currentTimestamp) / 1000

            // значение таймера за последнюю сохранённую дату
            val timerValue = value!!.items[lastDate] ?: 0
            logger.info { "[tryRestoreLimitsOrRequestFromBackend] secondsLeftUntilNextDay=$secondsLeftUntilNextDay" }

            // переключаем состояние инициализации таймера
            timerInfoInitState.value = IVpnManager.TimerInfoInitState.READY
            // Loads the saved seconds for lastDate, or 0 when that date has no item.
            onAfterVpnTimerDataLoaded(timerValue)
            // The timeout is truncated by integer division, so 90,500 ms remaining gives 90
            // seconds.
            connection.safeCallService({ it.setVpnTimerResetTimeoutSeconds(secondsLeftUntilNextDay.toInt()) }, 0)
        }
    } else {
        // timezone отсутствует - идём по пути с 0
        val target = ntpProvider.getLocalDateTimeNow().date
        // Missing restored data becomes empty maps. Today is tagged with the device timezone, and
        // keys before minDate, one unit back, are dropped.
        val minDate = target.plus(-1, CommonConstants.DATE_TIME_UNIT_FOR_SAVING_TIMER_DATA)
        /**
         * Оставляем только таймзоны за даты не раньше minDate.
         */
        sharedTimerDataManager.store(
            value?.items ?: emptyMap(),
            (value?.timerStartTimezoneByDay ?: emptyMap()).toMutableMap().apply {
                set(target, DateFormats.localTimeZone.id)
            }.filter { it.key >= minDate },
        )

        // переключаем состояние инициализации таймера
        timerInfoInitState.value = IVpnManager.TimerInfoInitState.READY
        // The timer starts from zero because no usable saved day exists.
        onAfterVpnTimerDataLoaded(0)
        logger.info { "[tryRestoreLimitsOrRequestFromBackend] lastUserTimezone is null, making timer to 0" }
    }
}
