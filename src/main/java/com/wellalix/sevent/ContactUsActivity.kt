package com.wellalix.sevent

/**
 * Shows the contact us page in the same web screen as the terms.
 */
class ContactUsActivity : TermsConditions() {
    override val url = "https://www.terms-page.example/contact-us"
}
