package com.torsatec.recordpen.bean

/**
 * Reply of /recorder/member/login; data is only present with errcode 0.
 */
data class LoginResultBean(
    val data: Info,
    val errcode: Int,
    val errmsg: String
)
