/*
 * Immutable data class of site-wide settings: branding text and image URLs, account and
 * registration flags, home banners, login methods and membership copy.
 */
package com.eltarix.app.data.net

/**
 * Every parameter has a default, so AppConfig() builds an empty config with blank strings, false
 * flags, no banners, default LoginMethods and a null membership_dialog.
 */
data class AppConfig(
    val site_name: String = "",
    val seo_title: String = "",
    val logo_light_url: String = "",
    val logo_dark_url: String = "",
    val favicon_url: String = "",
    val icp: String = "",
    val police_beian: String = "",
    val admin_path: String = "",
    val allow_registration: Boolean = false,
    val force_bind_phone: Boolean = false,
    val force_bind_email: Boolean = false,
    val distribution_enabled: Boolean = false,
    val copyright: String = "",
    val home_banners: List<HomeBanner> = emptyList(),
    val login_methods: LoginMethods = LoginMethods(),
    val membership_copy: String = "",
    val membership_dialog: MembershipDialog? = null,
    val registration_email_verification: Boolean = false,
    val members_only_quota: Boolean = false,
)
