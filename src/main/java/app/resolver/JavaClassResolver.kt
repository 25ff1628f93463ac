package app.resolver

import bb.f_2
import fb.c0_2
import pa.e_2
import xa.d_2

class JavaClassResolver(
    val packageFragmentProvider: f_2,
    private val javaResolverCache: za.g_2
) {

    fun resolveClass(javaClass: fb.g_2): e_2? {
        val fqName = javaClass.d()
        // Source classes with a known name are answered only by the cache, and its result is
        // returned as is, even null; package and outer-class lookup are never tried for them.
        if (fqName != null && javaClass.I() == c0_2.SOURCE) {
            return javaResolverCache.e(fqName)
        }

        val outerClass = javaClass.n()
        if (outerClass == null) {
            var valueToReturn: e_2? = null
            // A top-level class without a name cannot be resolved and gives null.
            if (fqName == null) {
                return valueToReturn
            }

            // Top-level class: look it up in the fragment of its parent package
            val fragment = packageFragmentProvider.b(fqName.e()).firstOrNull()

            // Only the first fragment of the package is consulted; no fragment gives null.
            valueToReturn = fragment?.L0(javaClass)

            return valueToReturn
        }

        // Nested class: look it up among the inner classes of the resolved outer class
        val outerClassDescriptor = resolveClass(outerClass)

        // Resolution recurses up the outer chain, so any unresolved outer class makes every class
        // nested in it null.
        val mySandBox = outerClassDescriptor?.y0()
        val myClassifier =
            mySandBox?.g(javaClass.name, d_2.FROM_JAVA_LOADER)
        if (myClassifier != null) {
            // A classifier that is not an e_2 gives null.
            return myClassifier as? e_2
        }


        return null
    }
}
