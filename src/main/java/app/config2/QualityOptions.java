package app.config2;

import java.util.List;

import n9.p_2;

public final class QualityOptions {
	private static final List<p_2<String, String>> qualities;
	public static final QualityOptions INSTANCE = new QualityOptions();

	static {
		// Ordered key and label pairs with "auto" first. The list is built once, when the class
		// initializes, and is shared by every caller.
		qualities = o9.p_2.j(new p_2[]{new p_2("auto", "Auto"), new p_2("high", "Hög"), new p_2("medium", "Medium"), new p_2("low", "Låg")});
	}

	private QualityOptions() {
	}

	public final List<p_2<String, String>> getQualities() {
		return qualities;
	}
}
