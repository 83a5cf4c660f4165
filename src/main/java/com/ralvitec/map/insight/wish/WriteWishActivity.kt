/*
 * Lets the user write a new wish or edit an existing one, then adds, updates or deletes it through
 * WishRepository. The wish arrives through start, which stores it in a static field before
 * launching the screen. setupWishData reads its id: 0 selects new mode, and any other value
 * selects edit mode. Tags live in one list that ends with a sentinel entry shown as the add tile,
 * and the sentinel is stripped before saving. The yes/no toggle and the date picker fill complete
 * and mYear/mMonth/mDay, which handleSaveClick copies onto the bean before storing it.
 */
package com.ralvitec.map.insight.wish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.google.android.flexbox.FlexboxLayoutManager
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import com.ralvitec.map.insight.wish.bean.WriteWishBean

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_write_wish.*

import unnamed.BannerAdLoader
import unnamed.ClickBinder
import unnamed.DateUtils
import unnamed.DeleteDialog
import unnamed.SpUtils
import unnamed.StatusBarHelper
import unnamed.TagAdapter
import unnamed.TagInputDialog
import unnamed.TimeSelectDialog
import unnamed.ToastUtils
import unnamed.WishRepository

class WriteWishActivity : BaseActivity() {

    private var tagAdapter: TagAdapter? = null
    private var isEdit = false
    /**
     * Id written onto the wish on save. For a new wish it is one above the stored counter, and for
     * an edit it is the bean's own id.
     */
    private var wishId = 0
    private var complete = false
    /**
     * Backs the tag list shown by tagAdapter. User tags are inserted at the front so the ADD_TAG
     * sentinel stays the last item.
     */
    private var tags: MutableList<String> = ArrayList()
    private var time = ""
    /**
     * Completion date parts. A 0 stored in the bean means no date was set, which setupCompleteTime
     * replaces with currentDate.
     */
    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0
    private var content: String? = ""
    /**
     * Fallback date read as year, month and day from indices 0 to 2.
     */
    private var currentDate: IntArray? = DateUtils.getDefaultDate()

