/*
 * One engineer's profile fields, the item type of EngineersBean's list.
 */
package com.quarorix.recovery.bean

class EngineerInfo(
    val name: String, val position: String, val major: String, val score: Int,
    val serviceDescription: String, val mobile: String, val avatar: String, val num: Int
)
