package screen

import android.content.Context
import app.overlay.dimenToPx
import app.overlay.dpToPx
import se.brinevo.launcher.sport.R

/* Window width classes and the card spacing that follows from them, in pixels. */

/** At least 840dp wide, the expanded breakpoint. */
fun Context.isLarge(): Boolean = resources.configuration.screenWidthDp >= 840

/** At least 600dp wide. */
fun Context.isAtLeastMedium(): Boolean = resources.configuration.screenWidthDp >= 600

fun Context.articleTopMargin(): Int = dpToPx(if (isAtLeastMedium()) 24 else 16)

fun Context.bottomEndMargin(): Int = dpToPx(if (isAtLeastMedium()) 24 else 16)

fun Context.cardHorizontalPadding(): Int = dpToPx(if (isAtLeastMedium()) 24 else 16)

fun Context.noLayoutHorizontalPadding(): Int = dimenToPx(R.dimen.side_margin)

/** The card's inner vertical padding; an edge (the card's first or last part) gets twice as much. */
fun Context.cardVerticalInset(edge: Boolean = false): Int = dpToPx(if (edge) 16 else 8)
