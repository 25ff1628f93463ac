package app.module

import app.debug.DebugInjector
import app.gallery.GalleryFragmentInjector
import app.paywall.PaywallInjector
import app.settings.SettingsInjector
import app.tabbar.TabBarComponent
import injection.NativeArticleComponent
import app.web.WebArticleComponent
import app.web.WebSectionComponent
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.profile.ProfileComponent
import se.brinevo.lib.content.video.VideoPlayerController

/**
 * The MainActivity component: fills the activity's fields and hands out the components of the views and
 * screens that live in the activity.
 */
interface AppComponent {

    fun inject(activity: MainActivity)

    fun tabLayoutComponent(): TabBarComponent.Component

    fun settingsComponent(): SettingsInjector.Factory

    fun debugSubcomponent(): DebugInjector.DebugInjectorFactory

    fun articleComponentFactory(): NativeArticleComponent.Factory

    fun galleryComponentFactory(): GalleryFragmentInjector.Factory

    fun videoComponentFactory(): VideoPlayerController.VideoPlayerControllerFactory

    fun paywallComponentBuilder(): PaywallInjector.PaywallInjectorFactory

    val fragmentComponent: ProfileComponent

    fun sectionComponentBuilder(): WebSectionComponent.Builder

    fun subcomponent(): WebArticleComponent
}
