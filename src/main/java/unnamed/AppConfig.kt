package unnamed

/**
 * The user's privacy consent, kept with SpUtils.
 */
object AppConfig {
    private const val KEY_AGREED = "privacy_agreed"

    /**
     * False until setAgreed(true) is stored, so a fresh install starts unagreed.
     */
    fun isAgreed(): Boolean = SpUtils.getBoolean(KEY_AGREED)

    fun setAgreed(agreed: Boolean) = SpUtils.putBoolean(KEY_AGREED, agreed)

    fun isPrivacyAgreed(): Boolean = isAgreed()
}
