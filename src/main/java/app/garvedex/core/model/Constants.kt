/*
 * Centralizes fixed web links, Telegram handles, the app name, locale codes and subscription
 * product identifiers shared across the app.
 */
package app.garvedex.core.model

object Constants {
    const val faqWebsite = "https://app.vpnapp.example/faq"
    const val tncWebsite = "https://app.vpnapp.example/tnc"
    const val ppWebsite = "https://app.vpnapp.example/pp"

    /**
     * Domains are kept as a set for quick membership checks; the entries are bare hosts without
     * scheme or path.
     */
    val SAFE_DOMAINS: Set<String> = setOf("vpnapp.example", "t.me", "lava.top", "yoomoney.ru")

    const val tgChannel = "https://t.me/vpnappnews"
    const val tgChannelUsername = "@vpnappsupport"
    const val supportTelegramChannel = "https://t.me/vpnappsupport"

    const val APP_NAME = "VpnApp"

    /**
     * ISO 639-1 two-letter codes for Russian and English.
     */
    object Locales {
        const val RU = "ru"
        const val EN = "en"
    }

    @Suppress("MagicNumber")
    object Subscriptions {
        const val WEEKLY_ID = "week.app.garvedex.io"
        const val MONTHLY_ID = "month.app.garvedex.io"
    }
}
