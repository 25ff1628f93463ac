package base

/**
 * The app-wide state holder that screens reference so that it is initialized with them; it holds no members yet.
 */
object AppState
