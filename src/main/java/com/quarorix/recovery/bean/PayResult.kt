/*
 * Picks the resultStatus entry out of a raw map; a missing key gives null.
 */
package com.quarorix.recovery.bean

/** The pay SDK's answer; "9000" in resultStatus means paid. */
class PayResult(rawResult: Map<String?, String?>) {
    val resultStatus = rawResult["resultStatus"]
}
