/*
 * Holds at most one observer; emit passes a value to it, or drops the value when none is set.
 */
package app.billing

import androidx.lifecycle.Observer

class ObserverSlot<T> {
    private var observer: Observer<T>? = null

    fun setObserver(observer: Observer<T>) {
        this.observer = observer
    }

    fun clearObserver() {
        this.observer = null;
    }

    fun emit(o: T) {
        observer?.onChanged(o)
    }
}
