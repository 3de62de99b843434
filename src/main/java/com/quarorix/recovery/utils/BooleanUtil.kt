/*
 * File-existence checks and a directory listing, read from the file system at call time.
 * getFilesAllName lists only direct children and skips subdirectories.
 */
package com.quarorix.recovery.utils

import android.os.Environment
import java.io.File

object BooleanUtil {
    /**
     * Also true for a directory.
     */
    fun isFileExitFile(path: String) = File(path).exists()

    /** name under the download folder, external storage + /baihui/down/. */
    fun isFileExit(name: String) =
        File(Environment.getExternalStorageDirectory().path + "/baihui/down/" + name).exists()

    /** The paths of the files in dir; empty when it is empty or missing. */
    fun getFilesAllName(dir: String): MutableList<String> =
        File(dir).listFiles()?.filter { it.isFile }?.map { it.path }?.toMutableList() ?: mutableListOf()
}
