/*
 * Pairs each constant with a fixed string in parameterName. Those strings don't always echo the
 * constant names: TEAM_FEED carries "my_feed" and MENU carries "main_menu". So looking up by name
 * or by parameterName gives different answers, and DEBUG_MENU alone is upper case.
 */
package se.brinevo.api.config.model

enum class Identifier(val parameterName: String) {
    PUSHES("push_notifications"),
    LEGAL_INFO("legal_info"),
    TEAM_FEED("my_feed"),
    LIFESTYLE("lifestyle"),
    LOGIN("login"),
    LOGOUT("logout"),
    PROFILE("profile"),
    SETTINGS_APP("settings_app"),
    DIDOMI("didomi"),
    PURCHASE_RESTORE("purchase_restore"),
    DEBUG_MENU("DEBUG_MENU"),
    MENU("main_menu"),
    FEEDBACK("feedback"),
    LAUNCH_BRINEVO("launch_brinevo"),
    LAUNCH_GT("launch_gt"),
    LAUNCH_KVP("launch_kvp"),
    LAUNCH_SPORT("launch_sport"),
    LAUNCH_GP_BRINEVO("launch_gp_brinevo"),
    LAUNCH_GP_GT("launch_gp_gt"),
    LAUNCH_GP_KVP("launch_gp_kvp"),
    LAUNCH_GP_SPORT("launch_gp_sport"),

    @Suppress("ktlint:standard:enum-entry-name-case")
    UNKNOWN("")
    ;
}
