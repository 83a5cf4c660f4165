package com.ralvitec.map.insight.wish.bean

/**
 * One wish; a new wish has id 0. mYear/mMonth/mDay give the completion date (0 when open).
 */
class WriteWishBean(
    var id: Int = 0,
    var time: String? = null,
    var content: String? = null,
    var tags: MutableList<String>? = null,
    var complete: Boolean = false,
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0
)
