/*
 * Clickable span for a Link. It paints its text bold in the given color. On click it resolves the
 * link into a navigation request for the subject and then runs the optional callback.
 */
package styledtext

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.extensions.ActionResolver
import app.util.TextSpan
import io.reactivex.subjects.PublishSubject
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.lib.navigation.NavigationRequest

class LinkSpan(val link: Link, private val color: Int) : ClickableSpan(), TextSpan {

    private var selectionSubject: PublishSubject<NavigationRequest>? = null

    private var callback: (() -> Unit)? = null

    override fun setOnClickCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    override fun onClick(widget: View) {
        // When ActionResolver returns null nothing is emitted, but the callback below still runs.
        ActionResolver.resolve(link, "text-link")?.let { action ->
            selectionSubject?.onNext(action)
        }

        callback?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Overriding without calling super replaces ClickableSpan's default link color and
        // underline with this color and bold type only.
        ds.color = color
        ds.typeface = Typeface.DEFAULT_BOLD
    }
}
