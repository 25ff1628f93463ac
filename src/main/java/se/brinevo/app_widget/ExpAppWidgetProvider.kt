/*
 * Runs a home-screen widget showing a headline drawn into a bitmap over an image, with a link tap
 * area and a refresh button. onUpdate and the refresh broadcast both call refreshWidgets, which
 * pushes the loading state, asks WidgetLoader for a teaser, saves it to WidgetPreferences or falls
 * back to the last saved one, and has renderWidgets draw every widget id. Sizes come from each
 * widget's options bundle and are saved per id for later calls whose options are empty. Taps
 * return here as broadcasts, and onReceive opens only links matching the section base URL or the
 * saved teaser's link.
 */
package se.brinevo.app_widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.squareup.picasso.Picasso
import app.format.BitmapLoader
import app.format.HighlightFormatter
import app.format.WidgetPreferences
import app.format.WidgetUrlProvider
import app.overlay.runOnUiThread
import res2.R
import app.res2.WidgetDimensions
import widget.WidgetLoader
import widget.WidgetTeaser

class ExpAppWidgetProvider : AppWidgetProvider() {
    private val textBuilder = HighlightFormatter()
    private val linkResolver = WidgetUrlProvider()
    /**
     * Stores the last loaded teaser and each widget id's size; later calls read them back when
     * loading fails or the options carry no size.
     */
    val repository = WidgetPreferences()
    private val loader = WidgetLoader()

