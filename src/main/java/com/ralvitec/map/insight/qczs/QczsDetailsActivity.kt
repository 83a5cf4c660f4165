/*
 * Saves a bundled mipmap image as a PNG in the shared Downloads folder when the save button is
 * tapped. saveImage picks a new file name, then takes one of two paths by API level. On Android 10
 * and later it writes through a MediaStore Downloads entry. On older versions it asks for storage
 * permission first, then writes a File. Both paths read the shared fileName and mipmapResId fields
 * and draw the image with getBitmapFromMipmap.
 */
package com.ralvitec.map.insight.qczs

import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import unnamed.StatusBarHelper
import unnamed.ToastUtils
import unnamed.getStoragePermissions
import unnamed.requestPermissions

/**
 * 详情页
 *
 * 提供"保存本地"功能，将 pic_qczs_cltj 图片保存到下载目录。
 */
class QczsDetailsActivity : BaseActivity() {

    /** 保存到本地时图片对应的 mipmap 资源 ID */
    private var mipmapResId: Int = R.mipmap.pic_qczs_cltj

    /** 下载的文件名（随机 UUID） */
    private var fileName: String = UUID.randomUUID().toString()

    /**
     * 保存图片。
     *
     * 1. Android 10+ 使用 MediaStore 写入 Downloads 目录，无需存储权限
     * 2. Android 9 及以下先请求存储权限，授权后写入 Downloads 目录
     */
    private fun saveImage() {
        // A fresh UUID on every tap means repeated saves get different names and do not overwrite
        // earlier files.
        fileName = UUID.randomUUID().toString()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveViaMediaStore()
        } else {
            // The same request code is checked in onRequestPermissionsResult, which also routes a
            // grant to saveViaFileApi.
            requestPermissions(getStoragePermissions(),storagePermissionRequestCode,::saveViaFileApi)
        }
    }

    /**
     * 将 mipmap 资源转换为 Bitmap。
     *
     * @param resId mipmap 资源 ID
     */
    private fun getBitmapFromMipmap(resId: Int): Bitmap? {
        return try {
            val drawable = getDrawable(resId)
            if (drawable != null) {
                // The bitmap takes the drawable's intrinsic size. A drawable with no intrinsic
                // size reports -1, and createBitmap then throws; the catch below turns that into a
                // toast and null.
                val bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                // Without bounds matching the bitmap, the drawable would draw into an empty
                // rectangle and leave the bitmap blank.
                drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                Canvas(bitmap).let { drawable.draw(it) }
                bitmap
            } else {
                null
            }
        } catch (e: Exception) {
            // Any failure is reported here and returned as null, so callers only need a null
            // check.
            ToastUtils.show("获取图片失败: ${e.message}")
            null
        }
    }

    // =====================================================================
    // 保存到本地
    // =====================================================================

    /**
     * Android 10+ 方式：使用 MediaStore 写入 Downloads 目录。
     * 无需存储权限。
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun saveViaMediaStore() {
        val resolver = contentResolver
        val contentValues = ContentValues().apply {
            // Here the display name is the bare UUID, while the MIME type tells MediaStore the
            // entry is a PNG.
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            put(MediaStore.Downloads.MIME_TYPE, "image/png")
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        // insert returns null when the entry cannot be created, which leads to the failure toast
        // below.
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)

        if (uri != null) {
            val os = resolver.openOutputStream(uri)
            if (os != null) {
                // use closes the stream even if compress throws, so the MediaStore entry is not
                // left open.
                os.use {
                    val bitmap = getBitmapFromMipmap(mipmapResId)
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it)
                    ToastUtils.show("保存本地成功")
                }
            } else {
                ToastUtils.show("保存本地失败")
            }
        } else {
            ToastUtils.show("保存本地失败")
        }
    }

    /**
     * Android 9 及以下方式：直接写入 Downloads 目录（需要存储权限）。
     */
    private fun saveViaFileApi() {
        val downloadDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The file name is the UUID set in saveImage, so the name chosen before the permission
        // prompt is the one written after it; .png lets gallery and file apps see an image.
        val file = File(downloadDir, "$fileName.png")
        try {
            // 从 mipmap 资源复制到下载目录
            val bitmap = getBitmapFromMipmap(mipmapResId)
            if (bitmap != null) {
                // FileOutputStream reports an unwritable path as FileNotFoundException, a subclass
                // of IOException, so the catch below handles it.
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    ToastUtils.show("保存本地成功")
                }
            } else {
                ToastUtils.show("保存本地失败")
            }
        } catch (e: IOException) {
            ToastUtils.show("保存本地失败: ${e.message}")
        }
    }

    // =====================================================================
    // 权限回调（保存到本地时使用 storagePermissionRequestCode）
    // =====================================================================

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, so the save runs when the first requested permission
        // is granted.
        if (requestCode == storagePermissionRequestCode && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            saveViaFileApi()
        }
    }

    // =====================================================================
    // 常量
    // =====================================================================

    companion object {
        /**
         * This shared code ties the permission request in saveImage to this result callback.
         */
        const val storagePermissionRequestCode = 19999
    }

    override fun setLayoutId(): Int = R.layout.activity_qczs_details

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This pads the top bar so its content sits below the status bar.
        StatusBarHelper.applyTopPaddingToStatusBar(this, findViewById<RelativeLayout>(R.id.rl_qczs_top))

        findViewById<ImageView>(R.id.iv_qczs_back).setOnClickListener { finish() }

        // Each tap runs the whole save flow again with a new file name.
        findViewById<TextView>(R.id.tv_qczs_save_local).setOnClickListener { saveImage() }
    }
}
