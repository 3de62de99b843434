/*
 * Extracts every entry of a zip file under destDir, keeping entry paths and creating folders as
 * needed; IOException goes to the caller.
 */
package com.quarorix.recovery.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.zip.ZipInputStream

object ZipUtils {
    @Throws(IOException::class)
    fun unzipFile(zipPath: String, destDir: String) {
        ZipInputStream(FileInputStream(zipPath)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(destDir, entry.name)
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    // Creates parent folders even when the archive lists no directory entry for
                    // them.
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