    /**
     * Width and height are the widget's dp size times scaledDensity, with 40 dp of padding taken
     * off the width and each side at least 1 px; the text is laid out in the asset font and drawn
     * from the top-left.
     */
    private fun renderTextBitmap(
        context: Context,
        widgetSize: WidgetDimensions,
        textSize: Float,
        spanned: SpannableStringBuilder,
    ): Bitmap {
        val scale = context.resources.displayMetrics.scaledDensity
        val textW = computeTextWidth(widgetSize.width, scale).coerceAtLeast(1)
        val textH = (widgetSize.height * scale).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(textW, textH, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = createTitlePaint(textSize, context)
        val layout = buildLayout(spanned, paint, canvas.width)
        // Bitmap.setHeight can only shrink within the allocated size, so the layout height is
        // capped at the bitmap height; a short headline then leaves no empty rows below it.
        bitmap.height = clampHeight(layout.height, bitmap.height)
        canvas.save()
        layout.draw(canvas)
        canvas.restore()
        return bitmap
    }

    /**
     * All three PendingIntent factories use request code 0 with FLAG_UPDATE_CURRENT; click intents
     * from here and from createDefaultClickIntent share an action, so whichever is created last
     * sets the linkUrl extra for every tap target using it.
     */
    private fun createClickIntent(
        context: Context,
        teaser: WidgetTeaser?,
    ): PendingIntent {
        val intent = Intent(context, ExpAppWidgetProvider::class.java)
        intent.action = EXP_WIDGET_CLICKED
        // A null teaser leaves linkUrl unset, so openClickedLink ignores the tap.
        intent.putExtra("linkUrl", teaser?.linkUrl)
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    private fun createUpdateIntent(context: Context): PendingIntent {
        val updateIntent = Intent(context, ExpAppWidgetProvider::class.java)
        updateIntent.action = EXP_WIDGET_UPDATE
        return PendingIntent.getBroadcast(
            context,
            0,
            updateIntent,
            PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    private fun createDefaultClickIntent(context: Context): PendingIntent {
        val clickedIntent = Intent(context, ExpAppWidgetProvider::class.java)
        clickedIntent.action = EXP_WIDGET_CLICKED
        clickedIntent.putExtra("linkUrl", linkResolver.getSectionBaseUrl(context))
        return PendingIntent.getBroadcast(
            context,
            0,
            clickedIntent,
            PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * The typeface is reloaded from assets on each call, and textSize is taken as dp: 16 on a
     * density-2 screen gives 32 px.
     */
    private fun createTitlePaint(
        textSize: Float,
        context: Context,
    ): TextPaint {
        val typeface = Typeface.createFromAsset(context.assets, FONT_ASSET)
        val textSizeDp =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                textSize,
                context.resources.displayMetrics,
            )
        val paint = TextPaint(Paint.FILTER_BITMAP_FLAG)
        paint.isAntiAlias = true
        paint.isSubpixelText = true
        paint.typeface = typeface
        paint.color = Color.WHITE
        paint.textSize = textSizeDp
        paint.textAlign = Paint.Align.LEFT
        return paint
    }

    private fun getWidgetSize(
        appWidgetOptions: Bundle,
        context: Context,
        appWidgetId: Int,
    ): WidgetDimensions {
        // Portrait pairs minimum width with maximum height and landscape the reverse; values are
        // dp, and a missing key reads as 0.
        val orientation = context.resources?.configuration?.orientation
        var width = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        var height = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
            height = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        }
        var widgetSize: WidgetDimensions
        // Only a fully known size is saved; if either side is 0, the size an earlier call saved
        // for this id is returned instead.
        if (width > 0 && height > 0) {
            widgetSize = WidgetDimensions(width, height)
            repository.saveDimensions(context, appWidgetId, widgetSize)
        } else {
            widgetSize = repository.loadDimensions(context, appWidgetId)
        }
        return widgetSize
    }

    /**
     * Opens the link in a new task tagged with origin=widget, then drops the extra from the
     * intent; links failing isWidgetLink are ignored.
     */
    private fun openClickedLink(
        context: Context?,
        intent: Intent?,
    ) {
        val targetUrl = intent?.getStringExtra("linkUrl")
        if (targetUrl != null && context != null && isWidgetLink(context, targetUrl)) {
            val openBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
            openBrowserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            openBrowserIntent.putExtra("origin", "widget")
            context?.startActivity(openBrowserIntent)
            intent?.removeExtra("linkUrl")
        }
    }

    /**
     * A link from an older teaser stops matching once a newer teaser has been saved, so tapping it
     * does nothing.
     */
    private fun isWidgetLink(
        context: Context,
        url: String,
    ): Boolean = url == linkResolver.getSectionBaseUrl(context) || url == repository.loadTeaser(context)?.linkUrl

    /**
     * Refreshes every instance of this provider, not just the tapped one, and shows the spinner
     * while loading.
     */
    private fun updateAllWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
    ) {
        val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, ExpAppWidgetProvider::class.java.name))
        refreshWidgets(context, appWidgetManager, widgetIds, true)
    }

    /**
     * For each id it clears the loading state, sizes the text from the widget width, sets the
     * headline bitmap and tap targets from the teaser or draws the default title, adds the image
     * when the size is known, and pushes the views.
     */
    private fun renderWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        teaser: WidgetTeaser?,
        rv: RemoteViews,
    ) {
        // After the loop this holds the last id's size; with no ids it stays 0×0 and the fallback
        // branch runs.
        var widgetSize = WidgetDimensions(0, 0)
        for (appWidgetId in appWidgetIds) {
            rv.setViewVisibility(R.id.progress_bar, View.GONE)
            rv.setViewVisibility(R.id.update_btn, View.VISIBLE)
            val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
            widgetSize = getWidgetSize(appWidgetOptions, context, appWidgetId)
            val textSize = textSizeForWidth(widgetSize.width)
            if (teaser?.linkUrl != null) {
                // Newlines are flattened so that line breaks come only from the layout width.
                val title = teaser.headline?.replace("\n", " ")
                rv.setOnClickPendingIntent(R.id.button, createClickIntent(context, teaser))
                rv.setOnClickPendingIntent(R.id.update_btn, createUpdateIntent(context))
                val spanned = textBuilder.highlight(context, title, teaser.redOffset, teaser.redLength)
                // A null result leaves whatever bitmap the shared views already hold.
                if (spanned != null) {
                    val bitmap = renderTextBitmap(context, widgetSize, textSize, spanned)
                    rv.setImageViewBitmap(R.id.text_bitmap, bitmap)
                }
            } else {
                // Without a teaser link, the tap targets set earlier on these shared views stay in
                // place, pointing at the section base URL.
                renderDefaultTitle(context, rv, widgetSize, textSize)
            }
            if (widgetSize.height > 0 && widgetSize.width > 0) {
                rv.setViewVisibility(R.id.image_fallback, View.GONE)
                rv.setViewVisibility(R.id.image, View.VISIBLE)
                rv.setInt(R.id.text_wrapper, "setBackgroundResource", R.drawable.text_background_rounded_corners)
                val bitmap = BitmapLoader.getWidgetBitmap(context, teaser?.image, widgetSize)
                rv.setImageViewBitmap(R.id.image, bitmap)
            }
            appWidgetManager.updateAppWidget(appWidgetId, rv)
        }
        // Only when the last size is fully unknown does Picasso load the image into image_fallback
        // and update the given ids itself once it arrives; the default title is redrawn at 16 dp
        // on that path.
        if (widgetSize.height == 0 && widgetSize.width == 0) {
            loadFallbackImage(context, rv, teaser?.image, appWidgetIds)
            renderDefaultTitle(context, rv, widgetSize, 16f)
        }
    }

