package unnamed

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvitec.map.insight.R

/**
 * Wish tags. Mode 1 edits: each tag has a delete mark and the "add" entry is an add button; taps on
 * the tag (ll_tag) and the mark (iv_delete) reach the item click listener with that view.
 */
class TagAdapter(context: Context, private val mode: Int) :
    BaseTagAdapter<String, BaseViewHolder>(R.layout.item_wish_tag) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // An item equal to "add" is drawn as the add button.
        val isAdd = item == "add"
        holder.setText(R.id.tv_tag, if (isAdd) "+ 添加标签" else item)
            .setGone(R.id.iv_delete, mode != 1 || isAdd)
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // bindingAdapterPosition is read at click time, so it stays correct after rows move.
        viewHolder.getView<View>(R.id.iv_delete)
            .setOnClickListener { setOnItemClick(it, viewHolder.bindingAdapterPosition) }
    }
}
