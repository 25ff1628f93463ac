/*
 * A text view that reads a font asset name from its customFontView styled attributes when it is
 * constructed and applies that typeface; if the asset fails to load, the view keeps its existing
 * typeface.
 */
package se.brinevo.lib.ui.actionbar

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import se.brinevo.launcher.sport.R.styleable as Styleable

/**
 * Custom font attribute view
 */

class CustomFontView : AppCompatTextView {

    private var context: Context? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(context, attrs)
        this.context = context
    }

    private fun readAttributes(ctx: Context, attrs: AttributeSet?) {
        val array = ctx.obtainStyledAttributes(attrs, Styleable.customFontView)
        // Index 0 reads the first attribute declared in the customFontView styleable.
        val fontName = array.getString(0)
        loadTypeface(ctx, fontName)
        // The TypedArray is recycled after its one value is read.
        array.recycle()
    }

    private fun loadTypeface(ctx: Context, asset: String?): Boolean {

        val t: Typeface

        try {
            t = Typeface.createFromAsset(ctx.assets, asset)
        } catch (e: Exception) {
            return false
        }

        typeface = t

        return true
    }
}
