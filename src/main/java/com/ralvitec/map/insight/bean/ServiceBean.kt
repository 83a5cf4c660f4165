package com.ralvitec.map.insight.bean

/** A row of the mine page: its label and icon. */
data class ServiceBean(val name: String, val img: Int)
