/*
 * Adds RecyclerView extensions that each register an OnChildAttachStateChangeListener. When an
 * item view attaches, listeners are set on views found by id inside it, and when it detaches they
 * are set back to null. The caller's callback gets the ViewHolder captured at attach time, plus a
 * layout id or a child index. Ids not found in an item are skipped.
 */
package app.overlay

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import app.util.TextSpan

/**
 * Gives every TextSpan in each TextView's text a click listener that reports that span. Text that
 * is not Spanned is skipped.
 */
fun RecyclerView.bindSpanClicks(
    @IdRes vararg layoutIds: Int,
    listener: (textSpan: TextSpan) -> Unit
) =
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            layoutIds.forEach { id ->
                getChildViewHolder(view).itemView.findViewById<TextView>(id)?.text?.let { txt ->
                    val spans = (txt as? Spanned)?.getSpans(0, txt.length, TextSpan::class.java)
                    spans?.forEach { span -> span.setClickListener { listener(span) } }
                }
            }
        }

        // Clears each span's listener on detach, so the spans stop calling into the callback.
        override fun onChildViewDetachedFromWindow(view: View) {
            layoutIds.forEach { id ->
                getChildViewHolder(view).itemView.findViewById<TextView>(id)?.text?.let { txt ->
                    val spans = (txt as? Spanned)?.getSpans(0, txt.length, TextSpan::class.java)
                    spans?.forEach { it.setClickListener(null) }
                }
            }
        }
    })

fun RecyclerView.bindEditorActionListeners(
    @IdRes vararg layoutIds: Int,
    listener: (RecyclerView.ViewHolder, Int) -> Unit
) =
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            layoutIds.forEach { id ->
                val holder = getChildViewHolder(view)
                val t = holder.itemView.findViewById<EditText>(id)
                // Any editor action on the EditText calls the listener with its layout id and
                // returns true, which marks the action as handled.
                t?.setOnEditorActionListener { _, _, _ ->
                    listener(holder, id)
                    true
                }
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            layoutIds.forEach { id ->
                getChildViewHolder(view).itemView.findViewById<EditText>(id)
                    ?.setOnEditorActionListener(null)
            }
        }
    })

fun RecyclerView.bindChildClickListeners(
    @IdRes vararg layoutIds: Int,
    listener: (RecyclerView.ViewHolder, Int) -> Unit
) =
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        // Children are read when the item attaches, so children added to the group later get no
        // listener.
        override fun onChildViewAttachedToWindow(view: View) {
            layoutIds.forEach { id ->
                val holder = getChildViewHolder(view)
                val vg = holder.itemView.findViewById<ViewGroup>(id)
                // Each direct child gets a click listener, and the callback's Int is the child's
                // position in its group, not the layout id. A group with three children reports 0,
                // 1 or 2.
                vg?.also { vg ->
                    (0 until vg.childCount).forEach { i ->
                        vg.getChildAt(i).setOnClickListener { listener(holder, i) }
                    }
                }
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            layoutIds.forEach { id ->
                getChildViewHolder(view).itemView.findViewById<ViewGroup>(id)?.also { vg ->
                    (0 until vg.childCount).forEach { i ->
                        vg.getChildAt(i).setOnClickListener(null)
                    }
                }
            }
        }
    })

/**
 * Makes the whole item view clickable and reports only the holder.
 */
fun RecyclerView.bindClickListener(listener: (holder: RecyclerView.ViewHolder) -> Unit) =
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            val holder = getChildViewHolder(view)
            holder.itemView.setOnClickListener {
                listener(holder)
            }
        }

        // On detach the item-level listener is removed, so the view no longer references the
        // captured holder.
        override fun onChildViewDetachedFromWindow(view: View) =
            getChildViewHolder(view).itemView.setOnClickListener(null)
    })

/**
 * The clicked view is the one with the given id, and the callback's Int is that id.
 */
fun RecyclerView.bindViewClickListeners(
    @IdRes vararg layoutIds: Int,
    listener: (RecyclerView.ViewHolder, Int) -> Unit
) =
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            layoutIds.forEach { id ->
                val holder = getChildViewHolder(view)
                holder.itemView.findViewById<View>(id)?.setOnClickListener {
                    listener(holder, id)
                }
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            layoutIds.forEach { id ->
                getChildViewHolder(view).itemView.findViewById<View>(id)
                    ?.setOnClickListener(null)
            }
        }
    })
