/*
 * Holds everything a toolbar needs to draw itself: title text or resource, colours, visibility,
 * logo, navigation mode, text style, border and menu. Factory functions fill it from a HeaderTheme
 * or from an ActionBarColors provider. Theme-based factories copy the theme's title, colours and
 * logo image, and use -1 as the logo when the theme has none. Provider-based factories take a
 * title resource and spread the provider's three colours over title, icon and border.
 * ToolbarRenderer reads a logoIconRes of -1 as "show the title instead".
 */
package app.theme

import app.config2.AppSettings
import se.brinevo.api.config.model.BundledIcon
import se.brinevo.api.config.model.HeaderTheme
import se.brinevo.launcher.sport.R

/**
 * title and titleRes are alternatives, and when both are set ToolbarRenderer shows titleRes
 * because it writes that one last. A null navIconColor leaves the navigation icon untinted.
 */
data class ActionBarConfig(
    val title: String?,
    val titleRes: Int?,
    val titleColor: Int?,
    val backgroundColor: Int,
    val visible: Boolean,
    val logoIconRes: Int,
    val navigationConfig: NavigationMode,
    val navIconColor: Int?,
    val titleTextAppearanceRes: Int,
    val borderColor: Int,
    val showBorder: Boolean,
    val menuRes: Int?,
) {
    /**
     * Chooses the navigation icon and click action: None shows no icon, Up shows a back arrow that
     * calls navigator.goUp, and Close shows a close icon that calls navigator.goBack.
     */
    enum class NavigationMode {
        None, Up, Close
    }

    companion object {
        /**
         * Builds a visible toolbar with a literal title, no logo, the smaller title style and no
         * border. titleColor comes from the theme only when AppSettings.Brand.Kvp.code equals
         * "sport"; otherwise it is null.
         */
        fun fromTitleString(
            headerTheme: HeaderTheme,
            title: String,
            navigationConfig: NavigationMode,
        ): ActionBarConfig {
            return ActionBarConfig(
                title = title,
                titleRes = null,
                backgroundColor = headerTheme.backgroundColor,
                visible = true,
                logoIconRes = BundledIcon.UNKNOWN.resId,
                navigationConfig = navigationConfig,
                navIconColor = headerTheme.tintColor,
                titleTextAppearanceRes = R.style.Toolbar_TitleText_Small,
                titleColor = if ("sport" == AppSettings.Brand.Kvp.code) headerTheme.titleColor else null,
                borderColor = headerTheme.borderColor,
                showBorder = false,
                menuRes = null,
            )
        }

        /**
         * Builds a hidden toolbar with no title or navigation. When it is rendered, visible =
         * false makes the renderer hide the toolbar and its borders and skip every other field.
         */
        fun empty() = ActionBarConfig(
            title = null,
            titleRes = null,
            backgroundColor = 0xFFFFFF,
            visible = false,
            logoIconRes = BundledIcon.UNKNOWN.resId,
            navigationConfig = NavigationMode.None,
            navIconColor = null,
            titleTextAppearanceRes = R.style.Toolbar_TitleText,
            titleColor = null,
            borderColor = 0x0976B5,
            showBorder = false,
            menuRes = null,
        )

        /**
         * Theme-based config with no navigation icon. logoIconRes becomes the theme image's
         * resource, or -1 when the title has no image, so a theme with an image shows the logo in
         * place of the text title.
         */
        fun fromThemeNone(headerTheme: HeaderTheme, showBorder: Boolean) =
            ActionBarConfig(
                title = headerTheme.title.text,
                titleRes = null,
                backgroundColor = headerTheme.backgroundColor,
                visible = true,
                logoIconRes = headerTheme.title.image?.resId ?: -1,
                navigationConfig = NavigationMode.None,
                navIconColor = headerTheme.tintColor,
                titleTextAppearanceRes = R.style.Toolbar_TitleText,
                titleColor = headerTheme.titleColor,
                borderColor = headerTheme.borderColor,
                showBorder = showBorder,
                menuRes = null,
            )

        /**
         * Provider-based config that always shows the border. provider.titleColor serves as both
         * the navigation icon tint and the border colour, and provider.primaryColor becomes the
         * title colour.
         */
        fun fromProviderWithBorder(
            provider: ActionBarColors,
            titleRes: Int?,
            navigationConfig: NavigationMode,
        ) = ActionBarConfig(
            title = null,
            titleRes = titleRes,
            backgroundColor = provider.backgroundColor,
            visible = true,
            logoIconRes = BundledIcon.UNKNOWN.resId,
            navigationConfig = navigationConfig,
            navIconColor = provider.titleColor,
            titleTextAppearanceRes = R.style.Toolbar_TitleText,
            titleColor = provider.primaryColor,
            borderColor = provider.titleColor,
            showBorder = true,
            menuRes = null,
        )

        /**
         * Same as fromThemeNone except that navigationConfig is Up, which gives a back arrow that
         * navigates up.
         */
        fun fromThemeUp(headerTheme: HeaderTheme, showBorder: Boolean): ActionBarConfig =
            ActionBarConfig(
                title = headerTheme.title.text,
                titleRes = null,
                backgroundColor = headerTheme.backgroundColor,
                visible = true,
                logoIconRes = headerTheme.title.image?.resId ?: -1,
                navigationConfig = NavigationMode.Up,
                navIconColor = headerTheme.tintColor,
                titleTextAppearanceRes = R.style.Toolbar_TitleText,
                titleColor = headerTheme.titleColor,
                borderColor = headerTheme.borderColor,
                showBorder = showBorder,
                menuRes = null,
            )

        /**
         * Same fields as fromProviderWithBorder, but showBorder is false and navigation defaults
         * to None.
         */
        fun fromProviderWithTitleRes(
            provider: ActionBarColors,
            titleRes: Int?,
            navigationConfig: NavigationMode = NavigationMode.None,
        ) = ActionBarConfig(
            title = null,
            titleRes = titleRes,
            backgroundColor = provider.backgroundColor,
            visible = true,
            logoIconRes = BundledIcon.UNKNOWN.resId,
            navigationConfig = navigationConfig,
            navIconColor = provider.titleColor,
            titleTextAppearanceRes = R.style.Toolbar_TitleText,
            titleColor = provider.primaryColor,
            borderColor = provider.titleColor,
            showBorder = false,
            menuRes = null,
        )

        /**
         * Uses theme colours with a resource title in the small text style and an optional menu
         * resource. If the theme has a logo image, the renderer still shows that logo rather than
         * the title, because applyLogo runs first.
         */
        fun fromThemeWithTitleRes(
            headerTheme: HeaderTheme,
            titleRes: Int?,
            menuRes: Int? = null,
        ) = ActionBarConfig(
            title = null,
            titleRes = titleRes,
            backgroundColor = headerTheme.backgroundColor,
            visible = true,
            logoIconRes = headerTheme.title.image?.resId ?: -1,
            navigationConfig = NavigationMode.None,
            navIconColor = headerTheme.tintColor,
            titleTextAppearanceRes = R.style.Toolbar_TitleText_Small,
            titleColor = headerTheme.titleColor,
            borderColor = headerTheme.borderColor,
            showBorder = false,
            menuRes = menuRes,
        )
    }
}
