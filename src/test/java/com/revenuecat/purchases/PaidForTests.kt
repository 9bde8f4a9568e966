package com.revenuecat.purchases

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Tests only: the store and RevenueCat report that the current user has paid. The stand-in has no
 * way to do this itself, so no app code can make a user paid.
 */
fun Purchases.setPaidForTests(entitlementId: String, productId: String) {
    val expiration = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7))
    synchronized(this) {
        paidEntitlements[appUserID] = mapOf(entitlementId to EntitlementInfo(true, true, productId, Store.PLAY_STORE, expiration))
    }
}
