/*
 * List adapter that binds each JydhBean to an item_jydh row showing its name and number.
 */
package com.ralvitec.map.insight.qczs.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.qczs.bean.JydhBean
import unnamed.BaseTagAdapter

/**
 * Rows of rescue lines: name and shown number.
 */
class JydhAdapter : BaseTagAdapter<JydhBean, BaseViewHolder>(R.layout.item_jydh) {
    override fun convert(holder: BaseViewHolder, item: JydhBean) {
        holder.setText(R.id.tv_jydh_name, item.name)
        // Shows the display form, number, rather than phoneNumber, the digits that are dialled.
        holder.setText(R.id.tv_jydh_number, item.number)
    }
}
