/*
 * Declares an Event subtype whose constructor takes an optional nullable string that defaults to
 * null.
 */
package app.events

class DefaultEvent(
    value: String? = null
) : Event()
