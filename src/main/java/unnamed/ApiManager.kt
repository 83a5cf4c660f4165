package unnamed

import com.ralvitec.map.insight.R
import com.ralvitec.map.insight.base.BaseMapApp

/**
 * Addresses of the app's backend; the base url is the launch_api_base_url setting.
 */
object ApiManager {
    /**
     * Appended directly to the base url, which must therefore end with a slash.
     */
    const val AGREEMENT_LIST_PATH = "api/agreement/list"

    /** The agreement list. */
    fun getApiService(): String = BaseMapApp.CONTEXT.getString(R.string.launch_api_base_url) + AGREEMENT_LIST_PATH
}
