/*
 * Exercises NetworkRepository over real HTTP against the shared test backend, with the ID token
 * read from tokenProvider.token. signIn fills that token, and the token test clears it. Every call
 * returns a NetworkResult. The value() helper casts it to Success, so an error result fails the
 * test with a ClassCastException. The tests change the backend's invoices and plans, which outlive
 * a test in this JVM. For that reason the plan test removes the plan it added in a finally block.
 */
package app.garvedex.network.repository

import android.app.Application
import app.garvedex.core.model.ProductOfferCurrency
import app.garvedex.core.model.ProductOfferProductivity
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.DebugInfoProvider
import app.garvedex.core.utils.httpClientConfig
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.model.CreateInvoiceRequest
import app.garvedex.network.model.GetOrCreateUserRequest
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.util.sharedJson
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseAuth
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.serialization.JsonConvertException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// A plain Application: the classes under test are built here, without the app's own start.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class NetworkRepositoryTest {
    init {
        // GarvedexApp.onCreate sets the level before any logger is made.
        KmLogging.setLogLevel(LogLevel.Off)
    }

    private val backend = TestBackend.server
    private val tokenProvider = TokenProviderImpl(ErrorTrackerImpl())
    /**
     * One repository per test instance, sharing tokenProvider, so a token that signIn sets is the
     * one the calls send.
     */
    private val repository = NetworkRepository(
        HttpClient(OkHttp, httpClientConfig), tokenProvider, AppPropertiesProvider(), DebugInfoProvider()
    )

    /** Firebase and App Check set up as GarvedexApp.onCreate does, then an anonymous sign-in's ID token. */
    private fun signIn(): String {
        val context = RuntimeEnvironment.getApplication()
        // Initializing the default FirebaseApp a second time throws, so it is done only when no
        // app exists yet.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())
        // The Task's result is read without waiting, which requires the sign-in task to be
        // complete already.
        val user = FirebaseAuth.getInstance().signInAnonymously().result.user!!
        // getIdToken(true) forces a fresh token instead of a cached one.
        tokenProvider.token.value = user.getIdToken(true).result.token
        return user.uid
    }

    private fun <T> NetworkResult<T>.value(): T = (this as NetworkResult.Success).value

    @Test
    fun aPaidInvoiceIsTheUsersActiveSubscriptionWithItsPrice() = runBlocking {
        val uid = signIn()
        val user = repository.getOrCreateUser(GetOrCreateUserRequest("buyer@mail.example", uid)).value()
        // The first plan's id and price drive the invoice and the expected price text.
        val plan = repository.getProducts().value().first()

        val invoice = repository.createInvoice(
            url = "https://pay.service.example/api/subscription/lava",
            requestBody = sharedJson.encodeToString(
                CreateInvoiceRequest.serializer(),
                CreateInvoiceRequest("buyer@mail.example", plan.id, ProductOfferCurrency.RUB, ProductOfferProductivity.MONTHLY),
            ),
        ).value()

        // Marks the invoice paid directly on the backend, in place of a payment page.
        backend.invoices.getValue(invoice.invoiceId!!).paid = true
        val paid = repository.getUserInfo(user.id).value().subscriptions!!.single()
        // Comparing a pair reports both the status and the price in one failure, for example
        // "active" with a price of 299.0 and currency RUB.
        assertEquals("active" to "299.0 RUB", paid.status.code to paid.priceText)
    }

    @Test
    fun callsWithoutAValidIdTokenGetTheErrorsTheCallersMatch() = runBlocking {
        // With no token, the tests check which fields each call's error arrives in.
        tokenProvider.token.value = null

        val plans = repository.getProducts() as NetworkResult.NetworkError
        // This call's error carries its text in detail, not in message.
        val config = repository.proxyGetConfigByHost("de1.vpn.example") as NetworkResult.NetworkError

        assertEquals("Invalid or expired token" to 401, plans.errorResponse?.message to plans.httpCode)
        assertTrue(config.errorResponse?.detail.orEmpty().contains("Invalid token"))
    }

    @Test
    fun aPlanTheModelCannotReadIsAMappingFailure() = runBlocking {
        signIn()
        // A copy of the first plan whose plantype is WEEKLY, a value the model cannot read.
        val weekly = JsonObject(backend.plans.first() + ("plantype" to JsonPrimitive("WEEKLY")))
        backend.plans += weekly
        try {
            val plans = repository.getProducts() as NetworkResult.NetworkError

            assertTrue(plans.cause is JsonConvertException)
            // The HTTP exchange itself succeeded, so the failure comes only from decoding the
            // body.
            assertEquals(200, plans.httpCode)
        } finally {
            // Removed even when an assertion fails, so later tests in this JVM see the original
            // plan list.
            backend.plans -= weekly
        }
    }
}
