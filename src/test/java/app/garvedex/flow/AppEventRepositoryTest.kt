package app.garvedex.flow

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppEventRepositoryTest {

    @Test
    fun eventsReachAWaitingCollectorAndTheNextOneUntilConsumed() = runBlocking {
        val events = AppEventRepository()

        // WebActivity's close while the paywall's view model collects
        val waiting = async(start = CoroutineStart.UNDISPATCHED) { events.isWebViewClosedFromCloseButton.first() }
        assertTrue(events.isWebViewClosedFromCloseButton.tryEmit(Unit))
        assertEquals(Unit, withTimeoutOrNull(1000) { waiting.await() })

        // the sign-in dialog's start signal before the paywall collects again
        assertTrue(events.shouldStartWebViewPaymentFlow.tryEmit(Unit))
        assertEquals(Unit, withTimeoutOrNull(1000) { events.shouldStartWebViewPaymentFlow.first() })

        // once the consumer has reset it, a later collector gets nothing
        events.shouldStartWebViewPaymentFlow.resetReplayCache()
        assertNull(withTimeoutOrNull(200) { events.shouldStartWebViewPaymentFlow.first() })
    }
}
