// Stand-in for material-popup-menu (com.github.zawadz88.materialpopupmenu), which the registry does not serve:
// the builder DSL the app uses (sections with a title and custom items) and a menu shown in a plain PopupWindow
// next to its anchor, each item inflated from its layout and bound by the app's callback.
package com.github.zawadz88.materialpopupmenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper

fun popupMenu(init: MaterialPopupMenuBuilder.() -> Unit): MaterialPopupMenu =
    MaterialPopupMenuBuilder().apply(init).build()

class MaterialPopupMenuBuilder {
    var style: Int = 0
    var dropdownGravity: Int = Gravity.NO_GRAVITY
    private val sections = mutableListOf<SectionHolder>()

    fun section(init: SectionHolder.() -> Unit) {
        sections += SectionHolder().apply(init)
    }

    // An empty menu is built here without complaint, unlike the library, whose build throws an
    // IllegalStateException when there are no sections or a section has no items.
    fun build(): MaterialPopupMenu = MaterialPopupMenu(style, dropdownGravity, sections.toList())

    class SectionHolder {
        var title: CharSequence? = null
        internal val items = mutableListOf<CustomItemHolder>()

        fun customItem(init: CustomItemHolder.() -> Unit) {
            items += CustomItemHolder().apply(init)
        }
    }

    class CustomItemHolder {
        var layoutResId: Int = 0
        var viewBoundCallback: (View) -> Unit = {}
        var callback: () -> Unit = {}
        var dismissOnSelect: Boolean = true
    }
}

class MaterialPopupMenu internal constructor(
    private val style: Int,
    private val dropdownGravity: Int,
    private val sections: List<MaterialPopupMenuBuilder.SectionHolder>
) {
    private var popupWindow: PopupWindow? = null
    private var onDismissListener: (() -> Unit)? = null

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    fun show(context: Context, anchor: View) {
        val themed = if (style != 0) ContextThemeWrapper(context, style) else context
        val content = LinearLayout(themed).apply { orientation = LinearLayout.VERTICAL }
        val window = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        sections.forEachIndexed { index, section ->
            if (index > 0) content.addView(divider(themed))
            section.title?.let { title ->
                content.addView(TextView(themed).apply {
                    text = title
                    setPadding(dp(themed, 16), dp(themed, 8), dp(themed, 16), dp(themed, 4))
                })
            }
            section.items.forEach { item ->
                val view = LayoutInflater.from(themed).inflate(item.layoutResId, content, false)
                item.viewBoundCallback(view)
                view.setOnClickListener {
                    item.callback()
                    if (item.dismissOnSelect) dismiss()
                }
                content.addView(view)
            }
        }
        window.setBackgroundDrawable(ColorDrawable(backgroundColor(themed)))
        window.setOnDismissListener { onDismissListener?.invoke() }
        // Only a vertical TOP in dropdownGravity changes the placement below, and any horizontal
        // gravity such as END is ignored, unlike the library, which passes the gravity on when it
        // shows its popup window.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // TOP opens the menu above the anchor, otherwise below it.
        val yOffset = if (dropdownGravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP) {
            -(anchor.height + content.measuredHeight)
        } else 0
        popupWindow = window
        window.showAsDropDown(anchor, 0, yOffset)
    }

    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun divider(context: Context) = View(context).apply {
        setBackgroundColor(Color.LTGRAY)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1))
    }

    private fun backgroundColor(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.colorBackground, value, true) &&
            value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) value.data else Color.WHITE
    }

    private fun dp(context: Context, value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}
