package com.eltarix.app

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.data.net.Order
import com.eltarix.app.ui.membership.MembershipActivity
import com.eltarix.app.ui.orders.OrderAdapter
import com.eltarix.app.ui.orders.OrdersActivity
import com.eltarix.app.ui.pay.PaymentWebActivity
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/** Jobs 13 and 14: membership purchase and orders. Billing stays unpaid unless the test pays. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    private fun RecyclerView.rows(): List<View> {
        measure(0, 0); layout(0, 0, 1080, 20000)
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun buy(page: MembershipActivity, row: Int, method: Int) {
        waitUntil { ReflectionHelpers.getField<List<*>>(page, "methods").isNotEmpty() }
        page.view<RecyclerView>(R.id.rvProducts).rows()[row].findViewById<View>(R.id.btnBuy)!!.performClick()
        val choose = ShadowDialog.getLatestDialog() as AlertDialog
        choose.listView.performItemClick(null, method, 0)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun buyingMakesAnUnpaidOrderThatOnlyTestCodePays() {
        val phone = signInNew()
        val page = Robolectric.buildActivity(MembershipActivity::class.java).setup().get()
        waitUntil { page.textOf(R.id.tvCurrentTier) == "当前身份：普通用户" }
        val products = page.view<RecyclerView>(R.id.rvProducts)
        waitUntil { products.rows().size == 3 }
        assertEquals(listOf("高级会员 · 年卡", "高级会员 · 月卡", "100 张额度包"), products.rows().map { it.text(R.id.tvName) })
        assertEquals("· 赠送 100 张额度\n· 不限时使用\n· 可叠加购买", products.rows()[2].text(R.id.tvFeatures))
        assertEquals("¥29.90", products.rows()[1].text(R.id.tvPrice))

        buy(page, 1, 0)
        var pay: android.content.Intent? = null
        waitUntil { page.nextStarted()?.also { pay = it } != null }
        assertEquals(PaymentWebActivity::class.java.name, pay!!.component?.className)
        val order = stub.ordersOf("u$phone").single()
        assertEquals("${ApiClient.BASE_URL}/pay/checkout/${order.get("id").asString}", pay!!.getStringExtra("extra_url"))
        Robolectric.buildActivity(PaymentWebActivity::class.java, pay).setup().get().click(R.id.btnBack)

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals("pending", stub.ordersOf("u$phone").single().get("status").asString)
        assertEquals("当前身份：普通用户", page.textOf(R.id.tvCurrentTier))
        val meCalls = stub.calls().count { it == "GET /api/auth/me" }
        synchronized(stub) { order.addProperty("status", "paid") }
        waitUntil { lastToast() == "支付成功，高级会员 · 月卡已开通" }
        waitUntil { stub.calls().count { it == "GET /api/auth/me" } > meCalls }

        buy(page, 2, 1)
        waitUntil { (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.ivQr) != null }
        val qr = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("请使用另一台手机扫描上方二维码完成支付", qr.findViewById<TextView>(R.id.tvHint)!!.text.toString())
        assertEquals("打开微信", qr.findViewById<TextView>(R.id.btnOpenPay)!!.text.toString())
        assertNotNull(qr.findViewById<ImageView>(R.id.ivQr)!!.drawable)

        val orders = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        val list = orders.view<RecyclerView>(R.id.rvOrders)
        waitUntil { list.rows().size == 2 }
        assertEquals(listOf("待支付", "已支付"), list.rows().map { it.text(R.id.tvStatus) })
        assertEquals(listOf("¥9.90", "¥29.90"), list.rows().map { it.text(R.id.tvAmount) })
        assertEquals(View.GONE, list.rows()[1].findViewById<View>(R.id.btnPay)!!.visibility)
        list.rows()[0].findViewById<View>(R.id.btnPay)!!.performClick()
        assertTrue(orders.nextStarted().dataString!!.startsWith("weixin://wxpay/"))
    }

    @Test
    fun ordersPageShowsTheEmptyViewWithoutOrders() {
        signInNew()
        val orders = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
        waitUntil { orders.shown(R.id.tvEmpty) }
        assertEquals(0, orders.view<RecyclerView>(R.id.rvOrders).adapter!!.itemCount)
    }

    @Test
    fun orderRowsLabelEachStatusAndOfferPayOnlyWhenPendingWithALink() {
        val context = RuntimeEnvironment.getApplication()
        context.setTheme(R.style.Theme_Eltarix)
        var paid: Order? = null
        val adapter = OrderAdapter { paid = it }
        val parent = FrameLayout(context)
        fun row(status: String, url: String? = "https://pay.example/1"): View {
            val holder = adapter.onCreateViewHolder(parent, 0)
            holder.bind(Order(id = status, status = status, amount_cents = 1999, provider_checkout_url = url, created_at = "2026-12-01T10:20:30.123Z"))
            return holder.itemView
        }
        val expected = mapOf("pending" to "待支付", "paid" to "已支付", "fulfilled" to "已支付", "failed" to "支付失败",
            "cancelled" to "已取消", "expired" to "已过期", "refunded" to "已退款", "weird" to "weird", "" to "未知状态")
        for ((status, label) in expected) assertEquals(label, row(status).text(R.id.tvStatus))
        assertEquals(context.getColor(R.color.eltarix_error), row("failed").findViewById<TextView>(R.id.tvStatus)!!.currentTextColor)
        assertEquals("2026-12-01 10:20:30", row("paid").text(R.id.tvDate))
        assertEquals("¥19.99", row("paid").text(R.id.tvAmount))
        assertEquals(View.GONE, row("pending", url = "").findViewById<View>(R.id.btnPay)!!.visibility)
        assertEquals(View.GONE, row("paid").findViewById<View>(R.id.btnPay)!!.visibility)
        row("pending").findViewById<View>(R.id.btnPay)!!.also { assertEquals(View.VISIBLE, it.visibility) }.performClick()
        assertEquals("pending", paid!!.id)
    }

    @Test
    fun paymentIsPresentedByProviderAndLink() {
        signInNew()
        val page = Robolectric.buildActivity(MembershipActivity::class.java).setup().get()
        val meta = JsonObject().apply { addProperty("xunhupay_qrcode", "QR-RAW-123") }
        val xunhu = Order(id = "x", provider = "xunhupay_wechat", provider_checkout_url = "https://pay.example/x", metadata = meta)
        assertEquals("QR-RAW-123", page.payCode(xunhu))
        assertNull(page.payImage(xunhu))
        val image = xunhu.copy(metadata = JsonObject().apply { addProperty("xunhupay_qrcode", "https://qr.example/x.png") })
        assertEquals("https://pay.example/x", page.payCode(image))
        assertEquals("https://qr.example/x.png", page.payImage(image))
        assertEquals("https://pay.example/y", page.payCode(Order(id = "y", provider = "alipay", provider_checkout_url = "https://pay.example/y")))

        page.presentPayment(Order(id = "a", provider = "alipay", provider_checkout_url = "alipays://platformapi/startapp?x=1"), "", null)
        assertEquals("已打开支付宝，请确认金额并输入支付密码", lastToast())
        assertEquals("com.eg.android.AlipayGphone", page.nextStarted().`package`)

        page.presentPayment(Order(id = "w", provider = "alipay_web", provider_checkout_url = "https://pay.example/w"), "https://pay.example/w", null)
        assertEquals(PaymentWebActivity::class.java.name, page.nextStarted().component?.className)

        page.presentPayment(Order(id = "v", provider = "wechat", provider_checkout_url = "https://pay.example/v"), "https://pay.example/v", null)
        assertNull(page.nextStarted())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("打开微信", dialog.findViewById<TextView>(R.id.btnOpenPay)!!.text.toString())
    }
}
