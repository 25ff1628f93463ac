/*
 * Converts JSON strings to MenuIcon and back for Moshi; reading ignores case, while writing emits
 * the upper-case constant name.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import se.brinevo.api.config.model.MenuIcon

class MenuIconAdapter {

    @FromJson
    fun fromJson(string: String): MenuIcon =
        try {
            // Text with no matching constant makes valueOf throw, and the catch turns that into
            // MENU_UNKNOWN.
            MenuIcon.valueOf(string.uppercase())
        } catch (t: Throwable) {
            MenuIcon.MENU_UNKNOWN
        }

    @ToJson
    fun toJson(menuIcon: MenuIcon): String = menuIcon.name
}
