package app.garvedex.core.shared.flow.payment

import com.revenuecat.purchases.PurchasesErrorCode

/**
 * A failed RevenueCat call, tracked as a non-fatal error with the library's code and message.
 */
open class RevenueCatException(
    val code: PurchasesErrorCode,
    underlyingErrorMessage: String?,
) : Exception("$code: $underlyingErrorMessage")

class RevenueCatSyncException(code: PurchasesErrorCode, underlyingErrorMessage: String?) :
    RevenueCatException(code, underlyingErrorMessage)

class RevenueCatLoginException(code: PurchasesErrorCode, underlyingErrorMessage: String?) :
    RevenueCatException(code, underlyingErrorMessage)

class RevenueCatGetCustomerInfoException(code: PurchasesErrorCode, underlyingErrorMessage: String?) :
    RevenueCatException(code, underlyingErrorMessage)

class RevenueCatGetProductsException(code: PurchasesErrorCode, underlyingErrorMessage: String?) :
    RevenueCatException(code, underlyingErrorMessage)
