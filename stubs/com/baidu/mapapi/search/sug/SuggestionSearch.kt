// Stand-in for the Baidu search SDK's place suggestion service: matches the keyword against the
// place names of PLACES in the option's city ("北京" and "北京市" are one city) and answers at once.
package com.baidu.mapapi.search.sug

import com.baidu.mapapi.model.LatLng

class SuggestionSearch private constructor() {
    private var listener: OnGetSuggestionResultListener? = null

    fun setOnGetSuggestionResultListener(listener: OnGetSuggestionResultListener) {
        this.listener = listener
    }

    fun requestSuggestion(option: SuggestionSearchOption): Boolean {
        val city = option.city?.removeSuffix("市")
        listener?.onGetSuggestionResult(SuggestionResult(PLACES.filter {
            it.city.removeSuffix("市") == city && it.key.contains(option.keyword, true)
        }))
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance() = SuggestionSearch()
    }
}

class SuggestionSearchOption {
    var city: String? = null
        private set
    var keyword = ""
        private set

    fun city(city: String?) = apply { this.city = city }

    fun keyword(keyword: String) = apply { this.keyword = keyword }
}

class SuggestionResult(val allSuggestions: List<SuggestionInfo>) {
    class SuggestionInfo(val key: String, val city: String, val district: String, val pt: LatLng)
}

fun interface OnGetSuggestionResultListener {
    fun onGetSuggestionResult(result: SuggestionResult)
}
