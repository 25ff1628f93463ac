/*
 * Names feature switches and pairs each with a fixed string key, exposed by getKey; most keys
 * carry a "v_" prefix, while PRELOAD_DISTANCE_C and PREMIUM_MENU_C use "c_".
 */
package app.config2;

public enum FeatureFlag {
	STICKY("v_video_stickyplayer"),
	REYNOLDS_BATCH("v_reynolds_batch"),
	DEEP_LINKS("v_deep_links"),
	HIDE_TOOLBAR_ON_SCROLL("v_hide_toolbar_on_scroll"),
	PRELOAD_DISTANCE_1("v_preload_1"),
	PRELOAD_DISTANCE_2("v_preload_2"),
	PRELOAD_DISTANCE_3("v_preload_3"),
	PRELOAD_DISTANCE_4("v_preload_4"),
	PRELOAD_DISTANCE_5("v_preload_5"),
	PRELOAD_DISTANCE_6("v_preload_6"),
	PRELOAD_DISTANCE_C("c_preload"),
	PREMIUM_MENU("v_premium_menu"),
	PREMIUM_MENU_C("c_premium_menu"),
	SEBBE_DB("v_sebbe_active"),
	FLUID_ADS("v_fluid_ads"),
	NIELSEN_TEST("v_nielsen_test"),
	NIELSEN_PROD("v_nielsen_prod");

	/**
	 * Set once per constant; no two constants share a key.
	 */
	private final String key;

	private FeatureFlag(String key) {
		this.key = key;
	}

	public final String getKey() {
		return this.key;
	}
}
