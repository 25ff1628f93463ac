/*
 * Accumulates product attributes as string pairs under short keys, through chainable setters that
 * overwrite earlier values. Numbers are stored with toString, and toMap returns a copy, so a map
 * already taken is unaffected by later setters.
 */
package app.tracking.purchase

class BillingProduct {
    /** Product attributes */
    private val params = hashMapOf<String, String>()

    fun setCampaign(campaign: String): BillingProduct {
        params["ca"] = campaign
        return this
    }

    /** Product identifier. */
    fun setId(id: String): BillingProduct {
        params["id"] = id
        return this
    }

    /** Product name. */
    fun setName(name: String): BillingProduct {
        params["nm"] = name
        return this
    }

    /** Product price. */
    fun setPrice(price: Double): BillingProduct {
        params["pr"] = price.toString()
        return this
    }

    /** Product quantity. */
    fun setQuantity(quantity: Int): BillingProduct {
        params["qt"] = quantity.toString()
        return this
    }

    /** Product variant. */
    fun setVariant(variant: String): BillingProduct {
        params["va"] = variant
        return this
    }

    fun toMap(): Map<String, String> {
        // Keys that were never set are absent from the map, not stored as empty strings.
        return HashMap(params)
    }
}
