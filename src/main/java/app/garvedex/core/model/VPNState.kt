/*
 * Lists the VPN connection states and adds a lookup by name plus checks that group active and
 * failed states.
 */
package app.garvedex.core.model

enum class VPNState {
    Connecting,
    Connected,
    Stopping,
    Stopped,
    ConnectionRefused,
    NetworkUnreachable;

    companion object {
        /**
         * Matches exact, case-sensitive names; null or unknown input returns null instead of
         * throwing as valueOf would.
         */
        fun findByName(input: String?): VPNState? {
            return entries.firstOrNull { it.name == input }
        }
    }

    fun isConnectedOrConnecting(): Boolean {
        return this == Connected || this == Connecting
    }

    fun isConnectionProblem(): Boolean {
        return this == ConnectionRefused || this == NetworkUnreachable
    }
}
