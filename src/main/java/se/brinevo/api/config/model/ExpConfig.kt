package se.brinevo.api.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key "tabBarMenu" fills bottomBarItems. Only secondaryMenu, cmpConfig and assets may be
 * null or absent.
 */
@JsonClass(generateAdapter = true)
data class ExpConfig(
    @Json(name = "version")
    val version: String,

    @Json(name = "environment")
    val environment: String,

    @Json(name = "endpoints")
    val endpoints: Endpoints,

    @Json(name = "pushTags")
    val pushTags: List<PushTag>,

    @Json(name = "pageThemes")
    val pageThemes: List<PageTheme>,

    @Json(name = "mainMenu")
    val mainMenu: MenuSections,

    @Json(name = "secondaryMenu")
    val secondaryMenu: MenuSections?,

    @Json(name = "tabBarMenu")
    val bottomBarItems: List<BottomBarItem>,

    @Json(name = "cmpConfig")
    val cmpConfig: CmpConfig?,

    @Json(name = "assets")
    val assets: Assets? = null
)
