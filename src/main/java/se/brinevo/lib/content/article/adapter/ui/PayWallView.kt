/*
 * A paywall panel with headline, description and policy texts, an optional login area, and a list
 * of subscription rows with a purchase button. setSubscriptions drives the list. With no
 * subscriptions it shows one loading row and keeps purchase disabled. Otherwise it inflates one
 * row per subscription, builds each row's styled title and marks the selected one. The text
 * setters only replace text and can be called in any order.
 */
package se.brinevo.lib.content.article.adapter.ui

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import app.billing.SubscriptionDetails
import com.google.android.material.button.MaterialButton
import app.overlay.ContextUtils
import app.overlay.setGone
import app.overlay.setTouchForwardingToParent
import app.overlay.setVisible
import ids.ViewIds
import se.brinevo.api.config.model.ContentTheme
import se.brinevo.api.gyarados.model.common.styledText.StyledText
import se.brinevo.api.gyarados.model.common.styledText.TextEntity
import se.brinevo.api.gyarados.model.common.styledText.TextStyleRange
import se.brinevo.launcher.sport.R
import styledtext.TextStyler

class PayWallView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.view_pay_wall, this)
        // LinkMovementMethod makes link spans in the description and policy texts respond to taps.
        findViewById<TextView>(ViewIds.paywall_text_description).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<TextView>(ViewIds.paywall_text_policy).movementMethod =
            LinkMovementMethod.getInstance()
    }

    fun setSubscriptions(subscriptions: List<SubscriptionDetails>,
                         selected: SubscriptionDetails?,
                         textStyler: TextStyler,
                         theme: ContentTheme) {

        // Disabled first so the button stays off while only the loading row is shown; it is
        // re-enabled only when subscriptions exist.
        setPurchaseButtonEnabled(false)

        if (subscriptions.isEmpty()) {
            showProductLoading()
        } else {
            inflateProductViews(subscriptions.size)
            setPurchaseButtonEnabled(true)
            updateProductButtons(
                subscriptions.map {
                    it to buildProductTitle(it, textStyler, theme)
                },
                selected
            )
        }
    }

    /**
     * The login text and login button are always shown or hidden together.
     */
    fun setLoginVisible(visible: Boolean) {
        if (visible) {
            findViewById<TextView>(ViewIds.paywall_text_login).setVisible()
        } else {
            findViewById<TextView>(ViewIds.paywall_text_login).setGone()
        }
        if (visible) {
            findViewById<Button>(ViewIds.paywall_button_login).setVisible()
        } else {
            findViewById<Button>(ViewIds.paywall_button_login).setGone()
        }
    }

    fun setDescriptionText(text: CharSequence) {
        findViewById<TextView>(ViewIds.paywall_text_description).text = text
    }

    fun setHeadlineText(text: CharSequence) {
        findViewById<TextView>(ViewIds.paywall_text_headline).text = text
    }

    fun setPolicyText(text: CharSequence) {
        findViewById<TextView>(ViewIds.paywall_text_policy).text = text
    }

    fun setPurchaseButtonText(text: CharSequence) {
        findViewById<Button>(ViewIds.paywall_button_buy).text = text
    }

    /**
     * Inflating with the list as root appends each row to it, so after removeAllViews the row for
     * index i is child i.
     */
    private fun inflateProductViews(length: Int) {
        findViewById<LinearLayout>(ViewIds.paywall_list_product).setVisible()
        findViewById<LinearLayout>(ViewIds.paywall_list_product).removeAllViews()

        if (length > 0) {
            for (i in 0 until length) {
                inflate(
                    context,
                    R.layout.view_article_premium_paywall_product,
                    findViewById<LinearLayout>(ViewIds.paywall_list_product)
                )

                findViewById<LinearLayout>(
                    ViewIds.paywall_list_product)
                    .getChildAt(i)
                    .findViewById<RadioButton>(ViewIds.paywall_product_radio)
                    .setTouchForwardingToParent()
            }
        }
    }

    private fun showProductLoading() {
        findViewById<LinearLayout>(ViewIds.paywall_list_product).setVisible()
        findViewById<LinearLayout>(ViewIds.paywall_list_product).removeAllViews()

        // With a root given, inflate returns that root, the product list, so child 0 is the single
        // loading row added after removeAllViews.
        val layout = inflate(
            context,
            R.layout.view_article_premium_paywall_product,
            findViewById<LinearLayout>(ViewIds.paywall_list_product)
        ) as ViewGroup

        val radioButton = layout
            .getChildAt(0)
            .findViewById<RadioButton>(ViewIds.paywall_product_radio)

        radioButton.setText(R.string.paywall_text_product_loading)
    }

    /**
     * Builds the period part, then the price part, and styles them separately: the period part is
     * bold and the price part is grey. Example: a period part of 20 characters and a price part of
     * 12 give bold on 0 to 20 and grey on 20 to 32, which is the end of the title.
     */
    private fun buildProductTitle(subscription: SubscriptionDetails,
                                  textStyler: TextStyler,
                                  theme: ContentTheme): CharSequence {

        val count = subscription.months
        val period = count.toString() + " " + getPeriodLabel(count) + " - " + subscription.title
        val priceText = " (${subscription.formattedPrice}/mån)"

        val title = period + priceText

        val styledText = StyledText(title, listOf(
            TextEntity.Style(
                range = TextStyleRange(
                    offset = period.length,
                    length = priceText.length),
                style = TextEntity.Style.Type.GREY_HINT),
            TextEntity.Style(
                range = TextStyleRange(0, period.length),
                style = TextEntity.Style.Type.BOLD)
        ))

        return textStyler.toCharSequence(styledText, theme.tintColor)
    }

    private fun updateProductButtons(products: List<Pair<SubscriptionDetails, CharSequence>>,
                                     selected: SubscriptionDetails?) {

        // Row i is selected when no selection is given and i is 0, or when its subscription equals
        // selected; if selected matches none, no row is selected. A null child skips rows that
        // were not inflated.
        products.indices.forEach { i ->
            findViewById<LinearLayout>(ViewIds.paywall_list_product)
                .getChildAt(i)
                ?.let { view ->
                    val button = view.findViewById<Button>(ViewIds.paywall_product_button)
                    button.isEnabled = true
                    button.isSelected = (selected == null && i == 0) || products[i].first == selected
                    // Must follow setting isSelected, which it reads: 2 dp when selected, 1 dp
                    // otherwise, and only MaterialButtons are changed.
                    button.updateStrokeWidth()

                    val radio = view.findViewById<RadioButton>(ViewIds.paywall_product_radio)
                    radio.isEnabled = true
                    radio.isChecked = (selected == null && i == 0) || products[i].first == selected
                    radio.text = products[i].second
                }
        }
    }

    private fun setPurchaseButtonEnabled(enabled: Boolean) = with(
        findViewById<Button>(ViewIds.paywall_button_buy)
    ) {
        isEnabled = enabled
    }

    private fun Button.updateStrokeWidth() {
        if (this is MaterialButton) {
            strokeWidth = ContextUtils.dpToPx(context, if (isSelected) 2 else 1)
        }
    }

    /**
     * A count of 1 gets the singular label; any other count, including 0, gets the plural one.
     */
    private fun getPeriodLabel(count: Int) = when (count) {
        1 -> "månad"
        else -> "månader"
    }
}
