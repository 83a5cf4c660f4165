package com.ralvitec.map.insight.qczs.bean

/**
 * A rescue line: the name, the number as shown, and the number that is dialled.
 */
data class JydhBean(val name: String, val number: String, val phoneNumber: String)
