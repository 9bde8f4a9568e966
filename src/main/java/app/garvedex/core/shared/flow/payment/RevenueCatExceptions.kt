/*
 * Four exceptions with the same "code=… underlyingErrorMessage=…" message and no cause; only their
 * type tells them apart.
 */
package app.garvedex.core.shared.flow.payment

import com.revenuecat.purchases.PurchasesErrorCode

class RevenueCatSyncException(code: PurchasesErrorCode, underlyingErrorMessage: String?) :
    Exception("code=$code underlyingErrorMessage=$underlyingErrorMessage")

class RevenueCatGetCustomerInfoException(code: PurchasesErrorCode, underlyingErrorMessage: String?) :
    Exception("code=$code underlyingErrorMessage=$underlyingErrorMessage")

class RevenueCatLoginException(code: PurchasesErrorCode, underlyingErrorMessage: String?) :
    Exception("code=$code underlyingErrorMessage=$underlyingErrorMessage")

/**
 * Built by the product-load failure callback, which logs it and may pass it to the tracker.
 */
class RevenueCatGetProductsException(code: PurchasesErrorCode, underlyingErrorMessage: String?) :
    Exception("code=$code underlyingErrorMessage=$underlyingErrorMessage")
