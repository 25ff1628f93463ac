package app.frame

class Settings2 {
    private var set: Int = 0
    private val settings = IntArray(10)

    fun value(id: Int): Int {
        // An id that was never set reads as 0, so check isSet first.
        return settings[id]
    }

    // Setting id 1, -1 when unset.
    fun headerTableSize(): Int {
        return if (isSet(1)) settings[1] else -1
    }

    fun set(id: Int, value: Int): Settings2 {
        if (id < 0 || id >= settings.size) {
            return this // Discard unknown settings.
        }

        // Each id owns one bit of set, so ids 0 to 9 fit in one Int; for example, id 5 sets bit
        // 0x20.
        val bit = 1 shl id
        set = set or bit
        settings[id] = value
        return this
    }

    fun isSet(id: Int): Boolean {
        val bit = 1 shl id
        return set and bit != 0
    }

    fun size(): Int {
        // Counts the ids that were set, so a setting stored as 0 still counts.
        return Integer.bitCount(set)
    }

    // Setting id 7, 65535 when unset.
    fun initialWindowSize(): Int {
        return if (isSet(7)) {
            settings[7]
        } else 65535
    }


    // Setting id 4, unlimited when unset.
    fun getMaxConcurrentStreams(): Int {
        return if (isSet(4)) {
            settings[4]
        } else Integer.MAX_VALUE
    }


    // Setting id 5, the given default when unset.
    fun getMaxFrameSize(defaultMaxFrameSize: Int): Int {
        return if (isSet(5)) {
            settings[5]
        } else defaultMaxFrameSize
    }


    /** Updates this with the contents of `other`. */
    fun merge(other: Settings2) {
        // Only ids set in other overwrite values here; the rest keep their current value.
        for (i in 0..9) {
            if (other.isSet(i)) set(i, other.value(i))
        }
    }

}