    /**
     * With showLoading the spinner replaces the refresh button; either way the tap target points
     * at the section base URL until a teaser is rendered.
     */
    private fun showLoading(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        rv: RemoteViews,
        showLoading: Boolean,
    ) {
        for (appWidgetId in appWidgetIds) {
            rv.setViewVisibility(R.id.update_btn, View.VISIBLE)
            rv.setOnClickPendingIntent(R.id.button, createDefaultClickIntent(context))
            rv.setOnClickPendingIntent(R.id.update_btn, createUpdateIntent(context))
            if (showLoading) {
                rv.setViewVisibility(R.id.progress_bar, View.VISIBLE)
                rv.setViewVisibility(R.id.update_btn, View.GONE)
            }
            appWidgetManager.updateAppWidget(appWidgetId, rv)
        }
    }

    private fun loadFallbackImage(
        context: Context,
        contentView: RemoteViews,
        imageUrl: String?,
        appWidgetIds: IntArray,
    ) {
        if (imageUrl != null) {
            contentView.setViewVisibility(R.id.image_fallback, View.VISIBLE)
            contentView.setViewVisibility(R.id.image, View.GONE)
            contentView.setInt(R.id.text_wrapper, "setBackgroundResource", R.drawable.text_background)
            // Picasso's into must be called on the main thread.
            context.runOnUiThread {
                Picasso
                    .get()
                    .load(imageUrl)
                    .into(contentView, R.id.image_fallback, appWidgetIds)
            }
        }
    }

    private fun renderDefaultTitle(
        context: Context,
        rv: RemoteViews,
        widgetSize: WidgetDimensions,
        textSize: Float,
    ) {
        val title = context.resources.getString(R.string.widget_default_title)
        val spanned = textBuilder.highlight(context, title, 0, 0)
        if (spanned != null) {
            val bitmap = renderTextBitmap(context, widgetSize, textSize, spanned)
            rv.setImageViewBitmap(R.id.text_bitmap, bitmap)
        }
    }

    /**
     * From API 23 the text is capped at three lines with an end ellipsis; older versions use the
     * constructor without a cap, so extra lines are cut off at the bitmap's bottom edge.
     */
    private fun buildLayout(
        spanned: SpannableStringBuilder,
        paint: TextPaint,
        width: Int,
    ): StaticLayout {
        val layout: StaticLayout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout =
                StaticLayout
                    .Builder
                    .obtain(
                        spanned,
                        0,
                        spanned.length,
                        paint,
                        width,
                    ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(0f, 1f)
                    .setIncludePad(false)
                    .setMaxLines(3)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .build()
        } else {
            // The constructor takes the spacing multiplier before the extra spacing, so 1f, 0f
            // matches setLineSpacing(0f, 1f) above.
            layout =
                StaticLayout(
                    spanned,
                    paint,
                    width,
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    false,
                )
        }
        return layout
    }

