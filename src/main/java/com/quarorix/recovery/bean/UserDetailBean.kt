/*
 * The user detail reply. BaseActivity.requestMember turns its data and mbs into the stored member
 * flag, and a missing data counts as no membership.
 */
package com.quarorix.recovery.bean

class UserDetailBean(val code: Int, val msg: String, val data: DataBean) {
    class DataBean(val user: User, val mbs: Mbs)

    class User(val id: Int, val nickname: String, val avatar: String, val mobile: String?, val deviceId: String)

    /** mbsId 0: no membership. */
    class Mbs(val mbsId: Int, val remainNum: Int, val mbsStartTime: String?, val msbEndTime: String)
}
