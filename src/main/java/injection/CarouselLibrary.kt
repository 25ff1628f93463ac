package injection

/**
 * The carousel library's entry point; content fragments touch it once so it is loaded before their carousels.
 */
object CarouselLibrary
