package com.wellalix.sevent

/**
 * Shows the about us page in the same web screen as the terms.
 */
class AboutUsActivity : TermsConditions() {
    override val url = "https://www.terms-page.example/about-us"
}
