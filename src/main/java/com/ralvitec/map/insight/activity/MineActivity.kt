/*
 * Shows the "mine" screen: a list of service entries, each of which opens a page, shows a dialog
 * or starts an exit flow when tapped. initView builds the RecyclerView and its adapter, then
 * initService fills a shared list, which must happen after the adapter exists. Revoking the
 * agreement takes one confirmation and unregistering the account takes two chained LogoutDialog
 * confirmations. Both end in scheduleAppExit, which posts exitTask on a main-thread Handler to
 * clear the agreed flag and exit the app. Dialogs are created lazily, cached in fields and
 * released in onDestroy.
 */
package com.ralvitec.map.insight.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.activity.feedback.FeedbackActivity
import com.ralvitec.map.insight.base.BaseActivity
import com.ralvitec.map.insight.bean.ServiceBean
import unnamed.ActivityNavigator
import unnamed.ActivityTracker
import unnamed.AppConfig
import unnamed.BaseTagAdapter
import unnamed.ChannelUtils
import unnamed.ClickBinder
import unnamed.LogoutDialog
import unnamed.RevokeDialog
import unnamed.StatusBarHelper
import unnamed.ToastUtils
import unnamed.WebPageLauncher

class MineActivity : BaseActivity() {
    companion object {
        /** 第一次确认注销 */
        const val UNREGISTER_STEP_ONE = 0

        /** 第二次确认注销（最终） */
        const val UNREGISTER_STEP_TWO = 1

        /** 退出延迟（毫秒） */
        const val EXIT_DELAY_MILLIS = 3000L
    }

    /**
     * Every dialog field is null until its show method first runs, is reused on later taps, and is
     * set back to null by cleanupDialogs.
     */
    private var unregisterAccountDialog: LogoutDialog? = null
    private var contactDialog: Dialog? = null
    private lateinit var adapter: MineAdapter
    private var unregisterAccountConfirmDialog: LogoutDialog? = null
    private var revokeAgreementDialog: RevokeDialog? = null

    /**
     * One list instance is cleared and refilled by initService, then handed to the adapter, so the
     * adapter and this field share the same entries.
     */
    private var list = mutableListOf<ServiceBean>()

    override fun setLayoutId() = R.layout.ac_mine

    /**
     * Bound to the main looper, so exitTask and the toasts before it run on the UI thread;
     * scheduleAppExit and exitTask share this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 退出应用
     */
    private val exitTask = Runnable {
        // 清除所有待执行的消息
        mainHandler.removeCallbacksAndMessages(null)

        // 执行退出操作
        AppConfig.setAgreed(false)
        // Runs only after the agreement flag has been set to false, so the cleared consent is
        // already recorded when the app closes.
        ActivityTracker.getInstance().exitApp()
    }

