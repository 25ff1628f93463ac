/*
 * A singleton feed item that carries no data and whose layout is always FOOTER.
 */
package se.brinevo.api.gyarados.model.feed

object SelriRixFooter : SelriRixItem {
  override val layout: SelriRixItem.Layout
    get() = SelriRixItem.Layout.FOOTER
}
