package se.brinevo.lib.content.profile

/**
 * The profile screen's component: its injector fills the ProfileFragment's fields.
 */
interface ProfileComponent {
    val injector: Injector

    fun interface Injector {
        fun inject(fragment: ProfileFragment)
    }
}
