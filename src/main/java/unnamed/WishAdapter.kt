/*
 * Renders each WriteWishBean row by filling its content text, building a nested flexbox tag list
 * and showing its time after a fixed prefix. convert runs the three binders on every bind.
 * setupTags attaches a fresh layout manager and TagAdapter each time, so a recycled row never
 * keeps the previous item's tags.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.wish.bean.WriteWishBean

class WishAdapter : BaseTagAdapter<WriteWishBean, BaseViewHolder>(R.layout.item_wish) {
    override fun convert(holder: BaseViewHolder, item: WriteWishBean) {
        bindContent(holder, item)
        bindTags(holder, item)
        bindTime(holder, item)
    }

    private fun bindContent(
        helper: BaseViewHolder,
        item: WriteWishBean
    ) {
        helper.setText(com.baidu.navisdk.embed.R.id.tv_content, item.content)
    }

    private fun bindTags(
        helper: BaseViewHolder,
        item: WriteWishBean
    ) {
        val tagRecycler = helper.getView<RecyclerView>(R.id.rv_tags)

        setupTags(tagRecycler, item.tags)
    }

    private fun setupTags(
        tagRecycler: RecyclerView,
        tags: List<String>?
    ) {
        tagRecycler.layoutManager = FlexboxLayoutManager(context)

        TagAdapter(context, DISPLAY_MODE).also { adapter ->
            tagRecycler.adapter = adapter
            // Non-null tags are copied into a mutable list, and null tags give the new adapter an
            // empty list.
            tags?.toMutableList()?.let { adapter.setNewInstance(it) }
                ?: adapter.setNewInstance(mutableListOf())
        }
    }

    private fun bindTime(
        helper: BaseViewHolder,
        item: WriteWishBean
    ) {
        // For a time of "2024", the row shows the prefix followed directly by "2024", with no
        // separator.
        helper.setText(R.id.tv_time, WRITE_PREFIX + item.time)
    }

    companion object {
        const val DISPLAY_MODE = 2
        const val WRITE_PREFIX = "写于"
    }
}
