/*
 * Shared kotlinx-datetime zones and formats, built once and reused for formatting and parsing.
 * LocalDateTime, LocalDate and LocalTime each get their own formats, since a format accepts only
 * its own type. Patterns use uuuu, the proleptic year.
 */
package app.garvedex.core.utils

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.byUnicodePattern
import kotlinx.datetime.format.char

object DateFormats {
    val gmtTimeZone = TimeZone.of("GMT")
    /**
     * Read once when the object is first used, so a later change of system zone is not seen.
     */
    val localTimeZone = TimeZone.currentSystemDefault()

    val yyyyMMddHHmmss = LocalDateTime.Format { byUnicodePattern("uuuu-MM-dd HH:mm:ss") }
    val ddMMyyyy = LocalDateTime.Format { byUnicodePattern("dd.MM.uuuu") }
    val yyyy = LocalDateTime.Format { byUnicodePattern("uuuu") }
    val HHmmss = LocalDateTime.Format { byUnicodePattern("HH:mm:ss") }
    val ddMMHHmm = LocalDateTime.Format { byUnicodePattern("dd.MM HH:mm") }
    val HHmm = LocalDateTime.Format { byUnicodePattern("HH:mm") }
    val ddMMYYYYHHmm = LocalDateTime.Format { byUnicodePattern("dd.MM.uuuu HH:mm") }
    /**
     * Built with the DSL rather than a pattern string, with the same output as ddMMYYYYHHmm plus
     * seconds. Fields are zero-padded, so hour 9, minute 5, second 3 gives 09:05:03.
     */
    val ddMMYYYYHHmmss = LocalDateTime.Format {
        dayOfMonth()
        char('.')
        monthNumber()
        char('.')
        year()
        chars(" ")
        hour()
        char(':')
        minute()
        char(':')
        second()
    }

    /**
     * Uses the same patterns as ddMMyyyy and HHmmss.
     */
    val onlyDate = LocalDateTime.Format { byUnicodePattern("dd.MM.uuuu") }
    val onlyTime = LocalDateTime.Format { byUnicodePattern("HH:mm:ss") }

    val dd_MM_yyyy = LocalDate.Format { byUnicodePattern("dd.MM.uuuu") }
    val dd_MM = LocalDate.Format { byUnicodePattern("dd.MM") }
    val MM_yyyy = LocalDate.Format { byUnicodePattern("MM.uuuu") }

    val HH_mm = LocalTime.Format { byUnicodePattern("HH:mm") }
}
