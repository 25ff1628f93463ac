/*
 * Shows a vendor's consent setting as an on/off switch in the shared legal fragment layout, and
 * hides the checkbox that the legitimate-interest variant uses instead. setupViews reads the
 * selected vendor's consent state from the model once to set the switch. After that, each switch
 * change is written back through setConsentEnabled and shown in the status label. The body and
 * title come from the model's consent texts.
 */
package app.didomi.vendors

import android.view.View
import androidx.core.content.ContextCompat
import app.consent.util.SwitchColors
import io.didomi.sdk.ColorResources
import io.didomi.sdk.LegalFragment

class ConsentLegalFragment : LegalFragment() {

    override val legalType: PurposeType
        get() = PurposeType.CONSENT

    override fun setupViews() {
        checkBox.visibility = View.GONE

        SwitchColors.setColors(switchView)

        val consent = model.getSelectedVendorConsentState().value
        // Only a state of 2 turns the switch on; a null state or any other value, such as 0,
        // leaves it off.
        switchView.isChecked = consent != null && consent == 2
        statusText.text = if (switchView.isChecked) model.getPurposesOnLabel() else model.getPurposesOffLabel()

        // Each toggle writes the new choice to the model first and then refreshes the status
        // label, so both follow the switch.
        switchView.addSwitchObserver { _, isChecked ->
            model.setConsentEnabled(isChecked)
            statusText.text = if (isChecked) model.getPurposesOnLabel() else model.getPurposesOffLabel()
        }
        labelText.text = model.getConsentLabel2()

        // Focus on the row recolours both texts together, using one colour resource while the row
        // is focused and another once focus leaves.
        clickArea.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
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
        // A click on the row is forwarded to the switch's click handling, so the whole row works
        // as the control.
        clickArea.setOnClickListener { switchView.callOnClick() }
    }

    override fun setBodyText() {
        bodyText.text = model.consentPurposesText
    }

    override fun setTitle() {
        titleText.text = model.consentDataProcessingTitle.toUpperCase(model.languagesHelper.getSelectedLocale())
    }

    companion object
}
