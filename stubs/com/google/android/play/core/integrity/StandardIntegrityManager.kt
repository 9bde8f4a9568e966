// Stand-in for Play Integrity's Standard API (com.google.android.play:integrity, which needs the
// Play Store on the device): a token provider is prepared, then answers integrity tokens of kind
// "play-integrity" with the app's package name as subject and the request hash as a claim, signed
// as standin.StandInJwt describes.
package com.google.android.play.core.integrity

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import standin.StandInJwt

object IntegrityManagerFactory {
    @JvmStatic
    fun createStandard(context: Context): StandardIntegrityManager = StandardIntegrityManager(context.packageName)
}

class StandardIntegrityException(val errorCode: Int, message: String) : Exception(message)

class StandardIntegrityManager internal constructor(private val packageName: String) {

    fun prepareIntegrityToken(request: PrepareIntegrityTokenRequest): Task<StandardIntegrityTokenProvider> =
        Tasks.forResult(StandardIntegrityTokenProvider(packageName))

    class PrepareIntegrityTokenRequest private constructor() {
        class Builder internal constructor() {
            fun setCloudProjectNumber(cloudProjectNumber: Long) = this
            fun build() = PrepareIntegrityTokenRequest()
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }

    class StandardIntegrityTokenRequest private constructor(internal val requestHash: String?) {
        class Builder internal constructor() {
            private var requestHash: String? = null
            fun setRequestHash(requestHash: String) = apply { this.requestHash = requestHash }
            fun build() = StandardIntegrityTokenRequest(requestHash)
        }

        companion object {
            @JvmStatic
            fun builder() = Builder()
        }
    }

    class StandardIntegrityTokenProvider internal constructor(private val packageName: String) {
        fun request(request: StandardIntegrityTokenRequest): Task<StandardIntegrityToken> =
            Tasks.forResult(StandardIntegrityToken(StandInJwt.sign("play-integrity", packageName, mapOf("requestHash" to request.requestHash))))
    }

    class StandardIntegrityToken internal constructor(private val token: String) {
        fun token() = token
    }
}
