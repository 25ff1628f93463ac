package se.brinevo.api.meowth

internal object ExpSemver {
    /**
     * Returns true if versionName is larger than otherName, or if otherName is null. Checks:
     *
     * MAJOR.MINOR.PATCH
     *
     * Examples:
     *
     * - `1.0.0` < `2.0.0`
     * - `1.0.0` < `1.1.0`
     * - `1.0.0` < `1.0.1`
     * - `1.1.2` > `1.1.1`
     */
    fun isVersionGreaterThan(versionName: String, otherName: String?): Boolean {
        // Components are compared numerically from left to right, so "1.10.0" > "1.9.0". A
        // non-numeric component makes toInt() throw NumberFormatException.
        val split = versionName.split(".") // [0] = Major, [1] = Minor, [2] = Patch
        val splitTo = otherName?.split(".")

        if (splitTo == null) {
            return true
        }

        split.indices.forEach { index ->
            if (split[index].toInt() < (splitTo.getOrNull(index)?.toInt() ?: 0)) {
                return false
            }

            if (split[index].toInt() > (splitTo.getOrNull(index)?.toInt() ?: 0)) {
                return true
            }
        }

        // Equal versions reach here and give false.
        return false
    }

    /**
     * Returns true if version is between from and to. Examples:
     *
     * - 0.0.0 in range 0.0.0 to 0.1.0
     * - 0.0.1 in range 0.0.0 to 0.1.0
     *
     * - All false
     * - 0.1.0 in range 0.0.0 to 0.0.1
     * - 0.1.1 in range 0.1.0 to 0.0.0
     */
    @Suppress("BooleanMethodIsAlwaysInverted")
    fun inVersionRange(version: String, from: String?, to: String?): Boolean {
        // Endpoints are checked here because isVersionGreaterThan is false for equal versions.
        // With to null the result is false unless version equals from.
        if (version == from || version == to) {
            return true
        }

        val isVersionGreaterThanFrom = isVersionGreaterThan(version, from)
        val isVersionGreaterThanTo = isVersionGreaterThan(version, to)

        return isVersionGreaterThanFrom and !isVersionGreaterThanTo
    }
}
