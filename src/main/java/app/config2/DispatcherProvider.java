package app.config2;

import app.continuation.f0_2;
import app.continuation.w0_2;

public final class DispatcherProvider implements Dispatchers {
	private static final f0_2 io;
	private static final f0_2 defaultDispatcher;
	public static final DispatcherProvider INSTANCE;

	@Override
	public f0_2 getIo() {
		return io;
	}

	@Override
	public f0_2 getDefault() {
		return defaultDispatcher;
	}

	private DispatcherProvider() {
	}

	static {
		// INSTANCE is assigned before io and defaultDispatcher. A read through INSTANCE during
		// this block would still see both as null.
		DispatcherProvider instance = new DispatcherProvider();
		INSTANCE = instance;
		io = w0_2.c();
		// return value is not used
		w0_2.a();
		defaultDispatcher = w0_2.b();
	}
}
