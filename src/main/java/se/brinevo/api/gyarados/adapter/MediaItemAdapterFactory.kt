/*
 * Supplies AbstractAdapterFactory with the MediaItem base type, the concrete class for each
 * variant key, and UnsupportedMediaItem as the value for unsupported variants.
 */
package se.brinevo.api.gyarados.adapter

import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.section.widgets.MediaItem
import se.brinevo.api.gyarados.model.section.widgets.UnsupportedMediaItem

class MediaItemAdapterFactory : AbstractAdapterFactory<MediaItem>() {

  override val type: Class<MediaItem> = MediaItem::class.java

  /**
   * Because this is a custom getter, a fresh map is built on every access.
   */
  override val variants: Map<String, Class<out MediaItem>>
    get() = mapOf(
        ImageInfo.ImageType.PUFFER.parameterName to ImageInfo::class.java,
        "webtv-article" to WebTvArticle::class.java
    )

  override val unsupportedVariant: MediaItem = UnsupportedMediaItem

}
