/*
 * Shows a vendor's legitimate-interest setting as an objection checkbox in the shared legal
 * fragment layout, and hides the switch that the consent variant uses. setupViews first moves the
 * label and status texts to the right of the checkbox and adjusts the margins. bindListeners then
 * loads the selected vendor's legitimate-interest state from the model and wires up click and
 * focus handling. A checked box means the user objects: each click flips it, reports the new value
 * through setObjectionEnabled and swaps the status label between the on and off objection texts.
 */
package app.didomi.vendors

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import io.didomi.sdk.ColorResources
import io.didomi.sdk.DimenResources
import io.didomi.sdk.LegalFragment

class LegIntLegalFragment : LegalFragment() {

    override val legalType: PurposeType
        get() = PurposeType.LEGINT

    override fun setupViews() {
        switchView.visibility = View.GONE

        // Update constraints
        ConstraintSet().run {
            // Copies the current constraints of clickArea's children, so applying the set back
            // changes only the horizontal anchors of the label and the status text.
            clone(clickArea)
            clear(labelText.id, ConstraintSet.LEFT)
            clear(labelText.id, ConstraintSet.RIGHT)
            clear(statusText.id, ConstraintSet.LEFT)
            clear(statusText.id, ConstraintSet.RIGHT)
            // Both texts now start at the checkbox's right edge instead of at their previous left
            // and right anchors.
            connect(labelText.id, ConstraintSet.LEFT, checkBox.id, ConstraintSet.RIGHT)
            connect(statusText.id, ConstraintSet.LEFT, checkBox.id, ConstraintSet.RIGHT)
            applyTo(clickArea)
        }

        // Change margins
        context?.let {
            (checkBox.layoutParams as ConstraintLayout.LayoutParams).run {
                leftMargin =
                    it.resources.getDimensionPixelSize(DimenResources.didomi_tv_vendor_data_checkbox_margin_left)
                checkBox.layoutParams = this
            }
            (labelText.layoutParams as ConstraintLayout.LayoutParams).run {
                // The label and status reuse the checkbox right-margin dimension as their own left
                // margin, which sets the gap after the checkbox.
                leftMargin =
                    it.resources.getDimensionPixelSize(DimenResources.didomi_tv_vendor_data_checkbox_margin_right)
                labelText.layoutParams = this
            }
            (statusText.layoutParams as ConstraintLayout.LayoutParams).run {
                leftMargin =
                    it.resources.getDimensionPixelSize(DimenResources.didomi_tv_vendor_data_checkbox_margin_right)
                statusText.layoutParams = this
            }
        }

        bindListeners()
    }

    override fun setBodyText() {
        bodyText.text = model.legIntPurposesText
    }

    override fun setTitle() {
        titleText.text =
            model.legitimateInterestDataProcessingTitle.toUpperCase(model.languagesHelper.getSelectedLocale())
    }

    private fun bindListeners() {
        checkBox.setOnClickListener {
            // The box is flipped by hand here, so a row click forwarded through callOnClick also
            // toggles it.
            checkBox.isChecked = !checkBox.isChecked
            model.setObjectionEnabled(checkBox.isChecked)
            statusText.text =
                if (checkBox.isChecked) model.getObjectToLegitimateInterestOnLabel() else model.getObjectToLegitimateInterestOffLabel()
        }

        val legit: Int? = model.getSelectedVendorLegIntState().value
        legit?.let {
            // Checked means objecting: any state other than 2 checks the box, state 2 clears it,
            // and a null state leaves the box as it was.
            checkBox.isChecked = legit != 2
        }
        // The status label is set after the state is loaded, so it matches the box even when the
        // state was null.
        statusText.text =
            if (checkBox.isChecked) model.getObjectToLegitimateInterestOnLabel() else model.getObjectToLegitimateInterestOffLabel()

        labelText.text = model.getObjectToLegitimateInterestLabel()

        // Focus recolours the checkbox tint and both texts together, using one set of colour
        // resources while focused and another after focus leaves.
        clickArea.setOnFocusChangeListener { _, b ->
            if (b) {
                CompoundButtonCompat.setButtonTintList(
                    checkBox,
                    ContextCompat.getColorStateList(
                        checkBox.context,
                        ColorResources.didomi_tv_background_a
                    )
                )
                labelText.setTextColor(
                    ContextCompat.getColor(
                        rootView.context,
                        ColorResources.didomi_tv_background_a
                    )
                )
                statusText.setTextColor(
                    ContextCompat.getColor(
                        rootView.context,
                        ColorResources.didomi_tv_background_a
                    )
                )
            } else {
                CompoundButtonCompat.setButtonTintList(
                    checkBox,
                    ContextCompat.getColorStateList(
                        checkBox.context,
                        ColorResources.didomi_tv_checkbox
                    )
                )
                labelText.setTextColor(
                    ContextCompat.getColor(
                        rootView.context,
                        ColorResources.didomi_tv_button_text
                    )
                )
                statusText.setTextColor(
                    ContextCompat.getColor(
                        rootView.context,
                        ColorResources.didomi_tv_button_text
                    )
                )
            }
        }

        clickArea.setOnClickListener {
            checkBox.callOnClick()
        }
    }

    companion object
}
