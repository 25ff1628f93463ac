/*
 * Represents an active handler list that is its own head: isActive is always true and list returns
 * itself. In debug mode toString prints only the ChildHandlerNode entries, comma-separated.
 */
package app.continuation

import kotlinx.coroutines.internal.j_2
import kotlinx.coroutines.internal.l_2

internal class ActiveHandlerList : j_2(), Incomplete {
    override val isActive: Boolean get() = true
    override val list: ActiveHandlerList get() = this

    override fun toString(): String =
        if (DebugMode.isEnabled()) describeState("Active") else super.toString()

    fun describeState(name: String): String {
        val builder = StringBuilder()
        builder.append("List{")
        builder.append(name)
        builder.append("}[")
        var first = true
        // Walk the nodes until the list wraps back to this head
        var node = n() as l_2
        while (node != this) {
            if (node is ChildHandlerNode) {
                // A comma goes in only before the second and later children, so nodes of other
                // types add none; children A and B print as List{Active}[A, B].
                if (first) first = false else builder.append(", ")
                builder.append(node)
            }
            node = node.q()
        }
        builder.append("]")
        return builder.toString()
    }
}
