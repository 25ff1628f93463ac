package app.util

/** A span in a text that calls back when it is clicked. */
interface TextSpan {
    fun setOnClickCallback(callback: (() -> Unit)?)

    fun setClickListener(listener: (() -> Unit)?) = setOnClickCallback(listener)
}
