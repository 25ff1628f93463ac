package app.navigation2;

import androidx.fragment.app.Fragment;

import java.util.Map;

import kotlin.Unit;

import se.brinevo.lib.navigation.NavigationRequest.UrlRequest;

import kotlin.jvm.functions.Function1;

public interface Navigator {
	/**
	 * obtain destination "object" to provide callback
	 *
	 * @param id destination id
	 * @param currentFragment current fragment
	 * @param callback callback to be run when returning
	 * @return destination object
	 */
	ManagedWebView obtain(String id, Fragment currentFragment, Function1<? super UrlRequest, Unit> callback);

	/**
	 * Send state to navigation
	 *
	 * @param destination that should be destination object
	 * @param page current page
	 * @param params parameters to append to page
	 * @param properties optional properties to append
	 */
	void load(ManagedWebView destination, String page, String params, String properties);

	void clear();

	void reset();

	Map<String, Boolean> getStates();

	void flushPending();

	public static final class DefaultImpls {
		/**
		 * Fills defaults for obtain. A non-null handler is always refused with
		 * UnsupportedOperationException, before any defaulting.
		 */
		public static ManagedWebView obtain$default(Navigator navigator, String id, Fragment currentFragment, Function1 callback, int mask, Object handler) {
			if (handler != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: obtain");
			} else {
				// Mask bit value 2 marks the second parameter, currentFragment, as omitted, so it
				// becomes null. id and callback always pass through unchanged.
				if ((mask & 2) != 0) {
					currentFragment = null;
				}

				return navigator.obtain(id, currentFragment, callback);
			}
		}

		/**
		 * Same pattern for load: any non-null handler throws, and only properties can take a
		 * default.
		 */
		public static void load$default(Navigator navigator, ManagedWebView destination, String page, String params, String properties, int mask, Object handler) {
			if (handler != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: load");
			} else {
				// Mask bit value 8 marks the fourth parameter, properties, as omitted, and it then
				// becomes null.
				if ((mask & 8) != 0) {
					properties = null;
				}

				navigator.load(destination, page, params, properties);
			}
		}
	}
}
