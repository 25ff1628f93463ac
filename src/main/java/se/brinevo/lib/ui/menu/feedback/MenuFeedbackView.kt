/*
 * Shows a feedback prompt whose text and button labels change with its FeedbackState. Both button
 * clicks are forwarded to a FeedbackPresenter. open attaches the presenter, makes the view visible
 * and grows its height from 0 to the menu_feedback_view_height dimension over 300 ms. close
 * shrinks it back to 0 and then sets GONE. The presenter must be assigned before open or any
 * click.
 */
package se.brinevo.lib.ui.menu.feedback

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.feedback.FeedbackPresenter
import se.brinevo.launcher.sport.R

class MenuFeedbackView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), FeedbackDialog {

    /**
     * Must be assigned before open or a button tap, or the lateinit access throws.
     */
    lateinit var presenter: FeedbackPresenter


    /**
     * Starts at HELLO. States other than RATE and FEEDBACK are stored but change no text.
     */
    private var feedbackState: FeedbackDialog.FeedbackState = FeedbackDialog.FeedbackState.HELLO

    override fun getState(): FeedbackDialog.FeedbackState = feedbackState

    override fun setState(value: FeedbackDialog.FeedbackState) {
        feedbackState = value
        when (value) {
              FeedbackDialog.FeedbackState.RATE -> {
                findViewById<TextView>(R.id.feedback_text).text =
                    context.resources.getString(R.string.menu_feedback_rate)
                findViewById<Button>(R.id.positive).text = context.resources.getString(R.string.menu_feedback_yes_please)
                findViewById<Button>(R.id.negative).text = context.resources.getString(R.string.menu_feedback_no_thanks)
            }
            FeedbackDialog.FeedbackState.FEEDBACK -> {
                findViewById<TextView>(R.id.feedback_text).text =
                    context.resources.getString(R.string.menu_feedback_feedback)
                findViewById<Button>(R.id.positive).text = context.resources.getString(R.string.menu_feedback_yes_please)
                findViewById<Button>(R.id.negative).text = context.resources.getString(R.string.menu_feedback_no_thanks)
            }
            else -> { }
        }
    }

    /**
     * Always animates from the full dimension, so a partly opened view jumps to full height before
     * shrinking.
     */
    override fun close() {
        val anim = ValueAnimator.ofInt(
            context.resources.getDimension(R.dimen.menu_feedback_view_height).toInt(),
            0
        ).setDuration(300)
        anim.addUpdateListener(::onCloseAnimationUpdate)
        anim.start()
    }

    /**
     * Each frame writes the animated height. Reaching the final value 0 hides the view with GONE,
     * which also lets open restart its animation later.
     */
    private fun onCloseAnimationUpdate(it: ValueAnimator) {
        layoutParams.height = it.animatedValue as Int
        invalidate()
        requestLayout()
        if (layoutParams.height == 0) {
            visibility = GONE
        }
    }

    private fun onPositiveClick(view: View) {
        presenter.onYesClicked()
    }

    private fun onNegativeClick(view: View) {
        presenter.onNoClicked()
    }

    private fun onOpenAnimationUpdate(it: ValueAnimator) {
        layoutParams.height = it.animatedValue as Int
        invalidate()
        requestLayout()
    }

    /**
     * Listeners are attached here because the child buttons exist only after inflation.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<Button>(R.id.positive).setOnClickListener(::onPositiveClick)
        findViewById<Button>(R.id.negative).setOnClickListener(::onNegativeClick)
    }

    fun open() {
        presenter.attach(this)
        visibility = VISIBLE
        // Only a collapsed view animates open. Any other height, including one set by the layout,
        // is left as it is.
        if (layoutParams.height == 0) {
            val anim = ValueAnimator.ofInt(
                0,
                context.resources.getDimension(R.dimen.menu_feedback_view_height).toInt()
            ).setDuration(300)
            anim.addUpdateListener(::onOpenAnimationUpdate)
            anim.start()
        }
    }

    companion object
}