    /**
     * Nothing to load here; the list content is built synchronously in initView through
     * initService.
     */
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setupStatusBar()
        setupClickListeners()
        adapter = MineAdapter()
        findViewById<RecyclerView>(R.id.rv_service).run {
            layoutManager = LinearLayoutManager(this@MineActivity)
            adapter = this@MineActivity.adapter
        }
        initService()
    }

    private fun setupStatusBar() {
        // Pads the top bar by the status bar height and switches the status bar icons to dark so
        // they show on this screen's header.
        StatusBarHelper.applyTopPaddingToStatusBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setStatusBarDarkFont(this, true)
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Underline is added to the existing paint flags.
        findViewById<TextView>(R.id.ll_wf_beian).paint.flags =
            findViewById<TextView>(R.id.ll_wf_beian).paint.flags or Paint.UNDERLINE_TEXT_FLAG
        // ClickBinder wraps the click, and the tap opens the record-query page in the in-app web
        // view with a fixed title and the flag value passed as given.
        ClickBinder.bindClick(findViewById<TextView>(R.id.ll_wf_beian), object : ClickBinder.OnClickListener {
            override fun onClick() {
                WebPageLauncher.launchInternalWebPage(
                    this@MineActivity,
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案",
                    1
                )
            }
        })
    }


    /**
     * Builds seven fixed entries and adds the account-unregister entry only when the channel
     * string lacks the checked substring. For example, a channel containing it yields 7 rows, and
     * any other channel yields 8.
     */
    fun initService() {
        list.clear()
        list.add(ServiceBean("用户协议", R.mipmap.icon_pro_user))
        list.add(ServiceBean("隐私协议", R.mipmap.icon_pro_privacy))
        list.add(ServiceBean("关于我们", R.mipmap.icon_pro_regards))

        list.add(ServiceBean("联系客服", R.mipmap.icon_pro_lxkf))
        list.add(ServiceBean("意见反馈", R.mipmap.icon_pro_opinion))
        list.add(ServiceBean("检测更新", R.mipmap.icon_mine_updata))

        list.add(ServiceBean("撤销协议", R.mipmap.icon_logout))
        val channel = ChannelUtils.getChannel(this)
        //不包含的话
        if (!channel.contains("vivo")) {
            list.add(ServiceBean("注销账号", R.mipmap.icon_revoke))
        }

        // setNewInstance is given the same list object, and notifyDataSetChanged redraws every row
        // after the refill.
        adapter.setNewInstance(list)
        adapter.notifyDataSetChanged()
    }

    inner class MineAdapter :
        BaseTagAdapter<ServiceBean, BaseViewHolder>(R.layout.item_mine_service) {
        /**
         * Binds the name and icon, then attaches a click handler that branches on the displayed
         * name.
         */
        override fun convert(holder: BaseViewHolder, item: ServiceBean) {

            holder.setText(R.id.tv_name, item.name)
            holder.setImageResource(R.id.iv_service, item.img)
            holder.itemView.setOnClickListener {
                // Dispatch depends on exact label text with no else branch. If a label in
                // initService is renamed without updating the matching case here, that row
                // silently does nothing when tapped.
                when (item.name) {
                    "用户协议" -> {
                        WebPageLauncher.launchLocalWebPage(this@MineActivity,
                            "user_agreement", "用户协议")
                    }
                    "隐私协议" -> {
                        WebPageLauncher.launchLocalWebPage(this@MineActivity,
                            "privacy_agreement", "隐私政策")
                    }
                    "关于我们" -> {
                        ActivityNavigator.navigate(this@MineActivity, AboutUsActivity::class.java)
                    }
                    "联系客服" -> {
                        // 联系客服，弹窗显示QQ号码
                        showContactDialog()
                    }
                    "意见反馈" -> {
                        ActivityNavigator.navigate(this@MineActivity, FeedbackActivity::class.java)
                    }
                    "检测更新" -> {
                        ToastUtils.showLong("您已是最新版本")
                    }
                    "撤销协议" -> {
                        // 注销协议：撤销用户协议和隐私协议的同意
                        showRevokeAgreementDialog()
                    }

                    "注销账号" -> {
                        // 注销账号
                        showUnregisterAccountDialog()
                    }
                }

            }
        }
    }

    /**
     * 显示申请注销账号弹窗
     */
    private fun showUnregisterAccountDialog() {
        // The first tap creates the step-one dialog, and later taps reuse the cached instance.
        if (unregisterAccountDialog == null) {
            unregisterAccountDialog = LogoutDialog(this, UNREGISTER_STEP_ONE)
        }
        unregisterAccountDialog?.apply {
            // The listener is set again on every show, replacing the previous one, so only one
            // confirm callback is active.
            setOnConfirmListener(object : LogoutDialog.OnConfirmListener {
                override fun onConfirm() {
                    // Confirming step one opens the step-two dialog instead of acting, so
                    // unregistering needs two confirmations.
                    showUnregisterAccountConfirmDialog()
                }
            })
            show()
        }
    }

    /**
     * 显示注销账号确认弹窗
     */
    private fun showUnregisterAccountConfirmDialog() {
        if (unregisterAccountConfirmDialog == null) {
            unregisterAccountConfirmDialog = LogoutDialog(this, UNREGISTER_STEP_TWO)
        }
        unregisterAccountConfirmDialog?.apply {
            setOnConfirmListener(object : LogoutDialog.OnConfirmListener {
                override fun onConfirm() {
                    // Only the second confirmation reaches the unregister handling, which shows a
                    // toast and schedules the exit.
                    handleAccountUnregister()
                }
            })
            show()
        }
    }


    /**
     * 显示撤销协议弹窗
     */
    private fun showRevokeAgreementDialog() {
        if (revokeAgreementDialog == null) {
            // Created once and reused; its confirm callback leads to handleAgreementRevocation.
            revokeAgreementDialog = RevokeDialog(this)
        }
        revokeAgreementDialog?.apply {
            setOnConfirmListener(object : RevokeDialog.OnConfirmListener {
                override fun onConfirm() {
                    // 处理协议撤销
                    handleAgreementRevocation()
                }
            })
            show()
        }
    }

    /**
     * 显示联系客服弹窗
     */
    private fun showContactDialog() {
        // 懒加载：只有在需要时才创建 Dialog
        if (contactDialog == null) {
            // createContactDialog assigns contactDialog itself, so the show on the next line finds
            // a non-null dialog.
            createContactDialog()
        }
        contactDialog?.show()
    }

    /**
     * 创建联系客服对话框
     */
    private fun createContactDialog() {
        // Touching outside cancels the dialog; the close button and the copy action both dismiss
        // it.
        contactDialog = Dialog(this, R.style.DialogTheme2).apply {
            setContentView(R.layout.dg_service)
            setCanceledOnTouchOutside(true)

            // 关闭按钮
            findViewById<View>(R.id.iv_fock).setOnClickListener {
                dismiss()
            }

            // 复制按钮
            findViewById<View>(R.id.tv_copy).setOnClickListener {
                copyCustomerServiceQQ()
            }
        }
    }

    /**
     * 复制客服QQ到剪贴板
     */
    private fun copyCustomerServiceQQ() {
        // This fixed number is what gets copied to the clipboard.
        val customerServiceQQ = "100000000" // 固定的客服QQ号
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("客服QQ", customerServiceQQ)
        clipboard.setPrimaryClip(clip)
        ToastUtils.showShort("复制成功")
        // Closes the contact dialog after a copy, so the user does not have to tap close.
        contactDialog?.dismiss()
    }

    /**
     * 处理协议撤销
     *
     * 提示后延迟3秒自动退出应用
     */
    private fun handleAgreementRevocation() {
        // 显示提示信息
        Toast.makeText(this, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()

        // 延迟3秒后退出应用
        scheduleAppExit()
    }

    /**
     * 处理账号注销
     *
     * 延迟3秒后自动退出应用
     */
    private fun handleAccountUnregister() {
        // 显示提示信息
        Toast.makeText(this, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()

        // 延迟3秒后退出应用
        scheduleAppExit()
    }

    /**
     * 安排延迟退出
     */
    private fun scheduleAppExit() {
        // Posts exitTask 3000 ms later. If both flows post it, the first run clears every pending
        // callback on mainHandler, which removes the second copy, so the exit runs once.
        mainHandler.postDelayed(exitTask, EXIT_DELAY_MILLIS)
    }


    /**
     * 清理方法
     */
    private fun cleanupDialogs() {
        // 清理撤销协议弹窗
        revokeAgreementDialog?.dismiss()
        // Setting the field to null drops the cached instance; a later show call would build a new
        // dialog.
        revokeAgreementDialog = null

        // 清理申请注销弹窗
        unregisterAccountDialog?.dismiss()
        unregisterAccountDialog = null

        // 清理注销确认弹窗
        unregisterAccountConfirmDialog?.dismiss()
        unregisterAccountConfirmDialog = null

        // 清理联系客服弹窗
        contactDialog?.dismiss()
        contactDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open dialog after the base teardown, so no dialog window outlives this
        // activity.
        cleanupDialogs()
    }

}
