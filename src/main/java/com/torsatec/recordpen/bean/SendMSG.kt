/*
 * Pairs a request code with an arbitrary, possibly null, payload object.
 */
package com.torsatec.recordpen.bean

data class SendMSG(val requestCode: Int, val obj: Any?)
