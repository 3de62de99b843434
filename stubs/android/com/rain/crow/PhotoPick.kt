// Stand-in for the library com.rain.crow, which no registry serves: only PhotoPick.toast, with
// the context the Application hands it.
package com.rain.crow

import android.content.Context
import android.widget.Toast

object PhotoPick {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun toast(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
