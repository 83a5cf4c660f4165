package unnamed

/** Marks a field that holds a set of values. */
@Target(AnnotationTarget.FIELD)
annotation class Values

/** One option entry, held by RepeatableContainer. */
annotation class Option

/** Base of the configuration types. */
interface ConfigBase

/** Settings that a DialogConfig carries. */
interface DialogSettings

/** What a Provider hands out. */
interface ProviderContext