    override fun setLayoutId() = R.layout.activity_write_wish

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        setupRecyclerView()
        setupClickListeners()
    }

    override fun initData() {
        BannerAdLoader.loadNativeAd(this, fl_n_a)
        setupWishData()
    }

    private fun setupStatusBar() {
        StatusBarHelper.applyTopPaddingToStatusBar(this, rl_write_top)
    }

    private fun setupRecyclerView() {
        rv_tag.layoutManager = FlexboxLayoutManager(this)
        tagAdapter = TagAdapter(this, 1)
        rv_tag.adapter = tagAdapter
        // The sentinel is added before any stored tags, and setupTags later inserts at index 0, so
        // the sentinel remains the final item.
        tags.add(ADD_TAG)
        tagAdapter?.setNewInstance(tags)
        setupTagItemClickListener()
    }

    private fun setupClickListeners() {
        iv_back.setOnClickListener { finish() }
        tv_yes.setOnClickListener { updateCompleteUI(true) }
        tv_no.setOnClickListener { updateCompleteUI(false) }
        ClickBinder.bindClick(tv_complete_time, object : ClickBinder.OnClickListener {
            override fun onClick() {
                showTimeSelectionDialog()
            }
        })
        ClickBinder.bindClick(tv_delete, object : ClickBinder.OnClickListener {
            override fun onClick() {
                showDeleteDialog()
            }
        })
        ClickBinder.bindClick(tv_save, object : ClickBinder.OnClickListener {
            override fun onClick() {
                saveWish()
            }
        })
    }

    private fun setupTagItemClickListener() {
        tagAdapter?.setOnItemClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> handleTagDelete(position)
                R.id.ll_tag -> handleTagClick(position)
            }
        }
    }

    private fun handleTagDelete(position: Int) {
        tagAdapter?.removeAt(position)
    }

    private fun handleTagClick(position: Int) {
        // Only the sentinel tile opens the input dialog, so taps on real tags do nothing.
        if (tags[position] == ADD_TAG) {
            showAddTagDialog()
        }
    }

    private fun handleDeleteWish() {
        // The toast and finish run even when no bean is set.
        wishBean?.let { WishRepository.instance.delete(it) }
        ToastUtils.show("删除成功")
        finish()
    }

    private fun handleSaveClick() {
        // A new wish's id is saved, so that the next new wish counts up from it. An edit keeps its
        // own id and leaves the counter alone.
        if (!isEdit) setWishId(wishId)
        // Strips the sentinel so only user tags are stored on the bean.
        tags.remove(ADD_TAG)
        wishBean?.apply {
            id = wishId
            time = this@WriteWishActivity.time
            content = et_content.text.toString()
            tags = this@WriteWishActivity.tags
            complete = this@WriteWishActivity.complete
            // An incomplete wish is stored with 0 for each date part, the value setupCompleteTime
            // treats as unset.
            if (complete) {
                mYear = this@WriteWishActivity.mYear
                mMonth = this@WriteWishActivity.mMonth
                mDay = this@WriteWishActivity.mDay
            } else {
                mYear = 0
                mMonth = 0
                mDay = 0
            }
        }
        wishBean?.let {
            if (isEdit) {
                WishRepository.instance.update(it)
            } else {
                WishRepository.instance.add(it)
            }
        }
        finish()
    }

    private fun setupWishData() {
        // Id 0 marks a bean that has never been saved.
        if (wishBean?.id == 0) {
            setupNewWish()
        } else {
            setupEditWish()
        }
    }

    private fun setupNewWish() {
        isEdit = false
        tv_title.text = "记录心愿"
        // Example: with wishes stored and a counter of 5, the new wish gets 6, and handleSaveClick
        // writes 6 back as the counter. An empty repository restarts at 1 whatever the counter
        // holds.
        wishId = if (WishRepository.getAll().isEmpty()) 1 else getWishId() + 1
        // Creation time is formatted once here to minute precision and saved as text.
        time = SimpleDateFormat(DATE_FORMAT).format(DateUtils.getCurrentTime())
        tv_date.text = String.format(WRITTEN_ON_FORMAT, time)
    }

    private fun setupEditWish() {
        isEdit = true
        tv_title.text = "编辑心愿"
        wishId = wishBean?.id ?: 0
        // Edit mode shows the stored time text as it is, without the written-on prefix used for
        // new wishes.
        time = wishBean?.time.toString()
        tv_date.text = time

        content = wishBean?.content
        et_content.setText(content)

        setupTags()
        setupCompleteStatus()
        setupCompleteTime()

        // The completion controls and the delete button appear only when editing.
        ll_wish_complete.visibility = View.VISIBLE
        tv_delete.visibility = View.VISIBLE
    }

    private fun setupTags() {
        wishBean?.tags?.let { tagsList ->
            if (tagsList.isNotEmpty()) {
                // Inserting at 0 keeps the sentinel after the loaded tags.
                this.tags.addAll(0, tagsList)
            }
        }
    }

    private fun setupCompleteStatus() {
        complete = wishBean?.complete ?: false
        handleCompleteSelection(complete)
    }

    private fun setupCompleteTime() {
        // Each part falls back to the default date when the bean stores 0, as it does for a wish
        // saved as incomplete.
        currentDate?.let { defaultTime ->
            mYear = if (wishBean!!.mYear != 0) wishBean!!.mYear else defaultTime[0]
            mMonth = if (wishBean!!.mMonth != 0) wishBean!!.mMonth else defaultTime[1]
            mDay = if (wishBean!!.mMonth != 0) wishBean!!.mDay else defaultTime[2]
            tv_complete_time.text = "$mYear-$mMonth-$mDay"
        }
    }

    private fun updateCompleteUI(isComplete: Boolean) {
        complete = isComplete
        handleCompleteSelection(isComplete)
    }

    /**
     * The chosen option gets the accent shape with white text, and the other gets accent text with
     * its background cleared by resource 0. The completion-date row is shown only for yes.
     */
    private fun handleCompleteSelection(isComplete: Boolean) {
        if (isComplete) {
            tv_yes.setBackgroundResource(R.drawable.shape_accent_26)
            tv_yes.setTextColor(resources.getColor(R.color.color_ffffff))
            tv_no.setBackgroundResource(0)
            tv_no.setTextColor(resources.getColor(R.color.colorAccent))
            ll_complete_time.visibility = View.VISIBLE
        } else {
            tv_yes.setBackgroundResource(0)
            tv_yes.setTextColor(resources.getColor(R.color.colorAccent))
            tv_no.setBackgroundResource(R.drawable.shape_accent_26)
            tv_no.setTextColor(resources.getColor(R.color.color_ffffff))
            ll_complete_time.visibility = View.GONE
        }
    }

    private fun saveWish() {
        // Empty content stops the save with a toast, and nothing is written.
        if (!validateInput()) return
        handleSaveClick()
    }

    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(et_content.text.toString())) {
            Toast.makeText(this, "愿望内容不能为空~", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun showDeleteDialog() {
        val deleteDialog = DeleteDialog(this)
        deleteDialog.setListener(object : DeleteDialog.OnConfirmListener {
            override fun onConfirm() {
                handleDeleteWish()
            }
        })
        deleteDialog.show()
    }

    private fun showAddTagDialog() {
        val tagInputDialog = TagInputDialog(this)
        tagInputDialog.setListener(object : TagInputDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                // A new tag goes to the front, ahead of earlier tags and the sentinel, and the
                // adapter is then told to redraw.
                tags.add(0, content)
                tagAdapter?.notifyDataSetChanged()
            }
        })
        tagInputDialog.show()
    }

    private fun showTimeSelectionDialog() {
        // The picker opens on the date that is already chosen or loaded.
        val timeSelectDialog = TimeSelectDialog(this, mYear, mMonth, mDay)
        timeSelectDialog.setOnDateSelectListener(object : TimeSelectDialog.DateSelectListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                updateCompleteTime(year, month, day)
            }
        })
        timeSelectDialog.show()
    }

    private fun updateCompleteTime(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day
        tv_complete_time.text = "$mYear-$mMonth-$mDay"
    }

    /**
     * Counter stored through SpUtils under WISH_ID, used only to number new wishes.
     */
    private fun getWishId(): Int = SpUtils.getInt(WISH_ID)
    private fun setWishId(id: Int) {
        SpUtils.putInt(WISH_ID, id)
    }

    companion object {
        /**
         * Static hand-off from start. It stays set after this screen closes, and it is the same
         * object the save path edits and passes to the repository.
         */
        private var wishBean: WriteWishBean? = null

        const val WISH_ID = "wish_id"

        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm"
        private const val WRITTEN_ON_FORMAT = "写于%s"
        private const val ADD_TAG = "add"

        /**
         * This screen must be opened through start, because the bean is passed only through the
         * static field and not in the Intent.
         */
        fun start(activity: Activity, wishBean: WriteWishBean) {
            WriteWishActivity.wishBean = wishBean
            activity.startActivity(
                Intent(
                    activity,
                    WriteWishActivity::class.java
                )
            )
        }
    }
}
