package se.brinevo.lib.content.stickypod

import android.widget.ImageView
import app.overlay.dpToPx
import coil.load
import coil.transform.RoundedCornersTransformation

/** Loads the image at url into this view with its corners rounded by radius dp. */
fun ImageView.loadRoundedImage(url: String, radius: Int) {
    load(url) { transformations(RoundedCornersTransformation(context.dpToPx(radius).toFloat())) }
}
