/*
 * Tests writing, listing, editing and deleting wishes through the third tab, reading
 * WishRepository directly as the stored state. tab() opens MainActivity, selects the third tab and
 * returns the screen an entry starts; write(), edit() and rewrite() build on it. row() lays out a
 * RecyclerView so its view holders exist, and addTag() and dialog() work on the most recently
 * shown dialog. The id assertions expect the repository to hold no wishes when each test starts.
 */
package com.ralvitec.map.insight

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvitec.map.insight.activity.MainActivity
import com.ralvitec.map.insight.wish.WishListActivity
import com.ralvitec.map.insight.wish.WriteWishActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.DateUtils
import unnamed.WishRepository
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WishTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    /**
     * Drains the main looper after each click so that saves, dialogs and started intents are in
     * place before the next step.
     */
    private fun Activity.click(id: Int) = v<View>(id).performClick().also { idle() }
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    private fun dialog(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /**
     * Unlike the helper in the tab tests, this builds the next activity without draining the
     * looper afterwards.
     */
    private fun <T : Activity> next(from: Activity): T {
        val i = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<T>, i).setup().get()
    }

    private fun <T : Activity> tab(entry: Int): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.ll_three)
        main.click(entry)
        return next(main)
    }

    /**
     * Measures and lays out the list at 1080 by 1920 so the holder at pos is bound. A row that did
     * not fit gives null, and the !! then throws.
     */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Sets the content and saves. The returned activity is finishing only if the save was
     * accepted.
     */
    private fun write(content: String) = tab<WriteWishActivity>(R.id.tv_write_wish).apply {
        v<EditText>(R.id.et_content).setText(content)
        click(R.id.tv_save)
    }

    /**
     * Clicking a row in the wish list opens WriteWishActivity in edit mode for that wish.
     */
    private fun edit(pos: Int = 0): WriteWishActivity {
        val list: WishListActivity = tab(R.id.tv_my_wish)
        row(list.v(R.id.rv_wish), pos).performClick()
        return next(list)
    }

    private fun rewrite(pos: Int, content: String) = edit(pos).apply {
        v<EditText>(R.id.et_content).setText(content)
        click(R.id.tv_save)
    }

    /**
     * The last tag row is the add entry. Clicking it opens a dialog, which is filled in and
     * confirmed.
     */
    private fun addTag(w: WriteWishActivity, tag: String) {
        val rv = w.v<RecyclerView>(R.id.rv_tag)
        row(rv, rv.adapter!!.itemCount - 1).performClick()
        (dialog(R.id.et_tag) as EditText).setText(tag)
        dialog(R.id.tv_sure).performClick()
    }

    /**
     * Returns the text of every tag row, including the trailing add entry.
     */
    private fun tags(w: WriteWishActivity) = w.v<RecyclerView>(R.id.rv_tag).let { rv ->
        (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.tv_tag).text.toString() }
    }

    @Test
    fun wishTabOpensWriteAndList() {
        val w: WriteWishActivity = tab(R.id.tv_write_wish)
        assertEquals("记录心愿", w.text(R.id.tv_title))
        // Accepts a shown date such as "写于2024-01-05 09:30".
        assertTrue(w.text(R.id.tv_date).matches(Regex("写于\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        assertEquals(View.GONE, w.v<View>(R.id.tv_delete).visibility)
        val l: WishListActivity = tab(R.id.tv_my_wish)
        assertEquals(View.VISIBLE, l.v<View>(R.id.ll_empty).visibility)
    }

    @Test
    fun writeStoresWishWithTagsAndCloses() {
        val w: WriteWishActivity = tab(R.id.tv_write_wish)
        addTag(w, "海边")
        addTag(w, "旅行")
        // A newly added tag goes in front of the older ones, and the add entry stays last.
        assertEquals(listOf("旅行", "海边", "+ 添加标签"), tags(w))
        row(w.v(R.id.rv_tag), 0).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(listOf("海边", "+ 添加标签"), tags(w))
        w.v<EditText>(R.id.et_content).setText("看海")
        w.click(R.id.tv_save)
        assertTrue(w.isFinishing)
        val wish = WishRepository.getAll().single()
        // The first saved wish gets id 1.
        assertEquals(1, wish.id)
        assertEquals("看海", wish.content)
        assertEquals(listOf("海边"), wish.tags)
        // The stored time equals the shown date without its prefix.
        assertEquals(w.text(R.id.tv_date), "写于" + wish.time)
    }

    @Test
    fun emptyContentIsRefused() {
        val w = write("")
        assertEquals("愿望内容不能为空~", ShadowToast.getTextOfLatestToast())
        assertFalse(w.isFinishing)
        assertTrue(WishRepository.getAll().isEmpty())
    }

    @Test
    fun listShowsWishesAndReloadsOnResume() {
        // Keeps the controller so the test can pause and resume the list later.
        val c = Robolectric.buildActivity(WishListActivity::class.java).setup()
        val l = c.get()
        assertEquals(View.GONE, l.v<View>(R.id.rv_wish).visibility)
        val w = write("看海")
        // The list reloads from the repository on resume, so the wish written meanwhile appears.
        c.pause().resume()
        assertEquals(View.VISIBLE, l.v<View>(R.id.rv_wish).visibility)
        assertEquals(View.GONE, l.v<View>(R.id.ll_empty).visibility)
        val item = row(l.v(R.id.rv_wish), 0)
        assertEquals("看海", item.findViewById<TextView>(R.id.tv_content).text)
        assertEquals(w.text(R.id.tv_date), item.findViewById<TextView>(R.id.tv_time).text)
    }

    @Test
    fun editCompletesWithPickedDateThenClears() {
        write("看海")
        val e = edit()
        assertEquals("编辑心愿", e.text(R.id.tv_title))
        assertEquals("看海", e.text(R.id.et_content))
        addTag(e, "海边")
        e.click(R.id.tv_yes)
        e.click(R.id.tv_complete_time)
        val view = dialog(R.id.select_year_month_day) as ViewGroup
        val year = view.getChildAt(0)
        // The later check expects the year to rise by one after this key press. Letting a second
        // pass gives the picker's scroll time to run.
        year.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        year.computeScroll() // the frame that ends the wheel's scroll
        dialog(R.id.tv_sure).performClick()
        // Read after confirming. The three children of the picker group are year, month and day.
        val date = (0..2).map { (view.getChildAt(it) as NumberPicker).value }
        assertEquals(DateUtils.getDefaultDate()[0] + 1, date[0])
        assertEquals(date.joinToString("-"), e.text(R.id.tv_complete_time))
        e.click(R.id.tv_save)
        var wish = WishRepository.getAll().single()
        // Editing keeps id 1 and saves the tag together with the completed flag.
        assertEquals(listOf(1, "海边", true), listOf(wish.id, wish.tags!!.single(), wish.complete))
        assertEquals(date, listOf(wish.mYear, wish.mMonth, wish.mDay))

        val again = edit()
        assertEquals(listOf("海边", "+ 添加标签"), tags(again))
        assertEquals(date.joinToString("-"), again.text(R.id.tv_complete_time))
        // Marking the wish not completed hides the date row. Saving it then resets the year, month
        // and day to 0.
        again.click(R.id.tv_no)
        assertEquals(View.GONE, again.v<View>(R.id.ll_complete_time).visibility)
        again.click(R.id.tv_save)
        wish = WishRepository.getAll().single()
        assertEquals(listOf(false, 0, 0, 0), listOf(wish.complete, wish.mYear, wish.mMonth, wish.mDay))
        write("读书")
        // The edit did not use up an id, so the next new wish gets 2.
        assertEquals(listOf(1, 2), WishRepository.getAll().map { it.id })
    }

    @Test
    fun editOfOlderWishLeavesNewIdsDistinct() {
        write("看极光")
        write("跑半马")
        // Editing the oldest wish must not change its id, so the wish written next still gets 3.
        rewrite(0, "去冰岛看极光")
        write("学做饭")
        assertEquals(listOf(1, 2, 3), WishRepository.getAll().map { it.id })
        // Position 2 is the third wish, because the list order follows the repository order shown
        // at 385.
        rewrite(2, "学做川菜")
        assertEquals(listOf("去冰岛看极光", "跑半马", "学做川菜"), WishRepository.getAll().map { it.content })
    }

    @Test
    fun deleteInEditRemovesWish() {
        write("看海")
        val e = edit()
        e.click(R.id.tv_delete)
        // Confirming the dialog deletes the wish, shows a toast and closes the screen.
        dialog(R.id.tv_sure).performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(e.isFinishing)
        assertTrue(WishRepository.getAll().isEmpty())
    }
}
