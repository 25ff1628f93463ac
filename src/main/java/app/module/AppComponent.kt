/*
 * Declares what one MainActivity's graph hands out. Apart from inject, each method returns a
 * factory or builder that a screen, view or dialog calls first and then uses the injector it gets
 * to fill its fields. The nested fun interfaces make two such two-step chains: a factory takes the
 * screen's input (a tag page's URL, or nothing for onboarding), returns an injector, and that
 * injector fills one fragment. Because they are fun interfaces, an implementation can write each
 * step as a lambda.
 */
package app.module

import app.content.SectionBinder
import app.debug.DebugInjector
import app.gallery.GalleryFragmentInjector
import app.paywall.PaywallInjector
import app.push2.PushContentFragmentInjector
import app.settings.SettingsInjector
import app.tabbar.TabBarComponent
import app.teams.TeamDraftBinder
import app.web.WebArticleComponent
import app.web.WebSectionComponent
import injection.NativeArticleComponent
import legal.LegalInfoFragmentInjector
import lifestyle.LifestyleFragmentInjector
import menu.MenuComponent
import se.brinevo.lib.MainActivity
import se.brinevo.lib.content.profile.ProfileComponent
import se.brinevo.lib.content.tagpage.TagPageFragment
import se.brinevo.lib.content.video.VideoPlayerController
import se.brinevo.lib.onboarding.OnboardingPushFragment

/**
 * The MainActivity component: fills the activity's fields and hands out the components of the views and
 * screens that live in the activity.
 */
interface AppComponent {

    /**
     * Fills the activity's own fields; the objects it hands in are built on the first call, so
     * nothing activity-scoped exists before it.
     */
    fun inject(activity: MainActivity)

    fun tabLayoutComponent(): TabBarComponent.Component

    fun settingsComponent(): SettingsInjector.Factory

    fun debugSubcomponent(): DebugInjector.DebugInjectorFactory

    fun articleComponentFactory(): NativeArticleComponent.Factory

    fun galleryComponentFactory(): GalleryFragmentInjector.Factory

    fun videoComponentFactory(): VideoPlayerController.VideoPlayerControllerFactory

    fun paywallComponentBuilder(): PaywallInjector.PaywallInjectorFactory

    /**
     * A property rather than a factory method: the profile component comes as one object, not a
     * new one per call.
     */
    val fragmentComponent: ProfileComponent

    fun sectionComponentBuilder(): WebSectionComponent.Builder

    fun subcomponent(): WebArticleComponent

    fun sectionBinderFactory(): SectionBinder.SectionBinderFactory

    fun menuBuilder(): MenuComponent.Builder

    fun tagPageComponent(): TagPageComponentFactory

    fun legalInfoComponent(): LegalInfoFragmentInjector.Factory

    fun lifestyleComponentBuilder(): LifestyleFragmentInjector.Factory

    fun fragmentComponentBuilder(): PushContentFragmentInjector.Factory

    fun onboardingBuilder(): OnboardingComponentBuilder

    fun teamsComponentBuilder(): TeamDraftBinder.TeamDraftBinderFactory

    /** Makes the injector of one tag page, for the page's URL. */
    fun interface TagPageComponentFactory {
        fun create(url: String): TagPageInjector
    }

    /**
     * Filled per tag-page fragment; the URL given to the factory above is already bound in.
     */
    fun interface TagPageInjector {
        fun inject(fragment: TagPageFragment)
    }

    /**
     * Takes no input, unlike the tag-page factory; build returns the injector for the onboarding
     * push fragment.
     */
    fun interface OnboardingComponentBuilder {
        fun build(): OnboardingInjector
    }

    fun interface OnboardingInjector {
        fun inject(fragment: OnboardingPushFragment)
    }
}
