/*
 * Image view that is always as tall as it is wide, so a grid cell's width sets its height.
 */
package se.brinevo.lib.lifestyle

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView : AppCompatImageView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = measuredWidth
        // The normal pass settles the width first, then the height is replaced with it; a 300-wide
        // view becomes 300 by 300 whatever height spec came in.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
