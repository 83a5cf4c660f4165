// Stand-in for the Baidu navigation SDK's guidance logic bases: a context holding one model per class
// (made on first ask) and the service base that runs API-center calls against it.
package com.baidu.navisdk.pronavi.logic.base

import com.baidu.navisdk.apicenter.Api
import com.baidu.navisdk.apicenter.Result

open class RGBaseLogicContext {
    private val models = HashMap<Class<*>, Any>()

    fun <T : Any> getModel(type: Class<T>): T = type.cast(models.getOrPut(type) { type.newInstance() })!!
}

abstract class RGBaseLogicService<C : RGBaseLogicContext>(@JvmField protected val logicContext: C) {
    abstract fun execute(api: Api): Result?

    abstract fun getFuncName(): String
}
