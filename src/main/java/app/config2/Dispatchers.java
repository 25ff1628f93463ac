/*
 * Lets callers get the IO and Default coroutine dispatchers through an interface instead of the
 * global object.
 */
package app.config2;

import kotlinx.coroutines.CoroutineDispatcher;

public interface Dispatchers {

	CoroutineDispatcher getIo();

	CoroutineDispatcher getDefault();
}
