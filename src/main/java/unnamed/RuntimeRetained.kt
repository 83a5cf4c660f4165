/*
 * Meta-annotation that applies only to annotation classes, is kept at runtime, and carries a
 * retention value that defaults to RUNTIME.
 */
package unnamed

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeRetained(
    val value: AnnotationRetention = AnnotationRetention.RUNTIME
)
