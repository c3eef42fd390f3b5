/*
 * Holds a user account with its role, tier and daily, monthly and total image quotas, and derives
 * premium status and the smallest remaining limited quota.
 */
package com.eltarix.app.data.net

data class User(
    val id: String = "",
    val name: String = "",
    val email: String = "",
    val phone: String? = null,
    val avatar_url: String? = null,
    val role: String = "user",
    val account_tier: String = "free",
    val enabled: Boolean = true,
    val premium_expires_at: String? = null,
    val invite_code: String? = null,
    val image_daily_quota: Int = 0,
    val image_daily_used: Int = 0,
    val image_daily_unlimited: Boolean = false,
    val image_monthly_quota: Int = 0,
    val image_monthly_used: Int = 0,
    val image_monthly_unlimited: Boolean = false,
    val image_total_quota: Int = 0,
    val image_total_used: Int = 0,
    val image_total_unlimited: Boolean = false,
    val paid_quota_balance: Int = 0,
    val created_at: String? = null,
) {
    /**
     * True for the premium tier and also for any admin, whatever account_tier says.
     */
    val isPremium: Boolean get() = account_tier == "premium" || role == "admin"
    /** 剩余免费额度（取有限额度中的最小剩余，全部无限时返回 null） */
    val freeQuotaRemaining: Int? get() {
        // Blocks flagged unlimited are dropped so they never cap the result.
        val blocks = listOf(
            Triple(image_daily_quota, image_daily_used, image_daily_unlimited),
            Triple(image_monthly_quota, image_monthly_used, image_monthly_unlimited),
            Triple(image_total_quota, image_total_used, image_total_unlimited),
        ).filter { !it.third }
        // Null means every block is unlimited, not that nothing remains.
        if (blocks.isEmpty()) return null
        // Overused blocks count as zero: daily 5/7 and monthly 100/40 give min(0, 60) = 0.
        return blocks.minOf { (q, u, _) -> (q - u).coerceAtLeast(0) }
    }
}
