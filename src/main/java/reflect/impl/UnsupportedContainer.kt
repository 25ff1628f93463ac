/*
 * Acts as the container that ReflectionFactory gives to references whose owner is not a
 * DeclarationContainer. Every failing lookup reports one shared message.
 */
package reflect.impl

import text.e_2
import pa.l_2
import pa.p0_2
import pa.x_2

// Container for local declarations; every lookup except getLocalProperty fails.
internal object UnsupportedContainer : DeclarationContainer() {
    override fun getMembers(): Collection<l_2> =
        throwUnsupported()

    override fun getProperties(name: e_2): Collection<p0_2> =
        throwUnsupported()

    override fun getFunctions(name: e_2): Collection<x_2> =
        throwUnsupported()

    /**
     * Returns null for every index, so callers get an absent result here rather than an error.
     */
    override fun getLocalProperty(index: Int): p0_2? =
        null

    override fun getJClass(): Class<*> =
        throwUnsupported()

    /**
     * Returning Nothing lets each override use this call as its body, whatever its declared return
     * type.
     */
    private fun throwUnsupported(): Nothing =
        throw ReflectionError(
            "Introspecting local functions, lambdas, anonymous functions, local variables " +
                    "and typealiases is not yet fully supported in Kotlin reflection"
        )

}
