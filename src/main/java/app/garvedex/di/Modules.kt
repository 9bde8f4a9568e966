package app.garvedex.di

/**
 * Stateless Dagger modules of the auth, data and utils bindings. They hold nothing: their bindings
 * are built in SwitchingProvider, which reads each module into an unused local as Dagger does.
 */
class AuthModule

class DataModule

class UtilsModule
