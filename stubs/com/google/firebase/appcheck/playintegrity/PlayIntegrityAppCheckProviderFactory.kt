// Stand-in for Firebase App Check's Play Integrity provider
// (com.google.firebase:firebase-appcheck-playintegrity, not served here): the provider attests the
// app through the Play Integrity stand-in and answers an App Check token for its package, signed as
// standin.StandInJwt describes (kind "app-check").
package com.google.firebase.appcheck.playintegrity

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.StandardIntegrityManager.PrepareIntegrityTokenRequest
import com.google.android.play.core.integrity.StandardIntegrityManager.StandardIntegrityTokenRequest
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.AppCheckProvider
import com.google.firebase.appcheck.AppCheckProviderFactory
import com.google.firebase.appcheck.AppCheckTokenResult
import standin.StandInJwt

class PlayIntegrityAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
    override fun create(app: FirebaseApp): AppCheckProvider = object : AppCheckProvider {
        private val integrityManager = IntegrityManagerFactory.createStandard(app.applicationContext)

        override fun getToken(): Task<AppCheckTokenResult> =
            integrityManager.prepareIntegrityToken(PrepareIntegrityTokenRequest.builder().build())
                .onSuccessTask { it!!.request(StandardIntegrityTokenRequest.builder().build()) }
                .onSuccessTask { integrity ->
                    val verdict = StandInJwt.verify(integrity!!.token(), "play-integrity")!!
                    Tasks.forResult(
                        AppCheckTokenResult(StandInJwt.sign("app-check", verdict.getString("sub")))
                    )
                }
    }

    companion object {
        private val instance = PlayIntegrityAppCheckProviderFactory()

        @JvmStatic
        fun getInstance() = instance
    }
}
