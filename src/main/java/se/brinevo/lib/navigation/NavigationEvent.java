/*
 * Fixed set of navigation events, from fullscreen and login changes to opening screens; ordinals
 * follow declaration order.
 */
package se.brinevo.lib.navigation;

public enum NavigationEvent {
    ENTER_FULLSCREEN,
    EXIT_FULLSCREEN,
    ON_LOGGED_IN,
    ON_LOGGED_OUT,
    OPEN_DEBUG_MENU,
    OPEN_DEBUG_MENU_FROM_QR,
    OPEN_LOGIN,
    OPEN_SIGN_UP,
    OPEN_LOGOUT,
    OPEN_ONBOARDING,
    OPEN_PLAY_STORE,
    OPEN_GALLERY,
    OPEN_MENU,
    OPEN_PROFILE,
    BACK_TO_START,
    OPEN_PAYWALL,
    OPEN_CMP_SETTINGS
}
