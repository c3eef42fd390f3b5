/*
 * Records one ledger entry: its type, its Int amount and the balance after it.
 */
package com.eltarix.app.data.net

data class LedgerEntry(
    val id: String = "",
    val type: String = "",
    val amount: Int = 0,
    val balance_after: Int = 0,
    val description: String? = null,
    val created_at: String? = null
)
