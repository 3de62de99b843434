/*
 * The engineer list reply: a code and a list of EngineerInfo entries.
 */
package com.quarorix.recovery.bean

class EngineersBean(val code: Int, val data: List<EngineerInfo>)
