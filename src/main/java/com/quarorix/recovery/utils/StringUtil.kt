/*
 * Rounds HALF_UP, so "12.345" gives "12.35"; non-numeric text throws NumberFormatException.
 */
package com.quarorix.recovery.utils

import java.math.BigDecimal
import java.math.RoundingMode

object StringUtil {
    /** An amount with two decimals: "39" gives "39.00". */
    fun ifMoney(money: String): String = BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
