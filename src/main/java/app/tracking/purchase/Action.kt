/*
 * Collects the attributes of one product action into a string map, starting with the action name
 * from the constructor. Each setter overwrites its key and returns the same instance so calls
 * chain, and toMap returns a snapshot copy.
 */
package app.tracking.purchase

class Action constructor(productAction: String) {

    companion object

    /** Action attributes */
    private val params = hashMapOf<String, String>()

    init {
        params["pa"] = productAction
    }

    fun setColumn(column: String): Action {
        params["col"] = column
        return this
    }

    fun setCost(cost: Int): Action {
        params["cos"] = cost.toString()
        return this
    }

    fun setPalette(palette: String): Action {
        params["pal"] = palette
        return this
    }

    fun setTitleColorCode(titleColorCode: String): Action {
        params["tcc"] = titleColorCode
        return this
    }

    fun setTitle(title: String): Action {
        params["ti"] = title
        return this
    }

    fun setRate(rate: Double): Action {
        // Stored via Double.toString, so 9.99 becomes "9.99" and 1.0 becomes "1.0".
        params["tr"] = rate.toString()
        return this
    }

    fun toMap(): Map<String, String> {
        return HashMap(params)
    }

}
