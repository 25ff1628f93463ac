/*
 * Deduplicates a purpose tree in place. The first entry seen for each category id or purpose id is
 * kept and recorded in two shared sets, and later repeats are dropped. Children of kept entries
 * are pruned against the same purpose set, and categories left without children are removed.
 */
package app.ui

import app.purposes.PurposeCategory
import app.purposes.PurposeCategory.CategoryType

/**
 * Returns false only for a purpose with an empty id and a non-empty purposeId that is not yet
 * recorded; false keeps the child.
 */
private fun isIncluded(category: PurposeCategory, hiddenPurposeIds: Set<String>): Boolean =
    when (category.resolveType()) {
        CategoryType.Category -> true
        CategoryType.Purpose -> when {
            category.id.isEmpty() && category.purposeId.isNotEmpty() && !hiddenPurposeIds.contains(category.purposeId) -> false
            else -> true
        }
        CategoryType.Unknown -> true
    }

/**
 * Returns false only on the first sighting of a category with only an id, or a purpose with only a
 * purposeId.
 */
private fun isAllowed(
    category: PurposeCategory,
    hiddenCategoryIds: Set<String>,
    hiddenPurposeIds: Set<String>
): Boolean =
    when (category.resolveType()) {
        CategoryType.Category -> when {
            category.id.isNotEmpty() && category.purposeId.isEmpty() && !hiddenCategoryIds.contains(category.id) -> false
            else -> true
        }
        CategoryType.Purpose -> when {
            category.id.isEmpty() && category.purposeId.isNotEmpty() && !hiddenPurposeIds.contains(category.purposeId) -> false
            else -> true
        }
        CategoryType.Unknown -> true
    }

/**
 * Example: [purpose p1, category c1 with children p1, p2] becomes [p1, c1 with child p2], since p1
 * is already recorded when c1's children are checked.
 */
internal fun MutableList<PurposeCategory>.filter(): List<PurposeCategory> {
    val hiddenPurposeIds = mutableSetOf<String>()
    val hiddenCategoryIds = mutableSetOf<String>()

    val categoriesToRemove = mutableListOf<PurposeCategory>()

    val categoriesToProcess: MutableList<PurposeCategory> = this
    categoriesToProcess.forEach { category ->
        val categoryType = category.resolveType()
        if (!isAllowed(category, hiddenCategoryIds, hiddenPurposeIds)) {
            when (categoryType) {
                CategoryType.Purpose -> hiddenPurposeIds.add(category.purposeId)
                CategoryType.Category -> hiddenCategoryIds.add(category.id)
                else -> {}
            }

            val childrenToRemove = mutableListOf<PurposeCategory>()
            category.children.forEach { subCategory ->
                if (!isIncluded(subCategory, hiddenPurposeIds)) {
                    hiddenPurposeIds.add(subCategory.purposeId)
                } else {
                    childrenToRemove.add(subCategory)
                }
            }

            category.children.removeAll(childrenToRemove)

            // A category left with no children is dropped, while a purpose stays regardless.
            if (category.children.isEmpty() && categoryType != CategoryType.Purpose) {
                categoriesToRemove.add(category)
            }
        } else {
            categoriesToRemove.add(category)
        }
    }

    // Deferred until after forEach so the list is not modified while it is being iterated.
    removeAll(categoriesToRemove)

    return toList()
}

internal fun PurposeCategory.resolveType(): CategoryType = CategoryType.from(rawType)
