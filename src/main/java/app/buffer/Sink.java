package app.buffer;

import java.io.Closeable;
import java.io.Flushable;

import app.buffer.c0_2;
import app.buffer.f_2;

/**
 * Counterpart of Source: write takes bytes out of an f_2 buffer. Here flush, timeout and close
 * come without documentation.
 */
public interface Sink extends Closeable, Flushable {
	/**
	 * Writes {@code byteCount} bytes from {@code buffer} to this.
	 */
	void write(f_2 buffer, long byteCount);
	void flush();
	c0_2 timeout();
	@Override void close();
}
