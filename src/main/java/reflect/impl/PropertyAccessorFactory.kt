/*
 * Turns descriptors into callable implementations by visiting them. Function descriptors always
 * become FunctionImpl. A property descriptor picks one of six classes from two inputs: how many of
 * h0() and m0() are non-null, and whether k0() is true.
 */
package reflect.impl

import pa.p0_2
import pa.x_2

// Builds callable implementations from function and property descriptors.
internal open class PropertyAccessorFactory(private val container: DeclarationContainer) : sa.l_2<KCallableImpl<*>, Unit>() {
    override fun d(descriptor: x_2, data: Unit): KCallableImpl<*> =
        FunctionImpl(container, descriptor)

    override fun e(descriptor: p0_2, data: Unit): KCallableImpl<*> {
        // Each of h0() and m0() adds one when non-null, so the count is 0, 1 or 2. For example,
        // only m0() set gives 1, which selects a Property1 class.
        val receiverCount = (descriptor.h0()?.let { 1 } ?: 0) +
                (descriptor.m0()?.let { 1 } ?: 0)

        // When k0() is true the read-only property classes are used; otherwise the mutable ones.
        if (descriptor.k0()) {
            when (receiverCount) {
                0 -> return KProperty0Impl<Any>(container, descriptor)
                1 -> return KProperty1Impl<Any, Any>(container, descriptor)
                2 -> return KProperty2Impl<Any, Any, Any>(container, descriptor)
            }
        } else {
            when (receiverCount) {
                0 -> return KMutableProperty0Impl<Any>(container, descriptor)
                1 -> return KMutableProperty1Impl<Any, Any>(container, descriptor)
                2 -> return KMutableProperty2Impl<Any, Any, Any>(container, descriptor)
            }
        }

        throw ReflectionError("Unsupported property: $descriptor")
    }
}
