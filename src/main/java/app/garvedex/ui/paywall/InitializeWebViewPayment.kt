/*
 * Sets up a web-view payment for the paywall: it resolves the payment method, fetches products,
 * makes sure the user exists on the backend, creates an invoice, starts watching for payment and
 * opens the payment page. The three network calls run in order because each needs data from the
 * ones before it. Any NetworkError is wrapped in PaywallLavaException, sent to the tracker and
 * passed to onWebViewPaymentError, which ends the flow. The view model's isLoading and
 * webViewPaymentUserId are shared state, as are the PaymentInteractorImpl completion flag and
 * monitoring job, and UI calls are switched to Dispatchers.Main.
 */
package app.garvedex.ui.paywall

import androidx.lifecycle.viewModelScope
import app.garvedex.core.model.CardPaymentType
import app.garvedex.core.model.PaymentMethod
import app.garvedex.core.model.exception.PaywallLavaException
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.shared.flow.payment.startListeningInvoiceState
import app.garvedex.network.model.CreateInvoiceRequest
import app.garvedex.network.model.GetOrCreateUserRequest
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.model.PlanPriceResponse
import app.garvedex.network.util.sharedJson
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

internal suspend fun PaywallViewModel.initializeWebViewPayment() {
    isLoading.value = true
    // A null method is reported as a non-fatal exception and handed to onWebViewPaymentError with
    // no cause, before any request is made.
    val paymentMethod = paymentMethod.value ?: kotlin.run {
        val throwable = PaywallLavaException("payment method is empty!")
        tracker.trackNonFatalException(throwable)
        onWebViewPaymentError(null)
        return
    }
    // Payments with a world card always go through LAVA
    val selectedCard = when (selectedCardPaymentType.value) {
        CardPaymentType.RU -> paymentMethod
        CardPaymentType.WORLD -> PaymentMethod.LAVA
    }
    // We need to know product's plan id
    val getProductsResponse = networkRepository.getProducts()
    logger.info { "[initializeWebViewPayment] getProducts.response=$getProductsResponse" }
    when (getProductsResponse) {
        is NetworkResult.NetworkError -> {
            // The suffixes (1), (2) and (3) in the reported reason show which of the three
            // requests failed.
            val reason = "$getProductsResponse(1)"
            // Only a 401 with this exact message counts as an expired session: it goes to
            // handleUnauthorizedSession on the main thread and is not tracked. Any other error
            // takes the tracked error path.
            if (getProductsResponse.errorResponse?.message == "Invalid or expired token" &&
                getProductsResponse.httpCode == HttpStatusCode.Unauthorized.value
            ) {
                withContext(Dispatchers.Main) {
                    handleUnauthorizedSession()
                }
                return
            }
            val throwable = PaywallLavaException(reason, getProductsResponse.cause)
            tracker.trackNonFatalException(throwable)
            onWebViewPaymentError(getProductsResponse.cause)
            return
        }

        is NetworkResult.Success -> {
            val storedUser = authInteractor.storedProfile.value
            val offerId: String?
            val offerPrice: PlanPriceResponse?
            val firstProduct = getProductsResponse.value.getOrNull(0)
            offerId = firstProduct?.id
            offerPrice = firstProduct?.prices?.getOrNull(0)

            logger.info {
                "[initializeWebViewPayment] storedUser=$storedUser " +
                        "offerId=$offerId offerPrice=$offerPrice"
            }

            // A missing offer, price or stored profile ends the flow with no tracking and no error
            // callback.
            offerId ?: return
            offerPrice ?: return
            storedUser ?: return
            // After we have plan id we need to ensure that our user exists on backend
            val getOrCreateRequest = GetOrCreateUserRequest(
                email = storedUser.email,
                firebaseUID = storedUser.uid
            )
            val getOrCreateResponse = networkRepository.getOrCreateUser(getOrCreateRequest)
            logger.info { "[initializeWebViewPayment] getOrCreateResponse=$getOrCreateResponse" }
            when (getOrCreateResponse) {
                is NetworkResult.NetworkError -> {
                    val reason = "$getOrCreateResponse(2)"
                    val throwable = PaywallLavaException(reason, getOrCreateResponse.cause)
                    tracker.trackNonFatalException(throwable)
                    onWebViewPaymentError(getOrCreateResponse.cause)
                    return
                }

                is NetworkResult.Success -> {
                    // The endpoint path ends with selectedCard.code, so the chosen method picks
                    // the backend route. The firstProduct!! below cannot fail, because offerId
                    // came from it and was checked non-null.
                    val createInvoiceResponse = networkRepository.createInvoice(
                        url = "https://pay.service.example/api/subscription/${selectedCard.code}",
                        requestBody = sharedJson.encodeToString(
                            CreateInvoiceRequest.serializer(),
                            CreateInvoiceRequest(
                                email = storedUser.email,
                                planId = offerId,
                                currency = selectedCardPaymentType.value.currency,
                                periodicity = firstProduct!!.plantype,
                            )
                        )
                    )
                    logger.info { "[initializeWebViewPayment] createInvoiceResponse=$createInvoiceResponse" }

                    when (createInvoiceResponse) {
                        is NetworkResult.NetworkError -> {
                            val reason = "$createInvoiceResponse(3)"
                            val throwable =
                                PaywallLavaException(reason, createInvoiceResponse.cause)
                            tracker.trackNonFatalException(throwable)
                            onWebViewPaymentError(createInvoiceResponse.cause)
                            return
                        }

                        is NetworkResult.Success -> {
                            // The backend user id from getOrCreateUser is stored on the view model
                            // before monitoring starts.
                            webViewPaymentUserId = getOrCreateResponse.value.id
                            // Start to check that invoice is paid
                            paymentInteractor.let {
                                it as PaymentInteractorImpl
                                // The flag is reset and any earlier monitoring job is cancelled
                                // first, so state from a previous invoice does not carry over.
                                it.isInvoicePaymentCompleted.value = false
                                it.invoicePaymentMonitoringJob?.cancel()
                                // Copying to a local means the launched coroutine keeps this id
                                // even if webViewPaymentUserId changes later.
                                val userId = webViewPaymentUserId
                                // The poller runs in the interactor's own scope, while the
                                // observer below lives in viewModelScope and passes each flag
                                // value to onWebViewPaymentResult.
                                it.invoicePaymentMonitoringJob = it.scope.launch {
                                    startListeningInvoiceState(it, userId)
                                }
                            }
                            (paymentInteractor as PaymentInteractorImpl)
                                .isInvoicePaymentCompleted
                                .map { isCompleted -> onWebViewPaymentResult(isCompleted) }
                                .launchIn(viewModelScope)

                            val response = createInvoiceResponse.value

                            // The payment page opens only after monitoring has been started.
                            withContext(Dispatchers.Main) {
                                openTargetUrl(response.paymentUrl)
                            }
                        }
                    }
                }
            }
        }
    }
}
