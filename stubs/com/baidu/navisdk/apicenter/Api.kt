// Stand-in for the Baidu navigation SDK's API-center call (a function id with int parameters) and result.
package com.baidu.navisdk.apicenter

class Api(val functionId: Int, private val intParams: Map<String, Int> = emptyMap()) {
    fun getIntParam(name: String) = intParams[name] ?: 0
}

class Result
