/*
 * Shows a vendor's required purposes as plain text with no control. setupViews hides the click
 * area and indents the content by the slider text margin. The body comes from the model's special
 * purposes text and the title from its essential purposes title.
 */
package app.didomi.vendors

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import io.didomi.sdk.DimenResources
import io.didomi.sdk.LegalFragment

class RequiredLegalFragment : LegalFragment() {

    override val legalType: PurposeType
        get() = PurposeType.REQUIRED

    override fun setupViews() {
        clickArea.visibility = View.GONE
        // This is contentView's own params object; it gets the slider margin and is then
        // reassigned to contentView.
        val layoutParams = contentView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = resources.getDimensionPixelSize(DimenResources.didomi_tv_slider_text_margin_left)
        contentView.layoutParams = layoutParams
    }

    override fun setBodyText() {
        bodyText.text = model.specialPurposesText
    }

    override fun setTitle() {
        // Upper-cased with the selected locale, like the other legal titles.
        titleText.text = model.essentialPurposesTitle.toUpperCase(model.languagesHelper.getSelectedLocale())
    }

    companion object
}
