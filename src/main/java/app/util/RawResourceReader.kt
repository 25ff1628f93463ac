/*
 * Reads a raw resource into a String through an extension imported as readString, closing the
 * stream afterwards.
 */
package app.util

import android.content.res.Resources
import app.overlay.readText as readString

internal class RawResourceReader(
    private val resources: Resources
) : RawResourceSource {

    /**
     * An unknown resId makes openRawResource throw Resources.NotFoundException.
     */
    override fun readRawText(resId: Int): String {
        return resources.openRawResource(resId).use { it.readString() }
    }

}
