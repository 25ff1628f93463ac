/*
 * A p4_2 screen for PurposeType.ADDITIONAL that hides P0, shifts Y0 by a dimension-resource left
 * margin, and fills two text views from W0.
 */
package app.didomi.vendors

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import io.didomi.sdk.R
import io.didomi.sdk.p4_2

class AdditionalDataProcessingFragment : p4_2() {

    override fun T0(): PurposeType {
        return PurposeType.ADDITIONAL
    }

    override fun k1() {

        P0().visibility = View.GONE

        // The cast needs Y0's params to be ConstraintLayout params. Assigning them back makes the
        // new margin take effect.
        val layoutParams = Y0().layoutParams as ConstraintLayout.LayoutParams
        layoutParams.leftMargin = requireContext().resources.getDimensionPixelSize(R.dimen.didomi_tv_slider_text_margin_left)
        Y0().layoutParams = layoutParams

    }

    override fun m1() {
        // Upper-casing with the helper's locale uses that language's case rules, not the device
        // default.
        U0().text = W0().additionalDataProcessingTitle.uppercase(W0().languagesHelper.locale)
    }

    override fun l1() {
        X0().text = W0().vendorsText
    }

    companion object

}
