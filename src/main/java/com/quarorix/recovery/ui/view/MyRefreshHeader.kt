/*
 * Classic refresh header that sets its background and primary colour to colorPrimaryDark and its
 * accent colour to white whenever it is constructed, whether from XML attributes or from code with
 * attrs left null.
 */
package com.quarorix.recovery.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.quarorix.recovery.R
import com.scwang.smart.refresh.header.ClassicsHeader

class MyRefreshHeader : ClassicsHeader {

    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        setPrimaryColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        setAccentColor(ContextCompat.getColor(context, R.color.white))
    }
}
