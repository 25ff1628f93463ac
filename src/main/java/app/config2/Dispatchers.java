package app.config2;

import app.continuation.f0_2;

/**
 * Callers depend on this interface rather than on the fixed values in DispatcherProvider.
 */
public interface Dispatchers {

	f0_2 getIo();

	f0_2 getDefault();
}
