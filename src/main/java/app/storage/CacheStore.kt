package app.storage

/** Keeps one value of T between runs. */
interface CacheStore<T> {
    fun load(): T?
    fun store(value: T)
    fun clear()
}
