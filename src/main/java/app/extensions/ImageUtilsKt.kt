package app.extensions

import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.images.ImageUrlResolver

/**
 * Resolves an image url using a given aspect ratio.
 */
fun ImageInfo.resolveImageUrl(aspectRatio: AspectRatio): String =
        ImageUrlResolver.resolve(this, originalWidth, aspectRatio)
                .first
