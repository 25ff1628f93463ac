package focus

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * An empty focusable view placed inside a list item. While focus rests on it, the list does not
 * scroll its item into view (see ExpLinearLayoutManager).
 */
class FocusGuard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {
    init {
        isFocusable = true
    }
}
