// Stand-in for the dialog library com.mumu.dialog, which no registry serves: an AlertDialog with
// the given texts and listeners.
package com.mumu.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object MMAlertDialog {
    @JvmStatic
    fun showDialog(
        context: Context?, title: String, message: String, cancelText: String, sureText: String,
        cancelable: Boolean, cancelListener: DialogInterface.OnClickListener,
        sureListener: DialogInterface.OnClickListener
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(cancelText, cancelListener)
        .setPositiveButton(sureText, sureListener)
        .setCancelable(cancelable)
        .show()
}
