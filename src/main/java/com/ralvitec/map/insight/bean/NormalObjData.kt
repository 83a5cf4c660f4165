package com.ralvitec.map.insight.bean

/** The backend's reply envelope: a status code and its data. */
data class NormalObjData<T>(val code: Int, val data: T)
