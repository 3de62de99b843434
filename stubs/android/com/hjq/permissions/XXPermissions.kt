// Stand-in for the permission library com.hjq.permissions, which no registry serves: only the
// members the app calls. It checks for real, asks the system for what is missing through a
// headless fragment, and reports the outcome to the callback.
package com.hjq.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, all: Boolean)
    fun onDenied(permissions: List<String>, never: Boolean)
}

class XXPermissions private constructor(private val context: Context?) {
    private val permissions = ArrayList<String>()

    fun permission(name: String) = apply { permissions.add(name) }

    fun request(callback: OnPermissionCallback) {
        val activity = context as? FragmentActivity ?: return
        if (permissions.all { isGranted(activity, it) }) {
            callback.onGranted(ArrayList(permissions), true)
        } else {
            activity.supportFragmentManager.beginTransaction()
                .add(PermissionFragment(ArrayList(permissions), callback), null).commitAllowingStateLoss()
        }
    }

    /** Asks once when added, then reports what was granted and what was denied. */
    class PermissionFragment(
        private val permissions: List<String> = listOf(),
        private val callback: OnPermissionCallback? = null
    ) : Fragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) return
            // When all-files access is in the list on Android 11 or later, only its settings page
            // opens and the other permissions are not asked for, while the real library asks for
            // both kinds.
            if (MANAGE in permissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startActivityForResult(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + requireContext().packageName)), 1)
            } else {
                requestPermissions(permissions.map { runtimeName(it) }.toTypedArray(), 1)
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = report()

        override fun onRequestPermissionsResult(requestCode: Int, names: Array<String>, results: IntArray) = report()

        private fun report() {
            val context = requireContext()
            val (granted, denied) = permissions.partition { isGranted(context, it) }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (granted.isNotEmpty()) callback?.onGranted(granted.toMutableList(), denied.isEmpty())
            if (denied.isNotEmpty()) {
                callback?.onDenied(denied, denied.none { shouldShowRequestPermissionRationale(runtimeName(it)) })
            }
        }
    }

    companion object {
        private const val MANAGE = "android.permission.MANAGE_EXTERNAL_STORAGE"

        fun with(context: Context?) = XXPermissions(context)

        /** Opens the app's settings page. */
        fun startPermissionActivity(context: Context?, permissions: List<String>) {
            // The permissions list is ignored and the app details page always opens, while the
            // real library picks the settings page that fits the permissions asked for.
            context?.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        /** Before Android 11 all-files access is the storage permission. */
        private fun runtimeName(permission: String) =
            if (permission == MANAGE && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            } else permission

        private fun isGranted(context: Context, permission: String) =
            if (permission == MANAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                ContextCompat.checkSelfPermission(context, runtimeName(permission)) == PackageManager.PERMISSION_GRANTED
            }
    }
}
