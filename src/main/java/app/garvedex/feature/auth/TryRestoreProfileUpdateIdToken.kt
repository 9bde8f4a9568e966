package app.garvedex.feature.auth

import com.google.firebase.auth.FirebaseUser

/**
 * 현재 Firebase 사용자로 idToken을 갱신한다(로그인 타입은 넘기지 않는다).
 */
internal suspend fun AuthInteractor.tryRestoreProfileUpdateIdToken(currentUser: FirebaseUser) {
    // currentUser is passed through unchanged; only the second argument is fixed to null.
    updateIdTokenInternal(currentUser, null)
}
