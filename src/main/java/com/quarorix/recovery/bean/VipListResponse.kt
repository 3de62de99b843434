/*
 * A mutable list of plans, each with an id and two money strings.
 */
package com.quarorix.recovery.bean

class VipListResponse(val data: MutableList<DataBean>) {
    /** dayTime: the plan's length in days. */
    class DataBean(val id: Int, val money: String, val originalMoney: String, val dayTime: Int)
}
