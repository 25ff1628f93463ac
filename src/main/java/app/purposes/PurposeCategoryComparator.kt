/*
 * Sorts purposes by the index of the category whose purposeId matches theirs.
 */
package app.purposes

import io.didomi.sdk.Purpose
import java.util.Comparator

internal class PurposeCategoryComparator(private val categories: List<PurposeCategory>): Comparator<Purpose>{
    override fun compare(purpose1: Purpose, purpose2: Purpose): Int {

        // Unmatched purposes stay at Int.MAX_VALUE, so with categories [A, B] a purpose for B
        // sorts before one with no category.
        var purpose1Index = Int.MAX_VALUE
        var purpose2Index = Int.MAX_VALUE

        categories.forEachIndexed { index, c ->
            if (purpose1.id == c.purposeId)
                purpose1Index = index
            else if (purpose2.id == c.purposeId)
                purpose2Index = index
        }

        return purpose1Index.compareTo(purpose2Index)
    }
}
