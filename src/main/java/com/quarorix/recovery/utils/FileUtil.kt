/*
 * Finds files by suffix under external storage, then opens, shares, labels and sizes them. scan
 * asks for all-files access and, once it is granted, walks each directory through the recursive
 * findFiles. findFiles builds a FileInfo per match with getFileInfoFromFile, and scan hands the
 * whole list to found at once. openFileByPath and shareFile both build their intent with
 * uriIntent, which turns the path into a FileProvider content URI.
 */
package com.quarorix.recovery.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.quarorix.recovery.R
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.quarorix.recovery.bean.FileInfo
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtil {
    /** time is "yyyy-MM-dd HH:mm" from lastModified, so sorting the text sorts by date. */
    fun getFileInfoFromFile(file: File) = FileInfo(
        file.name, file.path, file.length(),
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(file.lastModified()))
    )

    /** Walks dirFile and adds every file whose name ends with one of suffixes to out. */
    fun findFiles(dirFile: File, suffixes: List<String>, out: MutableList<FileInfo>) {
        // For a file or a missing or unreadable directory, listFiles gives null, so the call ends
        // with nothing added.
        for (file in dirFile.listFiles() ?: return) {
            if (file.isDirectory) {
                findFiles(file, suffixes, out)
            } else if (suffixes.any { file.name.endsWith(it) }) {
                // Suffixes are matched case-sensitively, so ".pdf" misses "A.PDF".
                out.add(getFileInfoFromFile(file))
            }
        }
    }

    /**
     * Asks for storage access, then hands found the files under dirs (paths on external storage)
     * whose names end with one of suffixes; refused: a toast and nothing found.
     */
    fun scan(activity: Activity, dirs: List<String>, suffixes: List<String>, found: (ArrayList<FileInfo>) -> Unit) {
        XXPermissions.with(activity).permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    val list = ArrayList<FileInfo>()
                    val root = Environment.getExternalStorageDirectory().path
                    // Each dir is appended to the root as-is, so it needs a leading separator, as
                    // in "/Documents". Overlapping dirs list the same file twice.
                    dirs.forEach { findFiles(File(root + it), suffixes, list) }
                    found(list)
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // found is not called when access is refused.
                    toast(activity, "请打开存储权限")
                }
            })
    }

    private fun uriIntent(context: Context, action: String, path: String): Intent {
        // The authority is the package name plus .fileprovider. It must match a provider declared
        // in the manifest whose paths cover the file.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(path).extension.lowercase()) ?: "*/*"
        // Lets the receiving app read the content URI.
        val intent = Intent(action).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // SEND carries the file as EXTRA_STREAM. VIEW uses setDataAndType, since setType and
        // setData each clear the other.
        if (action == Intent.ACTION_SEND) intent.setType(type).putExtra(Intent.EXTRA_STREAM, uri)
        else intent.setDataAndType(uri, type)
        return intent
    }

    fun openFileByPath(context: Context?, path: String) {
        // A null context does nothing.
        context ?: return
        try {
            context.startActivity(uriIntent(context, Intent.ACTION_VIEW, path))
        } catch (e: ActivityNotFoundException) {
            toast(context, "没有可以打开此文件的应用")
        }
    }

    fun shareFile(context: Context, path: String) {
        context.startActivity(Intent.createChooser(uriIntent(context, Intent.ACTION_SEND, path), "分享"))
    }

    /**
     * The extension is lowercased, so "SCAN.PDF" gets the pdf icon; a name without an extension
     * gets the other icon.
     */
    fun getFileTypeImageId(context: Context, path: String): Int =
        when (File(path).extension.lowercase()) {
            "doc", "docx" -> R.drawable.ic_file_word
            "ppt", "pptx" -> R.drawable.ic_file_ppt
            "pdf" -> R.drawable.ic_file_pdf
            "zip", "rar", "7z" -> R.drawable.ic_file_zip
            "mp4", "wmv", "avi", "mov", "flv", "mkv", "m4v" -> R.drawable.ic_file_video
            "jpg", "jpeg", "png", "gif", "bmp" -> R.drawable.ic_file_image
            else -> R.drawable.ic_file_other
        }

    /**
     * Thresholds are powers of 1024, shown with two decimals: 1536 gives "1.50KB" and 0 gives
     * "0.00B".
     */
    fun FormetFileSize(size: Long): String {
        val df = DecimalFormat("0.00")
        return when {
            size < 1024 -> df.format(size) + "B"
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            size < 1024 * 1024 * 1024 -> df.format(size / 1048576.0) + "MB"
            else -> df.format(size / 1073741824.0) + "GB"
        }
    }
}
