/*
 * Creates reflection objects for the references and classes passed to the overridden base methods.
 * Each reference's owner becomes its container, falling back to UnsupportedContainer. Name,
 * signature and bound receiver go straight into the Impl constructors. The two string methods
 * render a function from its descriptor when it resolves to a FunctionImpl, and otherwise defer to
 * the base class.
 */
package reflect.impl

open class ReflectionFactory : kotlin.jvm.internal.d0_2() {
    /**
     * Any owner that is not a DeclarationContainer maps to UnsupportedContainer, whose lookups
     * throw ReflectionError.
     */
    private fun kotlin.jvm.internal.c_2.getContainer(): DeclarationContainer =
        owner as? DeclarationContainer ?: UnsupportedContainer

    override fun a(f: kotlin.jvm.internal.h_2): ga.g_2 =
        FunctionImpl(f.getContainer(), f.name, f.signature, f.boundReceiver)

    override fun b(c: Class<*>): ga.d_2 =
        KClassImpl.getOrCreate(c)

    override fun c(c: Class<*>, name: String): ga.f_2 =
        ClassBasedDeclarationContainer(c, name)

    override fun d(c: kotlin.jvm.internal.n_2): ga.i_2 =
        KProperty0Impl<Any>(c.getContainer(), c.name, c.signature, c.boundReceiver)

    override fun e(c: kotlin.jvm.internal.p_2): ga.j_2 =
        KProperty1Impl<Any, Any>(c.getContainer(), c.name, c.signature, c.boundReceiver)

    override fun f(c: kotlin.jvm.internal.t_2): ga.m_2 =
        KMutableProperty0Impl<Any>(c.getContainer(), c.name, c.signature, c.boundReceiver)

    override fun g(c: kotlin.jvm.internal.v_2): ga.n_2 =
        KMutableProperty1Impl<Any, Any>(c.getContainer(), c.name, c.signature, c.boundReceiver)

    /**
     * The descriptor renderer is used only when both ia.c_2.a and asFunctionImpl return non-null;
     * if either is null, super.h formats the reference.
     */
    override fun h(g: kotlin.jvm.internal.g_2): String {
        val function = ia.c_2.a(g)
        if (function != null) {
            val impl = FunctionImplResolver.asFunctionImpl(function)
            if (impl != null) {
                return DescriptorRendering.defaultRenderer.render(impl.descriptor)
            }
        }
        return super.h(g)
    }

    /**
     * m is passed as the g argument, so it goes through exactly the same rendering path as h.
     */
    override fun i(m: kotlin.jvm.internal.m_2): String =
        h(g = m)

}
