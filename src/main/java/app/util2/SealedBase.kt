/*
 * Sealed base combining the MainDispatcher class with the DispatchMarker interface.
 */
package app.util2

import app.continuation.DispatchMarker
import app.continuation.MainDispatcher

sealed class SealedBase : MainDispatcher(),DispatchMarker
