package app.garvedex.core.utils.di

/**
 * Dependency injection entry point for utility classes.
 */
interface UtilsEntryPoint
