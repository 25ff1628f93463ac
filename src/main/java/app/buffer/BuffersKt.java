package app.buffer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import app.buffer.q_2;
import app.buffer.r_2;

/**
 * Static helpers that only delegate. File, stream and socket adapters come from q_2, and the
 * buffering wrappers and blackhole come from r_2.
 */
public final class BuffersKt {
	/** Returns a sink that writes to {@code file}. */
	public static final Sink sink(File $this$sink) {
		return q_2.b($this$sink);
	}

	public static final Sink appendingSink(File $this$appendingSink, boolean append) {
		return q_2.d($this$appendingSink, append);
	}

	/**
	 * The trailing mask and Object are not read here; all four arguments go straight through to
	 * q_2.g.
	 */
	public static Sink appendingSink(File $this$appendingSink, boolean append, int mask, Object o) {
		return q_2.g($this$appendingSink, append, mask, o);
	}

	/** Returns a sink that writes to {@code stream}. */
	public static final Sink sink(OutputStream $this$sink) {
		return q_2.e($this$sink);
	}

	/** Returns a sink that writes to {@code socket}. */
	public static final Sink sink(Socket $this$sink) throws IOException {
		// The socket variants declare IOException, unlike the file and stream variants.
		return q_2.f($this$sink);
	}

	/** Returns a source that reads from {@code file}. */
	public static final Source source(File $this$source) {
		return q_2.h($this$source);
	}

	/** Returns a source that reads from {@code stream}. */
	public static final Source source(InputStream $this$source) {
		return q_2.i($this$source);
	}

	/** Returns a source that reads from {@code socket}. */
	public static final Source source(Socket $this$source) throws IOException {
		return q_2.j($this$source);
	}

	/**
	 * Returns a source that buffers {@code source}.
	 */
	public static final BufferedSource buffer(Source buffer) {
		// Overloaded on argument type: a Source gives a BufferedSource, and a Sink gives a
		// BufferedSink.
		return r_2.c(buffer);
	}

	/**
	 * Returns a sink that buffers {@code sink}.
	 */
	public static final BufferedSink buffer(Sink buffer) {
		return r_2.b(buffer);
	}


	public static final Sink blackhole() {
		return r_2.a();
	}

	public static final boolean isAndroidGetsmAssertionError(AssertionError $this$isAndroidGetsmAssertionError) {
		return q_2.c($this$isAndroidGetsmAssertionError);
	}
}