    private fun clampHeight(
        layoutHeight: Int,
        targetHeight: Int,
    ): Int = if (layoutHeight > targetHeight) targetHeight else layoutHeight

    private fun computeTextWidth(
        widgetWidth: Int,
        scale: Float,
    ): Int {
        // Subtracts 24 dp of left and 16 dp of right padding in pixels: width 250 at scale 2 gives
        // 500 − 48 − 32 = 420 px.
        val padLeft = 24 * scale
        val padRight = 16 * scale
        return (widgetWidth * scale - padLeft - padRight).toInt()
    }

    /**
     * Thresholds on the dp width are exclusive: 300 gives 20f, 301 gives 24f, and anything up to
     * 150 gives 14f.
     */
    fun textSizeForWidth(width: Int): Float =
        when {
            // $COVERAGE-OFF$
            width > 300 -> 24f
            width > 200 -> 20f
            width > 150 -> 16f
            else -> 14f
            // $COVERAGE-ON$
        }

    private fun refreshWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        showLoading: Boolean = false,
    ) {
        // One RemoteViews serves both the loading state and the later render, so views set in
        // showLoading carry over into the result.
        val rv = RemoteViews(context.packageName, R.layout.app_widget)
        showLoading(context, appWidgetManager, appWidgetIds, rv, showLoading)
        // Rendering waits for the loader; on failure the saved teaser, possibly null, is drawn,
        // and a null one gets the default title.
        loader.loadWidget(
            context,
            onSuccess = { teaser ->
                repository.saveTeaser(context, teaser)
                renderWidgets(context, appWidgetManager, appWidgetIds, teaser, rv)
            },
            onFailure = {
                val fallbackTeaser = repository.loadTeaser(context)
                renderWidgets(context, appWidgetManager, appWidgetIds, fallbackTeaser, rv)
            },
        )
    }

    // $COVERAGE-OFF$
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        widgetInfo: Bundle,
    ) {
        if (context != null && appWidgetManager != null) {
            // Called for its side effect of saving the new size; renderWidgets reads it again.
            getWidgetSize(widgetInfo, context, appWidgetId)
            val teaser = repository.loadTeaser(context)
            val rv = RemoteViews(context.packageName, R.layout.app_widget)
            rv.setOnClickPendingIntent(R.id.button, createDefaultClickIntent(context))
            rv.setOnClickPendingIntent(R.id.update_btn, createUpdateIntent(context))
            renderWidgets(context, appWidgetManager, intArrayOf(appWidgetId), teaser, rv)
        }
    }
    // $COVERAGE-ON$

    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        // super.onReceive runs first so that the system widget broadcasts reach onUpdate and
        // onAppWidgetOptionsChanged.
        super.onReceive(context, intent)
        if (intent?.action.equals(EXP_WIDGET_UPDATE)) {
            if (context != null) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                updateAllWidgets(context, appWidgetManager)
            }
        } else if (intent?.action.equals(EXP_WIDGET_CLICKED)) {
            openClickedLink(context, intent)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        // showLoading defaults to false here, so no spinner appears, but the tap targets are still
        // set before loading.
        refreshWidgets(context, appWidgetManager, appWidgetIds)
    }

    companion object {
        /**
         * Both actions are matched in onReceive against intents addressed explicitly to this
         * class.
         */
        private const val EXP_WIDGET_CLICKED = "ExpWidgetClicked"
        private const val EXP_WIDGET_UPDATE = "ExpWidgetUpdate"
        /**
         * createFromAsset throws if this file is missing from assets.
         */
        private const val FONT_ASSET = "siri_black_condensed.ttf"
    }
}
