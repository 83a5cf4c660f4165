/*
 * Stores every wish as one JSON array under a single preference key; each change reads the whole
 * list, edits a copy and writes it all back.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvitec.map.insight.wish.bean.WriteWishBean

/**
 * The saved wishes, kept as Gson JSON under SpUtils.
 */
class WishRepository {
    fun add(bean: WriteWishBean) = save(getAll() + bean)

    /**
     * Entries match by id only: an unmatched id still rewrites the same list, and delete drops
     * every entry with that id.
     */
    fun update(bean: WriteWishBean) = save(getAll().map { if (it.id == bean.id) bean else it })

    fun delete(bean: WriteWishBean) = save(getAll().filter { it.id != bean.id })

    companion object {
        private const val KEY = "wish_list"
        val instance = WishRepository()

        fun getAll(): List<WriteWishBean> = Gson().fromJson<List<WriteWishBean>>(
            SpUtils.getString(KEY), object : TypeToken<List<WriteWishBean>>() {}.type
        ) ?: emptyList()

        private fun save(wishes: List<WriteWishBean>) = SpUtils.put(KEY, Gson().toJson(wishes))
    }
}
