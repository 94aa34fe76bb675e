/*
 * Stores the user's acceptance as a boolean preference. A missing value counts as not accepted,
 * and nothing here clears the value once it is marked.
 */
package mobi.selrelin.common

import app.util.PreferenceUtils

/**
 * Whether the user has accepted the service agreement and privacy policy, kept under
 * PreferenceUtils.KEY_AGREE_PROTOCOL.
 */
object PrivacyAgreement {

    @JvmStatic
    fun isAgreed(): Boolean = PreferenceUtils.getBoolean(PreferenceUtils.KEY_AGREE_PROTOCOL, false)

    @JvmStatic
    fun markAgreed() {
        PreferenceUtils.putValue(PreferenceUtils.KEY_AGREE_PROTOCOL, true)
    }
}
