/*
 * Shows a bottom banner, unless the reader is a subscriber and the banner is not for premium
 * users, or the reader dismissed the same banner too recently. Dismissals are kept in shared
 * preferences as a JSON set of (id, seconds) entries. showBanner checks canShowBanner, then binds
 * the text, link and theme and shows the banner with or without animation. Closing it hides it
 * with an animation and then records the dismissal time. canShowBanner reads that set back and
 * drops an entry once its wait has passed.
 */
package se.brinevo.lib.content.banner

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import databinding.BottomBannerBinding
import extensions.LinkFactory
import java.util.LinkedHashSet
import java.util.Objects
import navigation.Destination
import util.SvgImageLoader
import util.TimeUtils
import app.overlay.ViewVisibility
import se.brinevo.api.gyarados.model.section.banner.Banner
import se.brinevo.api.gyarados.model.section.banner.BannerTheme

class BottomBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ExpBottomBannerBehaviour(context, attrs, defStyleAttr) {

    lateinit var binding: BottomBannerBinding
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var banner: Banner? = null
    var currentLink: Destination.Link? = null

    init {
        val inflater = LayoutInflater.from(context)
        binding = BottomBannerBinding.inflate(inflater, this, true)
        binding.closeBtn.setOnClickListener(::onCloseClick)
    }

    /**
     * Equality and hash use only id, so the set holds at most one entry per banner, whatever the
     * time.
     */
    data class DismissTimestamp(val id: String, val dismissedTime: Long) {
        override fun equals(other: Any?): Boolean {
            return id == (other as? DismissTimestamp)?.id
        }

        override fun hashCode(): Int {
            return Objects.hash(id)
        }
    }

    private fun onCloseClick(view: View) {
        dismissWithAnimation()
    }

    /**
     * Returns true when nothing is stored yet, when the stored JSON cannot be parsed, or when this
     * banner has no entry.
     */
    private fun canShowBanner(banner: Banner, isSubscriber: Boolean): Boolean {
        if (!banner.showToPremium && isSubscriber) return false

        val dismissedItems = getSavedData<MutableSet<DismissTimestamp>>() ?: return true

        val dismissedItem = dismissedItems.firstOrNull { it.id == banner.id } ?: return true

        // A dismissed banner may be shown again once secondsUntilShowAgain has passed
        val shouldShow = if (dismissedItem.dismissedTime + banner.secondsUntilShowAgain < TimeUtils.millisToSeconds(System.currentTimeMillis())) {
            dismissedItems.remove(dismissedItem)
            saveDismissedItems(dismissedItems)
            true
        } else {
            false
        }
        return shouldShow

    }

    private fun dismissWithAnimation() {
        hideAnimated {
            hideBannerContent()
        }
    }

    /**
     * Clears the selected state before saving, so a later showBanner starts unselected.
     */
    private fun hideBannerContent() {
        binding.bannerText.isSelected = false
        saveDismissedTimestamp()
    }


    /**
     * Does nothing when no banner has been shown. If the set already has an entry for this id, add
     * keeps the older entry, because equality is by id.
     */
    override fun saveDismissedTimestamp() {
        val currentBanner = banner ?: return

        val dismissedItems: MutableSet<DismissTimestamp> =
            getSavedData<MutableSet<DismissTimestamp>>() ?: LinkedHashSet()

        dismissedItems.add(DismissTimestamp(currentBanner.id, TimeUtils.millisToSeconds(System.currentTimeMillis())))
        saveDismissedItems(dismissedItems)
    }

    /**
     * Overwrites the whole stored set with its JSON form.
     */
    private fun saveDismissedItems(items: MutableSet<DismissTimestamp>?) {
        val gson = Gson()
        val json = gson.toJson(items)
        sharedPrefs?.edit()?.putString(DISMISSED_BOTTOM_BANNER_ITEMS, json)?.apply()
    }

    /**
     * Posted on the main looper, so the selection runs on the UI thread after showDelay.
     */
    private fun selectAfterDelay(showDelay: Long) {
        handler.postDelayed({
            selectButton()
        }, showDelay)
    }

    private fun selectButton() {
        binding.bannerText.isSelected = true
    }

    /**
     * The default is an empty string, and Gson returns null for empty input, just as it does when
     * parsing fails.
     */
    private inline fun <reified T> getSavedData(): T? {
        val json = sharedPrefs?.getString(DISMISSED_BOTTOM_BANNER_ITEMS, "") ?: ""
        val gson = Gson()
        return try {
            gson.fromJson(json, object : TypeToken<T>() {}.type)
        } catch (ignored: JsonSyntaxException) {
            null
        }
    }

    /**
     * An already visible banner is left as it is, so repeated calls do not rebind or re-animate
     * it.
     */
    fun showBanner(banner: Banner, darkMode: Boolean, showAnimation: Boolean, subscriber: Boolean) {
        if (visibility == VISIBLE) return
        if (!canShowBanner(banner, subscriber)) return
        this.banner = banner

        this.currentLink =
            LinkFactory.create(banner.link, "bottom-banner", banner.tracking)
        binding.bannerText.text = "  ${banner.text}"
        // In dark mode the light theme is used when the banner has no dark theme.
        val theme = when (darkMode) {
            true -> banner.darkTheme ?: banner.lightTheme
            false -> banner.lightTheme
        }
        setTheme(theme)
        if (showAnimation) {
            // Missing delays fall back to 1500 ms before showing and 2000 ms before selecting the
            // text. Given values are seconds, converted by TimeUtils.secondsToMillis.
            val showDelay = banner.showDelay?.let { TimeUtils.secondsToMillis(it.toInt()) } ?: 1500L
            val animationDelay = banner.animationDelay?.let { TimeUtils.secondsToMillis(it.toInt()) } ?: 2000L
            showAnimated(showDelay) { selectAfterDelay(animationDelay) }
        } else {
            showWithoutAnimation()
            binding.bannerText.isSelected = true
        }
    }

    /**
     * Looked up again on each access, from a preferences file named after the package.
     */
    val sharedPrefs: SharedPreferences?
        get() = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * Hides the left icon first, so a theme without one does not leave the previous theme's icon
     * showing.
     */
    fun setTheme(theme: BannerTheme) {
        val leftIcon = binding.leftIcon
        ViewVisibility.hide(leftIcon)
        binding.bannerContainer.setBackgroundColor(theme.backgroundColor)
        binding.bannerText.setTextColor(theme.textColor)
        theme.leftIcon?.let { image ->
            image.backgroundColor?.let(binding.leftIcon::setBackgroundColor)
            ViewVisibility.show(binding.leftIcon)
            SvgImageLoader.load(binding.leftIcon, image.svg, image.width, image.height)
        }

        SvgImageLoader.load(
            binding.closeBtn,
            theme.closeIcon.svg,
            theme.closeIcon.width,
            theme.closeIcon.height
        )
    }

    private companion object {
        const val DISMISSED_BOTTOM_BANNER_ITEMS = "dismissed_bottom_banner_items"
    }
}
