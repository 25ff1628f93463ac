/*
 * Coil image target that passes a loaded cover to PodCastMediaService.updateMediaSession. On
 * success it sends artworkMeta with the drawable as a bitmap, and on failure it sends meta with no
 * bitmap.
 */
package se.brinevo.lib.content.stickypod

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import coil.target.Target

class ArtworkTarget(
    private val service: PodCastMediaService,
    private val meta: StickyNativePodView.NativePodMeta,
    private val artworkMeta: StickyNativePodView.NativePodMeta
) : Target {
    /**
     * Nothing is shown while the image loads.
     */
    override fun onStart(drawable: Drawable?) {}
    override fun onError(drawable: Drawable?) { service.updateMediaSession(meta, null) }
    override fun onSuccess(drawable: Drawable) {
        service.updateMediaSession(artworkMeta, drawable.toBitmap())
    }
}
