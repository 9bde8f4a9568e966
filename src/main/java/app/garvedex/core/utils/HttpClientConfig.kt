package app.garvedex.core.utils

import app.garvedex.network.util.sharedJson
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import timber.log.Timber

val httpClientConfig: HttpClientConfig<*>.() -> Unit = {
    install(ContentNegotiation) {
        json(sharedJson)
    }
    install(HttpTimeout) {
        // The socket limit bounds idle time between packets; the request limit bounds the whole
        // call.
        socketTimeoutMillis = 10_000L
        requestTimeoutMillis = 10_000L
    }
    install(Logging) {
        logger = Logger.DEFAULT
        // ALL logs headers and full bodies of every request and response.
        level = LogLevel.ALL
        // Route HTTP logs through Timber instead of the default logger
        logger = object : Logger {
            override fun log(message: String) {
                Timber.d(message)
            }
        }
    }
    defaultRequest {
        // Relative request paths resolve against this base URL.
        url("https://api.service.example")
    }
}
