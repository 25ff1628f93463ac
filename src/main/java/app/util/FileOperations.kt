/*
 * Declares existence checks, deletion, directory creation, listing, and text reading and writing
 * for java.io.File arguments; listing may yield null.
 */
package app.util

import java.io.File

/** File access through one seam. */
interface FileOperations {
    fun exists(file: File): Boolean
    fun delete(file: File)
    fun createDirectory(file: File): Boolean
    fun writeText(file: File, input: String)
    fun listFiles(dir: File): Array<File>?
    fun readText(file: File): String
}
