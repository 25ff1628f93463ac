/*
 * Supplies one shared pair of coroutine dispatchers through the Dispatchers interface: the
 * kotlinx.coroutines IO and Default dispatchers are read once, when the class initializes, and the
 * getters return those same instances afterwards.
 */
package app.config2;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherProvider implements Dispatchers {
	private static final CoroutineDispatcher io;
	private static final CoroutineDispatcher defaultDispatcher;
	public static final DispatcherProvider INSTANCE;

	@Override
	public CoroutineDispatcher getIo() {
		return io;
	}

	@Override
	public CoroutineDispatcher getDefault() {
		return defaultDispatcher;
	}

	private DispatcherProvider() {
	}

	static {
		DispatcherProvider instance = new DispatcherProvider();
		INSTANCE = instance;
		io = kotlinx.coroutines.Dispatchers.getIO();
		// return value is not used
		kotlinx.coroutines.Dispatchers.getMain();
		defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
	}
}
