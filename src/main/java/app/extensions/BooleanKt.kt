package app.extensions

/**
 * Converts `true` to `1`, and `false` or `null` to `0`.
 */
fun Boolean?.toInt() = if (this == true) 1 else 0

/**
 * true gives "1"; false and null give "0".
 */
fun Boolean?.toIntString() = toInt().toString()
