/*
 * Declares the read-only values a dialog configuration adds to ConfigBase, with a three-value
 * ParamKind enum.
 */
package unnamed

interface DialogConfig: ConfigBase {

    val name: String?
    
    val style: Int

    val isFullscreen: Boolean

    val isDimmed: Boolean

    val paramKind: ParamKind

    val settingsProperty: DialogSettings

    enum class ParamKind {
        INSTANCE, EXTENSION_RECEIVER, VALUE;
    }
}
