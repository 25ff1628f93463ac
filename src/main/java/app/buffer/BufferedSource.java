package app.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import app.buffer.f_2;
import app.buffer.i_2;
import app.buffer.s_2;

/**
 * A source that keeps a buffer internally.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
	/** Returns this source's buffer. */
	f_2 buffer();
	/**
	 * Returns an f_2, the same type as buffer(). Both are declared separately, so callers must not
	 * assume they return the same object.
	 */
	f_2 bufferReference();

	/** Returns an input stream that reads from this source. */
	InputStream inputStream();

	/**
	 * Returns true if there are no more bytes in this source.
	 */
	boolean exhausted();

	/**
	 * Returns whether at least {@code byteCount} bytes could be buffered.
	 */
	boolean request(long byteCount);

	/**
	 * Requires at least {@code byteCount} bytes to be buffered.
	 */
	void require(long byteCount) throws EOFException;

	/** Removes a byte from this source and returns it. */
	byte readByte() throws EOFException;

	/** Removes a short integer from this source and returns it. */
	short readShort() throws EOFException;

	/** Removes an integer from this source and returns it. */
	int readInt() throws EOFException;

	/**
	 * Unlike readByte, readShort and readInt, skip declares no EOFException, so a short source
	 * cannot surface here as a checked EOFException.
	 */
	void skip(long byteCount);

	/** Reads bytes from this as UTF-8 and returns the string. */
	String readUtf8();

	/**
	 * Removes {@code byteCount} bytes from this, decodes them as UTF-8, and returns the string.
	 */
	String readUtf8(long byteCount) throws EOFException;

	/**
	 * Removes and returns characters up to the next line break.
	 */
	String readUtf8Line() throws EOFException;

	/**
	 * Reads a long formatted as a hex value.
	 */
	long readHexadecimalUnsignedLong() throws EOFException;

	/**
	 * Reads decimal digits as a number and returns the result.
	 */
	long readDecimalLong() throws EOFException;

	/** Removes and returns bytes from this. */
	byte[] readByteArray();

	/** Removes {@code byteCount} bytes from this and returns them. */
	byte[] readByteArray(long byteCount) throws EOFException;

	/** Reads bytes from this, decodes them as {@code charset}, and returns the string. */
	String readString(Charset charset);

	/** Removes {@code byteCount} bytes from this and returns them as a byte string. */
	i_2 readByteString(long byteCount) throws EOFException;

	/** Returns the index of {@code bytes} in this source. */
	long indexOf(i_2 bytes);

	/** Returns true if {@code bytes} is present at {@code offset}. */
	boolean rangeEquals(long offset, i_2 bytes);

	/**
	 * Takes the same i_2 argument as indexOf and also returns a long. Keep the two separate when
	 * changing either signature.
	 */
	long indexOfByteString(i_2 bytes);

	/**
	 * Selects one of the options from this source and returns its index.
	 */
	int select(s_2 options);

	/**
	 * Accepts any Sink, not only a BufferedSink, and returns a long.
	 */
	long readAll(Sink sink);
}
