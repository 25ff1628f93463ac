package app.config2;

public interface AppSettings {
	/**
	 * Each brand carries a lowercase code, for example Gt has "gt". getCode returns that string,
	 * not the constant name.
	 */
	public static enum Brand {
		Kvp("kvp"),
		Brinevo("brinevo"),
		Sport("sport"),
		Gt("gt");

		private final String code;

		private Brand(String code) {
			this.code = code;
		}

		public final String getCode() {
			return this.code;
		}
	}
	/**
	 * Lab builds talk to the lab back ends (e.g. the lab Firebase project of the push tags).
	 */
	default boolean isLab() {
		return "lab".equals(getBuildType());
	}

	/**
	 * The first part of the ad report key: the brand's code.
	 */
	default String getReportKeyPrefix() {
		return getFlavor();
	}

	/**
	 * The platform part of the ad targeting's mobile type.
	 */
	default String getMobileType() {
		return isTablet() ? "androidtablet" : "android";
	}

	String getApplicationId();

	boolean isBeta();

	String getSection();

	boolean matchesBrand(AppSettings.Brand brand);

	boolean isDebug();

	boolean isTablet();

	boolean isTv();

	String getFlavor();

	String getBrand();

	int getVersionCode();

	String getVersionName();

	String getBuildType();

	/**
	 * The app's name as the trackers and the device API know it, e.g. "SportAndroidHybrid".
	 */
	String getAppName();

	/**
	 * The version the trackers report: the version name.
	 */
	String getAppVersion();

	boolean isStaging();
}
