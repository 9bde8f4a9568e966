/*
 * Checks that a stored timer record carrying a key the model does not declare still decodes
 * through sharedJson, keeping its known fields.
 */
package app.garvedex.core.model

import app.garvedex.network.util.sharedJson
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class StoredTimerJsonDataTest {

    @Test
    fun recordFromAnotherVersionWithUnknownKeysStillDecodes() {
        val decoded = sharedJson.decodeFromString(
            StoredTimerJsonData.serializer(),
            """{"items":{"2026-12-15":60},"extra":true}"""
        )

        assertEquals(mapOf(LocalDate(2026, 12, 15) to 60), decoded.items)
        // The record has no timerStartTimezoneByDay key, so that field falls back to an empty map.
        assertEquals(emptyMap<LocalDate, String>(), decoded.timerStartTimezoneByDay)
    }
}
