/*
 * Feed items expose a layout, and each layout carries a parameterName string.
 */
package se.brinevo.api.gyarados.model.feed

interface SelriRixItem {
  val layout: Layout

  enum class Layout(val parameterName: String) {
      LAYOUT_100("100"),
      LAYOUT_66_33("66-33"),
      FOOTER("_footer")
  }
}
