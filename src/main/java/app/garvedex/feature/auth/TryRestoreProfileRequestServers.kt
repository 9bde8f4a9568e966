package app.garvedex.feature.auth

import app.garvedex.core.model.StoredProfile

/**
 * 저장된 프로필의 로그인 타입으로 Firebase 준비 후 서버 요청을 수행한다.
 * `idToken`이 null이면 두 번째 인자로 true를 넘긴다.
 */
internal suspend fun AuthInteractor.tryRestoreProfileRequestServers(
    profile: StoredProfile,
    idToken: String?,
) {
    // Only whether idToken is null matters here; the token itself is not passed on.
    requestServersWhenFirebaseReady(
        profile.loginType,
        idToken == null,
    )
}
