/*
 * Launch screen that fetches the agreement links and checks privacy consent before letting the
 * user in. Once consent exists, or is given now, it plays a Lottie animation. After three seconds
 * it opens MainActivity and finishes itself. The back key is swallowed the whole time. The shared
 * main-looper handler holds the delayed jump, and onDestroy clears it.
 */
package com.ralvitec.map.insight.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import com.ralvitec.map.insight.base.BaseMapApp
import com.ralvitec.map.insight.bean.AgreementResponse
import com.ralvitec.map.insight.bean.NormalObjData
import kotlinx.android.synthetic.main.ac_splash.*
import unnamed.ApiCallback
import unnamed.ApiManager
import unnamed.AppConfig
import unnamed.HttpRequest
import unnamed.PrivacyDialog
import unnamed.SpUtils
import unnamed.ToastUtils

/**
 * 启动页
 */
class SplashActivity : BaseActivity() {

    /**
     * The main-looper handler runs mGoMainTask on the UI thread. It holds the only pending jump to
     * the home screen.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mGoMainTask = Runnable {
        runMainTask()
    }


    private fun runMainTask() {
       openHome()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The agreement request starts before the consent check, so it runs whether or not the
        // user ends up agreeing.
        getAgreementList()
        if (AppConfig.isAgreed()) {
            next()
        } else {
            // On first launch the dialog decides the path: disagreeing closes the splash without
            // ever reaching MainActivity.
            PrivacyDialog.show(this, object : PrivacyDialog.Callback {
                override fun onDisagree() {
                    finish()
                }

                override fun onAgree() {
                    // The consent flag is set before the SDKs are initialized and before next()
                    // starts the timed jump.
                    AppConfig.setAgreed(true)
                    (BaseMapApp.CONTEXT as BaseMapApp).initSDK()
                    (BaseMapApp.CONTEXT as BaseMapApp).initBaiDuSdk()
                    next()
                }
            })
        }

    }

    /**
     * 获取用户协议-隐私政策
     */
    private fun getAgreementList() {
        HttpRequest.request(ApiManager.getApiService())
            .doRequest(object : ApiCallback {
                private fun showToast(msg: String) {
                    ToastUtils.show(msg)
                }

                override fun onSuccess(result: String?) {
                    try {
                        // The anonymous TypeToken keeps the nested generic type, so Gson builds a
                        // list of AgreementResponse and not plain maps.
                        val data: NormalObjData<List<AgreementResponse>?>? = Gson().fromJson<NormalObjData<List<AgreementResponse>?>?>(
                            result,
                            object : TypeToken<NormalObjData<List<AgreementResponse>?>?>() {
                            }.type
                        )
                        if (data == null) {
                            return
                        }
                        // Only a code of 200 with a non-null list is used. Any other reply is
                        // dropped without a toast.
                        if (data.code != 200 || data.data == null) {
                            return
                        }
                        // protocolType 1 is saved under privacy_agreement and 2 under
                        // user_agreement. Other types are skipped. If two items share a type, the
                        // later one overwrites the earlier.
                        for (item in data.data!!) {
                            if (item?.protocolType == 1) {
                                SpUtils.put("privacy_agreement", item.protocolUrl)
                            }
                            if (item?.protocolType == 2) {
                                SpUtils.put("user_agreement", item.protocolUrl)
                            }
                        }
                    } catch (e: Exception) {
                        // A parse failure shows the same message as a server error.
                        ToastUtils.show("服务异常，请稍后重试")
                    }
                }

                override fun onServerError() {
                    showToast("服务异常，请稍后重试")
                }

                override fun onNetworkError() {
                    showToast("网络异常，请稍后重试")
                }
            })
    }

    private fun openHome() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending runnable, including mGoMainTask, so openHome never
        // runs after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed by returning true, so the user cannot leave mid-splash. Other
        // keys get the default handling.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun next() {
        //设置asset下的文件夹名称
        lot_ani.setImageAssetsFolder("progress/images")
        //设置动画文件
        lot_ani.setAnimation("progress/data.json")
        lot_ani.playAnimation()
        // 3000 ms after the animation starts, mGoMainTask runs openHome.
        mHandler.postDelayed(mGoMainTask, 3000)
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_splash
    }
}
