package app.buffer;

import java.io.Closeable;

import app.buffer.c0_2;
import app.buffer.f_2;

/**
 * Byte input that is pulled into an f_2 buffer, with its own timeout; close ends reading.
 */
public interface Source extends Closeable {
	/**
	 * Reads up to {@code byteCount} bytes from this source into {@code sink}.
	 */
	long read(f_2 sink, long byteCount);

	/** Returns the timeout for this source. */
	c0_2 timeout();

	/**
	 * Closes this source.
	 */
	@Override void close();
}
