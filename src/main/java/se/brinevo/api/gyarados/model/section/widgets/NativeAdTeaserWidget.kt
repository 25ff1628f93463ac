/*
 * Models a native ad teaser column item that carries the advertiser name, texts, image, link, a
 * name and a list of NativeAdTeaserItem entries under widgets. None of its properties is nullable.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.section.ColumnItem

@JsonClass(generateAdapter = true)
data class NativeAdTeaserWidget(
  @Json(name = "companyName") val companyName: String,
  @Json(name = "headline") val headline: String,
  @Json(name = "subHeadline") val subHeadline: String,
  @Json(name = "image") val image: ImageInfo,
  @Json(name = "link") val link: Link,
  @Json(name = "name") val name: String,
  @Json(name = "widgets") val widgets: List<NativeAdTeaserItem>
) : ColumnItem {
  companion object {
    const val TYPE = "native-ad-teaser"
  }
}
