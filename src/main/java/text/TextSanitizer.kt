package text

object TextSanitizer {
    private val invalidCharPattern = Regex("[^\\p{L}\\p{Digit}]")
    /*
    * Replace every char that is not a letter or digit with an underscore
    */
    fun sanitize(name: String): String {
        // A run like "a - b" becomes "a___b", since each disallowed char gets its own underscore.
        return name.replace(invalidCharPattern, "_")
    }
}
