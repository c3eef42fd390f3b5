/*
 * Lists orders through ListAdapter, which diffs each submitted list with Diff so that only changed
 * rows are bound again. VH.bind formats the name, date, amount and a status label with its colour.
 * It shows a pay button, which passes the order to onPay, only for pending orders that have a
 * checkout URL.
 */
package com.eltarix.app.ui.orders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.eltarix.app.R
import com.eltarix.app.data.net.Order
import com.eltarix.app.databinding.ItemOrderBinding

class OrderAdapter(
    private val onPay: (Order) -> Unit
) : ListAdapter<Order, OrderAdapter.VH>(Diff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getItem(position))

    class Diff : DiffUtil.ItemCallback<Order>() {
        // Rows that share an id count as the same item, and a row rebinds when Order's equals
        // reports a difference.
        override fun areItemsTheSame(a: Order, b: Order): Boolean = a.id == b.id
        override fun areContentsTheSame(a: Order, b: Order): Boolean = a == b
    }

    inner class VH(private val b: ItemOrderBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(order: Order) {
            b.tvName.text = order.product_name?.takeIf { it.isNotBlank() } ?: "会员 / 积分订单"
            // Swaps T for a space and keeps at most 19 characters, which cuts anything after the
            // seconds of an ISO-style timestamp; null gives empty text.
            b.tvDate.text = (order.created_at ?: "").replace("T", " ").take(19)
            // amount_cents is in cents, so 12345 shows as ¥123.45.
            b.tvAmount.text = "¥%.2f".format(order.amount_cents / 100.0)

            // Three settled statuses share one paid label and colour. Unknown statuses show their
            // raw value, or a fixed fallback label when blank.
            val (statusText, colorRes) = when (order.status) {
                "pending" -> "待支付" to R.color.eltarix_accent
                "paid" -> "已支付" to R.color.eltarix_success
                "fulfilled" -> "已支付" to R.color.eltarix_success
                "completed" -> "已支付" to R.color.eltarix_success
                "failed" -> "支付失败" to R.color.eltarix_error
                "cancelled" -> "已取消" to R.color.eltarix_text_tertiary
                "expired" -> "已过期" to R.color.eltarix_text_tertiary
                "refunded" -> "已退款" to R.color.eltarix_text_secondary
                else -> (order.status.ifBlank { "未知状态" }) to R.color.eltarix_text_secondary
            }
            b.tvStatus.text = statusText
            b.tvStatus.setTextColor(ContextCompat.getColor(b.root.context, colorRes))

            val canPay = order.status == "pending" && !order.provider_checkout_url.isNullOrBlank()
            b.btnPay.visibility = if (canPay) android.view.View.VISIBLE else android.view.View.GONE
            b.btnPay.setOnClickListener { onPay(order) }
        }
    }
}
