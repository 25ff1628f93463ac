package app.buffer;

import java.nio.channels.WritableByteChannel;

import app.buffer.f_2;
import app.buffer.i_2;

/**
 * A sink that keeps a buffer internally.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
	/** Returns this sink's buffer. */
	f_2 buffer();

	/**
	 * Writes all buffered data to the underlying sink and flushes it.
	 */
	@Override void flush();

	/**
	 * Every write method returns a BufferedSink, so calls can be chained. emit also returns one,
	 * but unlike flush it overrides nothing from Sink or WritableByteChannel.
	 */
	BufferedSink emit();

	/** Encodes {@code string} in UTF-8 and writes the result to this sink. */
	BufferedSink writeUtf8(String string);

	/**
	 * Encodes the characters at {@code beginIndex} up to {@code endIndex} from {@code string} in UTF-8 and
	 * writes the result to this sink.
	 */
	BufferedSink writeUtf8Range(String string, int beginIndex, int endIndex);

	/** Writes {@code byteString} to this sink. */
	BufferedSink writeByteString(i_2 byteString);

	/** Writes {@code b} to this sink. */
	BufferedSink writeByte(int b);

	/** Writes {@code s} as a short integer. */
	BufferedSink writeShort(int s);

	/** Writes the entire byte array to this. */
	BufferedSink writeByteArray(byte[] source);

	/** Writes {@code i} as an integer. */
	BufferedSink writeInt(int i);

	/** Writes {@code byteCount} bytes of {@code source}, starting at {@code offset}, to this. */
	BufferedSink writeByteArrayRange(byte[] source, int offset, int byteCount);

	/** Writes {@code v} as a decimal long. */
	BufferedSink writeDecimalLong(long v);

	/** Writes {@code v} as a hexadecimal long. */
	BufferedSink writeHexadecimalLong(long v);

}
