package se.brinevo.lib.content.stickypod

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import com.caverock.androidsvg.SVG
import se.brinevo.api.config.model.SvgAsset

/**
 * Shows the config's SVG asset with this id, in its dark-mode form when dark mode is on and the asset has
 * one. Without such an asset the image is left as it is.
 */
fun ImageView.loadSvgIcon(id: String, svgs: List<SvgAsset>?, isDarkMode: Boolean) {
    val asset = svgs?.firstOrNull { it.id == id } ?: return
    val svg = SVG.getFromString(if (isDarkMode) asset.svgDarkmode ?: asset.svg else asset.svg)
    // A picture drawable is drawn in software only.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    setImageDrawable(PictureDrawable(svg.renderToPicture(asset.width, asset.height)))
}
