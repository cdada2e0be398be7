package com.torsatec.recordpen.bean

/**
 * Reply of /recorder/member/getHelp: the address of the help page.
 */
data class HelpResult(
    val data: Data,
    val errcode: Int,
    val errmsg: String
) {
    data class Data(val helpUrl: String)
}
