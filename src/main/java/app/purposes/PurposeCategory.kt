/*
 * Describes a purpose category tree read through Gson field names. Each node can hold child
 * categories and a type string that the nested enum parses.
 */
package app.purposes

import com.google.gson.annotations.SerializedName
import java.util.Locale

internal data class PurposeCategory(

    @SerializedName("id") val id: String = "",
    @SerializedName("purposeId") val purposeId: String = "",
    @SerializedName("icon") val icon: String = "",
    @SerializedName("type") val typeAsString: String = "",

    @SerializedName("name") val name: Map<String, String> = emptyMap(),
    @SerializedName("description") val description: Map<String, String> = emptyMap(),

    @SerializedName("children") val children: List<PurposeCategory> = mutableListOf()

) {
    // <editor-fold desc="defaultstate">
    override fun equals(other: Any?): Boolean {
        // Equality is identity, so two categories with identical fields are still unequal as set
        // members or map keys.
        return this === other
    }

    /**
     * Folds every field with the usual 31 multiplier; equal instances are the same object, so they
     * always share a hash.
     */
    override fun hashCode(): Int {
        var result: Int = id.hashCode()
        result = 31 * result + purposeId.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + typeAsString.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    // </editor-fold desc="defaultstate">

    override fun toString(): String {
        // Children print through their own toString, so a nested tree is written out in full.
        return "PurposeCategory(id=$id, purposeId=$purposeId, icon=$icon, typeAsString=$typeAsString," +
                " name=$name, description=$description, children=$children)"
    }

    internal enum class CategoryType(val label: String = "") {
        Unknown, Purpose("purpose"), Category("category");

        companion object CategoryTypeParser {
            /**
             * Lowercases with the English locale so locale case rules cannot change the match:
             * "CATEGORY" gives Category, and any unrecognised text gives Unknown.
             */
            fun fromValue(value: String): CategoryType {
                return when (value.lowercase(Locale.ENGLISH)) {
                    CategoryType.Purpose.label -> CategoryType.Purpose
                    CategoryType.Category.label -> CategoryType.Category
                    else -> CategoryType.Unknown
                }
            }
        }
    }
}
