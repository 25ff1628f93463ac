/*
 * Implements FileOperations with plain java.io.File calls, using Okio streams for UTF-8 text.
 */
package app.util

import okio.buffer
import okio.sink
import okio.source
import java.io.File

internal class FileAccessor : FileOperations {

    override fun exists(file: File): Boolean {
        return file.exists()
    }

    override fun delete(file: File) {
        // Directories are removed with all their contents, since a plain delete fails on a
        // non-empty directory.
        if (file.isDirectory) {
            file.deleteRecursively()
        } else {
            file.delete()
        }
    }

    override fun createDirectory(file: File): Boolean {
        // mkdir creates only the last path segment, returning false if a parent is missing or the
        // directory already exists.
        return file.mkdir()
    }

    // Replaces any existing content of the file
    override fun writeText(file: File, input: String) {
        file.sink().buffer().use { it.writeUtf8(input) }
    }

    /**
     * Null when dir is not a directory or cannot be read.
     */
    override fun listFiles(dir: File): Array<File>? {
        return dir.listFiles()
    }

    override fun readText(file: File): String {
        return file.source().buffer().use { it.readUtf8() }
    }

}
