/*
 * Wraps an IllegalAccessException as the cause of its own exception type.
 */
package app.errors

class PermissionAccessException(cause: IllegalAccessException) : Exception(cause)
