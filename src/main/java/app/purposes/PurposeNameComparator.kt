/*
 * Sorts data processing entries alphabetically by translated name.
 */
package app.purposes

import app.consent.DataProcessing
import app.resources.LanguagesHelper
import java.text.Normalizer
import java.util.Comparator

internal class PurposeNameComparator(private val languagesHelper: LanguagesHelper): Comparator<DataProcessing> {
    override fun compare(purpose1: DataProcessing, purpose2: DataProcessing): Int {
        val p1Name: String = languagesHelper.getTranslation(purpose1.name)
        val p2Name: String = languagesHelper.getTranslation(purpose2.name)

        // NFD splits accented letters into a base letter plus a combining mark, then the
        // comparison ignores case, so "apple" sorts before "Banana".
        val normalizedP1Name: String = Normalizer.normalize(p1Name, Normalizer.Form.NFD)
        val normalizedP2Name: String = Normalizer.normalize(p2Name, Normalizer.Form.NFD)

        return normalizedP1Name.compareTo(normalizedP2Name, ignoreCase = true)
    }
}
