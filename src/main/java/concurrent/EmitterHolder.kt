@file:JvmName("EmitterHolder")

package concurrent

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

// The suspending emit reference is cast so it can be invoked with an explicit continuation.
val EMITTER: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
