// Stand-in for Tencent's MMKV (com.tencent:mmkv), whose initialize loads a native library: only
// initialize(context), which creates the store's root folder and returns its path.
package com.tencent.mmkv

import android.content.Context
import java.io.File

class MMKV {
    companion object {
        @JvmStatic
        fun initialize(context: Context): String = File(context.filesDir, "mmkv").apply { mkdirs() }.absolutePath
    }
}
