/*
 * Holds a fixed list of quality choices, each pairing a stored value with its Swedish display
 * label; the list is built once and shared through INSTANCE.
 */
package app.config2;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class QualityOptions {
	private static final List<Pair<String, String>> qualities;
	public static final QualityOptions INSTANCE = new QualityOptions();

	static {
		// Order is kept: "auto" first, then high down to low.
		qualities = CollectionsKt.listOf(new Pair[]{new Pair("auto", "Auto"), new Pair("high", "Hög"), new Pair("medium", "Medium"), new Pair("low", "Låg")});
	}

	private QualityOptions() {
	}

	public final List<Pair<String, String>> getQualities() {
		return qualities;
	}
}
