/*
 * Keeps events in shared preferences as one string set, each event a flat string map serialized to
 * a JSON object. add and addAll read the set, append and write it back under a lock on the queue;
 * removeAll reads every item, then clears the preferences. As a set, it stores identical events
 * once and returns them in no fixed order.
 */
package app.velledex

import android.content.SharedPreferences
import unnamed.toMap
import logging.Logger
import app.overlay.getStringSetOrDefault
import org.json.JSONObject

/**
 * Event persistor that stores events as string items in shared preferences.
 */
class PreferencesEventQueue constructor(private val sharedPreferences: SharedPreferences) :
  EventPersistor {
  private fun parseEvent(s: String): Map<String, String> {
    // Every value must be a JSON string; any other type fails the cast and throws.
    return JSONObject(s).toMap<String> { _, value ->
      value as String
    }
  }

  private fun serializeEvent(map: Map<String, String>): String {
    val json = JSONObject()
    map.entries.forEach { entry ->
      json.put(entry.key, entry.value)
    }
    return json.toString()
  }

  override fun add(event: Map<String, String>) {
    Logger.verbose { "add $event" }
    val str = serializeEvent(event)
    // Reading and writing the set form one step under this lock, so concurrent adds here cannot
    // drop each other's events.
    synchronized(this) {
      val set = sharedPreferences.getStringSetOrDefault("velledex-events", emptySet()) + str
      sharedPreferences.edit()
        .putStringSet("velledex-events", set)
        .apply()
    }
  }

  override fun removeAll(): List<Map<String, String>> {
    Logger.verbose { "removeAll" }
    return mutableListOf<Map<String, String>>().apply {
      synchronized(this@PreferencesEventQueue) {
        sharedPreferences.getStringSetOrDefault("velledex-events", emptySet())
          .forEach { item ->
            add(parseEvent(item))
          }
        // clear() empties every key in these preferences, not only "velledex-events".
        sharedPreferences.edit()
          .clear()
          .apply()
      }
    }
  }

  override fun addAll(events: List<Map<String, String>>) {
    Logger.verbose { "addAll $events" }
    val stringEvents = events.map { serializeEvent(it) }
    synchronized(this) {
      val set = sharedPreferences.getStringSetOrDefault("velledex-events", emptySet()) + stringEvents
      sharedPreferences.edit()
        .putStringSet("velledex-events", set)
        .apply()
    }
  }
}
