package app.garvedex.core.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class SnackbarAndLoggerTest {

    private class SomeManager

    @Test
    fun textOnlySnackbarLeavesResourceAndLinesUnsetAndShowsLong() {
        // SnackbarManagerImpl reads -1 as "not set" and switches on a non-null duration.
        val builder = ISnackbarManager.Builder().apply { textStr = "Copied" }

        assertEquals(-1, builder.textRes)
        assertEquals(-1, builder.textLines)
        assertEquals(ISnackbarManager.Duration.LONG, builder.duration)
    }

    @Test
    fun loggerIsTaggedWithTheOwnersClassNameInBothCallForms() {
        val owner = SomeManager()

        assertEquals("SomeManager", owner.getLogger().tagName)
        assertEquals("SomeManager", getLogger(owner).tagName)
    }
}
