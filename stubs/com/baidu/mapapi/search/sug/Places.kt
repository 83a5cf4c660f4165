// Stand-in for the search service's place data: a few places in Beijing, Shanghai, Chengdu and Hangzhou.
package com.baidu.mapapi.search.sug

import com.baidu.mapapi.model.LatLng

private fun place(key: String, city: String, district: String, lat: Double, lng: Double) =
    SuggestionResult.SuggestionInfo(key, city, district, LatLng(lat, lng))

internal val PLACES = listOf(
    place("天安门广场", "北京市", "东城区", 39.9087, 116.3975),
    place("故宫博物院", "北京市", "东城区", 39.9163, 116.3972),
    place("颐和园", "北京市", "海淀区", 39.9999, 116.2755),
    place("北京西站", "北京市", "丰台区", 39.8949, 116.3215),
    place("北京南站", "北京市", "丰台区", 39.8652, 116.3786),
    place("外滩", "上海市", "黄浦区", 31.2400, 121.4900),
    place("东方明珠", "上海市", "浦东新区", 31.2397, 121.4998),
    place("上海虹桥站", "上海市", "闵行区", 31.1942, 121.3203),
    place("春熙路", "成都市", "锦江区", 30.6570, 104.0810),
    place("宽窄巷子", "成都市", "青羊区", 30.6697, 104.0556),
    place("成都东站", "成都市", "成华区", 30.6296, 104.1414),
    place("西湖", "杭州市", "西湖区", 30.2431, 120.1500),
    place("杭州东站", "杭州市", "上城区", 30.2910, 120.2128)
)
