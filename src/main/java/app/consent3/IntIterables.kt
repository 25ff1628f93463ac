/*
 * Adapts a Kotlin Set<Int> to the IntIterable that PublisherRestrictionEntry.addVendor takes.
 * SetIntIterable copies the set once. Each intIterator call walks a fresh list copy, so remove()
 * never changes the set.
 */
package app.consent3

import com.iabtcf.utils.IntIterable
import com.iabtcf.utils.IntIterator

internal object IntIterables {
    fun asIntIterable(intSet: Set<Int>): IntIterable {
        return SetIntIterable(intSet)
    }

    class SetIntIterator(intSet: Set<Int>) : IntIterator {
        private val it = intSet.toMutableList().iterator()

        override fun next(): Int {
            return it.next()
        }

        override fun nextInt(): Int {
            return it.next()
        }

        override fun hasNext(): Boolean {
            return it.hasNext()
        }

        override fun remove() {
            it.remove()
        }
    }

    class SetIntIterable(intSet: Set<Int>) : IntIterable() {
        private val set = intSet.toSet()

        override fun intIterator(): IntIterator {
            return SetIntIterator(set)
        }

        override fun contains(element: Int): Boolean {
            return set.contains(element)
        }

        /**
         * Equal to any IntIterable holding the same ints, ignoring order and duplicates. hashCode
         * is based on the same set, so the two stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IntIterable) return false

            return set == other.toSet()
        }

        override fun hashCode(): Int {
            return set.hashCode()
        }
    }
}
