/*
 * Loads one page of orders from RanvasRepository on creation, showing the progress bar for the
 * length of the request, and feeds the page's items to OrderAdapter. The adapter's callback routes
 * an order to pay, which opens http(s) checkout links in PaymentWebActivity and hands any other
 * link to whichever app can view it.
 */
package com.eltarix.app.ui.orders

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltarix.app.data.net.Order
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.databinding.ActivityOrdersBinding
import com.eltarix.app.ui.pay.PaymentWebActivity
import kotlinx.coroutines.launch

/**
 * 我的订单：列出订单，待支付且有支付链接的订单可继续支付。
 */
class OrdersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOrdersBinding
    private val repo = RanvasRepository()
    /**
     * Built with the activity so its lambda can call pay; onCreate attaches it to the
     * RecyclerView.
     */
    private val adapter = OrderAdapter { order -> pay(order) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvOrders.layoutManager = LinearLayoutManager(this)
        binding.rvOrders.adapter = adapter
        loadOrders()
    }

    private fun loadOrders() {
        binding.progressBar.visibility = View.VISIBLE
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so views can be updated directly after the suspend call.
        lifecycleScope.launch {
            val result = repo.getOrders()
            binding.progressBar.visibility = View.GONE
            result.onSuccess { page ->
                adapter.submitList(page.items)
                // An empty page and a failed load both show tvEmpty; only a failure also shows a
                // toast.
                binding.tvEmpty.visibility = if (page.items.isEmpty()) View.VISIBLE else View.GONE
            }.onFailure {
                binding.tvEmpty.visibility = View.VISIBLE
                toast(it.message ?: "订单加载失败")
            }
        }
    }

    /** 与会员页一致：http(s) 支付链接在应用内支付页打开，其余交给能处理它的应用。 */
    private fun pay(order: Order) {
        // A null link becomes empty, fails both scheme checks and falls to ACTION_VIEW; if no app
        // can open it, startActivity throws and the toast is shown instead.
        val url = order.provider_checkout_url.orEmpty()
        if (url.startsWith("http://") || url.startsWith("https://")) {
            PaymentWebActivity.start(this, url)
            return
        }
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            .onFailure { toast("无法打开支付页面") }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
