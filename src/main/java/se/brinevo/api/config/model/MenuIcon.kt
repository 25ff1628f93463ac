/*
 * Lists the icon keys that a menu entry can name, each pairing a drawable for the normal state
 * with one for the selected state. MenuItem reads its assetIdentifier key into this enum through
 * the adapter it gets from Moshi.
 */
package se.brinevo.api.config.model

import se.brinevo.api.R

/**
 * Both ids default to -1, so an entry declared without arguments carries -1 for both the normal
 * and the selected state.
 */
enum class MenuIcon(
    val normalResId: Int = -1,
    val selectedResId: Int = -1
) {
    TAB_NEWS(R.drawable.ic_menu_nyheter_normal, R.drawable.ic_menu_nyheter_selected),
    TAB_ENTERTAINMENT(R.drawable.ic_menu_noje_normal, R.drawable.ic_menu_noje_selected),
    TAB_SPORT(R.drawable.ic_menu_sport_normal, R.drawable.ic_menu_sport_selected),
    TAB_PREMIUM(R.drawable.ic_menu_premium_placeholder_normal, R.drawable.ic_menu_premium_placeholder_selected),
    TAB_NOTIFICATIONS(R.drawable.ic_menu_notiser_normal, R.drawable.ic_menu_notiser_selected),
    TAB_MENU(R.drawable.ic_menu_menu_normal, R.drawable.ic_menu_menu_selected),

    TAB_HOCKEY(R.drawable.ic_menu_hockey_normal, R.drawable.ic_menu_hockey_selected),
    TAB_GOALSERVICE(R.drawable.ic_menu_malservice_normal, R.drawable.ic_menu_malservice_selected),

    MENU_ACCOUNT_SETTINGS(R.drawable.ic_menu_account_settings_normal, R.drawable.ic_menu_account_settings_selected),
    MENU_LOGIN(R.drawable.ic_menu_login_normal, R.drawable.ic_menu_login_selected),
    MENU_DEBUG(R.drawable.ic_menu_debug_normal, R.drawable.ic_menu_debug_selected),

    /**
     * These six entries and MENU_UNKNOWN pass no ids and so keep -1 for both resources.
     */
    SECONDARY_MENU_ALLT_OM_BILAR,
    SECONDARY_MENU_ALLT_OM_RESOR,
    SECONDARY_MENU_HALSOLIV,
    SECONDARY_MENU_LEVA_OCH_BO,
    SECONDARY_MENU_MITT_KOK,
    SECONDARY_MENU_ALLT_OM_VIN,

    MENU_UNKNOWN
}
