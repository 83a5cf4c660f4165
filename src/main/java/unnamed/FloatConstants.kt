/*
 * Exposes the platform float limits, NaN and infinities both as getters read on each access and as
 * compile-time constants, plus a float's bit and byte width.
 */
package unnamed

object FloatConstants {
    val NaN: Float
        get() = Float.NaN

    val MIN_VALUE: Float
        get() = Float.MIN_VALUE

    val NEGATIVE_INFINITY: Float
        get() = Float.NEGATIVE_INFINITY

    val MAX_VALUE: Float
        get() = Float.MAX_VALUE

    val POSITIVE_INFINITY: Float
        get() = Float.POSITIVE_INFINITY


    const val SIZE_BITS  = java.lang.Float.SIZE
    const val BYTES = java.lang.Float.BYTES

    const val FLOAT_MAX = Float.MAX_VALUE
    const val FLOAT_POSITIVE_INFINITY = Float.POSITIVE_INFINITY
    const val FLOAT_NAN = Float.NaN
    /**
     * This is the smallest positive nonzero float, not the most negative value.
     */
    const val FLOAT_MIN = Float.MIN_VALUE
    const val FLOAT_NEGATIVE_INFINITY = Float.NEGATIVE_INFINITY
}
