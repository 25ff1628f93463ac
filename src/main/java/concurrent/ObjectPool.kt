package concurrent

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

abstract class ObjectPool<S : Slot<*>> {

    protected var slots: Array<S?>? = null // allocated lazily
        private set
    protected var count = 0 // number of allocated (acquired) slots
        private set
    private var nextIndex = 0 // oracle for the next free slot

    protected abstract fun allocate(): S
    protected abstract fun allocateArray(size: Int): Array<S?>

    private var sizeFlow: kotlinx.coroutines.flow.c_2<Int>? = null // receives changes of the acquired slot count


    protected fun acquire(): S {
        var countFlow: kotlinx.coroutines.flow.c_2<Int>? = null
        val acquired = synchronized(this) {
            // Looks for the first free slot starting at nextIndex, allocating new slots as needed.
            // nextIndex always moves past every slot that was tried.
            var slots = slots

            // Capacity starts at two and doubles once every slot is acquired, e.g. 2, 4, 8; copyOf
            // leaves the new entries null.
            val grown = if (slots == null) allocateArray(2)
                        else if (count >= slots.size) slots.copyOf(slots.size * 2)
                        else null
            if (grown != null) this.slots = grown
            slots = grown ?: slots!!

            var index = nextIndex

            var slot: S
            do {
                // Null entries get their slot created on first visit.
                slot = slots[index] ?: allocate().also { slots[index] = it }

                // Advance the next index to circular position
                index += 1

                if (index >= slots.size) {
                    index = 0
                }
            } while (!slot.tryAcquire(this))

            // The next search starts just past this slot, wrapping to zero.
            this.nextIndex = index

            count = count + 1

            countFlow = sizeFlow

            slot
        }

        // Count changes are published outside the lock.
        countFlow?.let { kotlinx.coroutines.flow.f_2.d(it, 1) }

        return acquired
    }

    protected fun release(slot: S) {
        var countFlow: kotlinx.coroutines.flow.c_2<Int>? = null
        var continuations: Array<Continuation<Unit>?>? = null

        synchronized(this) {
            count -= 1

            countFlow = sizeFlow

            if (count == 0) this.nextIndex = 0 // Reset nextIndex if all slots are released

            continuations = slot.releaseAndCollect(this)
        }

        // Waiters are resumed after the lock is released, so resumed code never runs while holding
        // this monitor.
        continuations?.forEach {
            it?.resume(Unit)
        }

        countFlow?.let { kotlinx.coroutines.flow.f_2.d(it, -1) }
    }
}
