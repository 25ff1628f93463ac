/*
 * Immutable value holding one video's link, title, image, progress, duration, section, authors,
 * tags.
 */
package app.velledex

data class VideoParams(
  val videoContext: String,
  val linkUrl: String,
  val title: String,
  val image: String,
  val progress: Long,
  val duration: Long,
  val publishDate: Long,
  val section: String,
  val authors: List<String>,
  val tags: List<String>
)
