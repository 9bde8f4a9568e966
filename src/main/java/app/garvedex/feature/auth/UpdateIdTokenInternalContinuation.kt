/*
 * Resumes a suspended updateIdTokenInternal call by keeping the Firebase user and login type as
 * fields, re-running updateIdTokenInternal with them on each resume, and routing its result or
 * failure to the outer completion.
 */
package app.garvedex.feature.auth

import app.garvedex.core.model.SocialType

import com.google.firebase.auth.FirebaseUser

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

internal class UpdateIdTokenInternalContinuation(
    private val interactor: AuthInteractor,
    private val completion: Continuation<Any?>,
) : Continuation<Any?> {
    /**
     * Read on resume and passed unchanged to updateIdTokenInternal, including when null.
     */
    var currentUser: FirebaseUser? = null
    var loginType: SocialType? = null

    var label: Int = 0
    var result: Any? = null

    /**
     * Uses the caller's context, so the coroutine keeps the caller's dispatcher and job.
     */
    override val context: CoroutineContext
        get() = completion.context

    // 재개 시 invokeSuspend를 실행하고, 중단되지 않았으면 결과를 completion에 넘긴다.
    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            invokeSuspend(result)
        } catch (e: Throwable) {
            // A thrown error goes to completion as a failure, and the return stops completion from
            // also getting a success.
            completion.resumeWith(Result.failure(e))
            return
        }
        // When the re-entered call suspends, it resumes completion itself later, so nothing is
        // sent now.
        if (outcome !== COROUTINE_SUSPENDED) {
            completion.resumeWith(Result.success(outcome))
        }
    }

    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        // Re-enters updateIdTokenInternal with the user and login type saved before suspending.
        return suspend { interactor.updateIdTokenInternal(currentUser, loginType) }
            .startCoroutineUninterceptedOrReturn(completion)
    }
}
