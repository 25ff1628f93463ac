package app.velledex

/** Keeps Velledex events until they are sent. */
interface EventPersistor {
    fun add(event: Map<String, String>)
    fun removeAll(): List<Map<String, String>>
    fun addAll(events: List<Map<String, String>>)
}
