package reflect.impl

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Weak values let an unused module be collected. Stale entries are removed on lookup.
 */
private val modules: ConcurrentMap<ModuleCacheKey, WeakReference<ua.k_2>> = ConcurrentHashMap()

/**
 * Returns the module for this class's class loader, creating and caching it if needed.
 * Calls for classes with the same class loader return the same [ua.k_2] instance while it is still reachable.
 */
internal fun Class<*>.getOrCreateModule(): ua.k_2 {
    val loader = va.b_2.f(this)
    val key = ModuleCacheKey(loader)
    modules[key]?.let { moduleRef ->
        val module = moduleRef.get()
        if (module != null) return module
        // The two-argument remove only removes this exact reference, so a mapping another thread
        // just replaced is kept.
        modules.remove(key, moduleRef)
    }

    // Created before the loop, so it may be discarded if another thread's module is already
    // mapped.
    val newModule = ua.k_2.c.a(loader)
    try {
        /* Try to put it into modules and get it back again from there, progressively removing existing mappings that were already collected. */
        while (true) {
            val oldModule = modules.putIfAbsent(key, WeakReference(newModule))
                ?: /* The map contained no entry, so the new module is used. */
                return newModule
            val existingModule = oldModule.get()
            if (existingModule != null) {
                /* Another module is still mapped, so it is used instead of the new one. */
                return existingModule
            }
            /* The mapped module was already collected, so the mapping is removed and the loop tries again. */
            modules.remove(key, oldModule)
        }
    } finally {
        // This clears the loader from the key on every exit, including the returns inside the
        // loop.
        key.setClassLoader(null)
    }
}
