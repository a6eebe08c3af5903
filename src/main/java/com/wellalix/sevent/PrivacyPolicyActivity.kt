package com.wellalix.sevent

/**
 * Shows the privacy policy page in the same web screen as the terms.
 */
class PrivacyPolicyActivity : TermsConditions() {
    override val url = "https://www.terms-page.example/privacy-policy"
}
