package app.garvedex.feature.auth

/**
 * 익명 로그인으로 프로필 복원을 대신한다.
 */
internal suspend fun AuthInteractor.tryRestoreProfileSignInAnonymously() {
    // No stored profile data is used; the call takes no arguments.
    signInAnonymously()
}
