/*
 * Lists enabled membership and recharge products, places an order for the chosen one, and then
 * brings the buyer to the payment. When a product is tapped, requestBuy picks a provider and calls
 * checkout. checkout hands the new order to awaitPaymentUrl, which refetches the order until it
 * carries a payment code or image. That result goes to presentPayment, which opens Alipay, an
 * in-app web page or a QR dialog, and watchPayment then polls the order until it is paid. The
 * methods list is filled by a separate coroutine, so a tap before it loads goes straight to the
 * "wechat" provider.
 */
package com.eltarix.app.ui.membership

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.JsonPrimitive
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.eltarix.app.data.net.Order
import com.eltarix.app.data.net.PaymentMethod
import com.eltarix.app.data.net.Product
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.databinding.ActivityMembershipBinding
import com.eltarix.app.databinding.DialogPaymentBinding
import com.eltarix.app.databinding.ItemProductBinding
import com.eltarix.app.ui.pay.PaymentWebActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 高级会员页：展示会员权益 + 充值套餐列表（含高级会员），选套餐→选支付方式→弹支付页。
 *
 * - 支付成功判定以「订单状态 = paid」为准。
 * - 由轮询（3s × 100 次 ≈ 5 分钟）发现 paid 后给出开通提示。
 */
class MembershipActivity : AppCompatActivity() {

    /**
     * Builds a plain explicit intent, so the activity takes no extras and loads everything itself.
     */
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MembershipActivity::class.java))
        }
    }

    private lateinit var binding: ActivityMembershipBinding
    private val repo = RanvasRepository()
    /**
     * Each row's buy button passes its bound Product into requestBuy.
     */
    private val adapter = ProductAdapter { product -> requestBuy(product) }
    /**
     * Stays empty until loadPaymentMethods succeeds, and stays empty for good if that request
     * fails.
     */
    private var methods: List<PaymentMethod> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMembershipBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvProducts.layoutManager = LinearLayoutManager(this)
        binding.rvProducts.adapter = adapter

        // These start three independent coroutines, and their results may arrive in any order.
        loadCurrentTier()
        loadProducts()
        loadPaymentMethods()
    }

    /** 查个人主页展示当前身份（仅展示，不参与鉴权） */
    private fun loadCurrentTier() {
        lifecycleScope.launch {
            // On failure or a null identity the tier label keeps whatever text the layout gave it.
            repo.getMe().onSuccess { me ->
                me.identity?.let { id ->
                    binding.tvCurrentTier.text = if (id.isPremium) "当前身份：高级会员" else "当前身份：普通用户"
                }
            }
        }
    }

    private fun loadProducts() {
        binding.progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            repo.getProducts().onSuccess { products ->
                binding.progressBar.visibility = View.GONE
                // Premium subscriptions come before every other type, and sort_order only breaks
                // ties within each group. For example, a premium item with sort_order 5 still
                // comes before a recharge item with sort_order 1.
                val list = products.items.filter { it.enabled }
                    .sortedWith(
                        compareBy(
                            { if (it.type == "premium_subscription") 0 else 1 },
                            { it.sort_order },
                        )
                    )
                adapter.submitList(list)
                binding.tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.rvProducts.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            }.onFailure {
                // The list's own visibility is left unchanged here, so a list from an earlier load
                // could still show under the empty label.
                binding.progressBar.visibility = View.GONE
                binding.tvEmpty.visibility = View.VISIBLE
                toast(it.message ?: "套餐加载失败")
            }
        }
    }

    private fun loadPaymentMethods() {
        lifecycleScope.launch {
            // Disabled methods are dropped here, so the chooser and the dialog index both see only
            // enabled ones.
            repo.getPaymentMethods().onSuccess { methods = it.items.filter { m -> m.enabled } }
        }
    }

    private fun requestBuy(product: Product) {
        if (methods.isEmpty()) {
            checkout(product, "wechat")
            return
        }
        // Each label falls back to name and then to id, so every enabled method gets a visible
        // entry.
        val names = methods.map { it.label ?: it.name ?: it.id }.toTypedArray()
        MaterialAlertDialogBuilder(this)
            .setTitle("选择支付方式")
            .setItems(names) { _, which -> methods.getOrNull(which)?.let { checkout(product, it.id) } }
            .show()
    }

    private fun checkout(product: Product, provider: String) {
        binding.progressBar.visibility = View.VISIBLE
        lifecycleScope.launch {
            repo.checkout(product.id, provider).onSuccess { result ->
                val order = result.order
                // A successful call without an order is treated as a failed checkout.
                if (order == null) {
                    binding.progressBar.visibility = View.GONE
                    toast("下单失败，请稍后重试")
                } else {
                    // The progress bar stays visible, because awaitPaymentUrl is the one that
                    // hides it on every exit path.
                    awaitPaymentUrl(order)
                }
            }.onFailure {
                binding.progressBar.visibility = View.GONE
                toast(it.message ?: "下单失败")
            }
        }
    }

    /** 轮询订单：内存中若已有支付链接直接展示，否则重新拉取订单等待支付链接写入。 */
    private fun awaitPaymentUrl(first: Order) {
        lifecycleScope.launch {
            // The first pass checks the order returned by checkout, before any refetch.
            var current = first
            var tries = 0
            while (isActive) {
                // An order already marked paid ends the flow with a success toast, and no payment
                // is shown.
                if (current.status == "paid") {
                    binding.progressBar.visibility = View.GONE
                    toast("支付成功，${current.product_name ?: "套餐"}已开通")
                    return@launch
                }
                val code = payCode(current)
                val img = payImage(current)
                // Either a code or an image URL is enough to show the payment and start watching
                // for paid status.
                if (code.isNotBlank() || img != null) {
                    binding.progressBar.visibility = View.GONE
                    presentPayment(current, code, img)
                    watchPayment(current)
                    return@launch
                }
                // The 20th refetch is still checked above before the loop ends.
                if (++tries > 20) break
                // With 20 refetches at 1.5 s each, the total wait is about 30 seconds before
                // giving up.
                delay(1500)
                // When a refetch fails or returns no order, the previous order is kept and checked
                // again.
                repo.getOrder(current.id).onSuccess { env -> env.order?.let { current = it } }
            }
            binding.progressBar.visibility = View.GONE
            toast("支付链接生成中，请稍后在「我的订单」继续支付")
        }
    }

    private fun xunhupayQr(order: Order): String? {
        // Only a JSON primitive entry is read, and a failed or blank read becomes null.
        return (order.metadata?.get("xunhupay_qrcode") as? JsonPrimitive)
            ?.let { runCatching { it.asString }.getOrNull() }
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * For xunhupay orders, a QR value that does not start with "http" is the code content itself.
     * Otherwise the checkout URL is used, or an empty string when there is none.
     */
    internal fun payCode(order: Order): String {
        val isXunhu = order.provider?.contains("xunhupay") == true
        val qr = xunhupayQr(order)
        if (isXunhu && qr != null && !qr.startsWith("http")) return qr
        return order.provider_checkout_url.orEmpty()
    }

    /**
     * A xunhupay QR value starting with "http" is treated as an image to load. So for such an
     * order payCode returns the checkout URL and payImage returns the QR value.
     */
    internal fun payImage(order: Order): String? {
        val isXunhu = order.provider?.contains("xunhupay") == true
        val qr = xunhupayQr(order)
        return if (isXunhu && qr != null && qr.startsWith("http")) qr else null
    }

    /**
     * 根据 provider + scheme 选择展示方式：支付宝 scheme 调起支付宝，
     * 非微信的 http(s) 链接在应用内打开，其余（含微信）弹出二维码对话框。
     */
    internal fun presentPayment(order: Order, code: String, imageUrl: String?) {
        val isWechat = order.provider?.contains("wechat") == true || code.startsWith("weixin://")
        // The checkout URL wins, and the code is used only when that URL is blank.
        val target = order.provider_checkout_url.orEmpty().ifBlank { code }
        val scheme = runCatching { Uri.parse(target).scheme?.lowercase() }.getOrNull()
        if (!isWechat && (scheme == "alipay" || scheme == "alipays" || scheme == "alipayqr")) {
            // If Alipay cannot be opened, the flow continues, and because an alipay scheme is not
            // http it lands in the dialog.
            if (openAlipayApp(target)) {
                toast("已打开支付宝，请确认金额并输入支付密码")
                return
            }
        }
        // WeChat links are kept out of the web page and always reach the dialog.
        if (!isWechat && (target.startsWith("http://") || target.startsWith("https://"))) {
            // 应用内 WebView 打开支付页，代替弹窗。
            PaymentWebActivity.start(this, target)
            return
        }
        showPayDialog(code, imageUrl, target, isWechat)
    }

    /** 用支付链接直接唤起支付宝 App；失败时再用普通 VIEW 打开链接。 */
    private fun openAlipayApp(url: String): Boolean {
        if (url.isBlank()) return false
        // This handles intent: URIs. If parsing fails, a browsable VIEW intent for the raw URL is
        // used instead.
        val parsed = runCatching { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) }.getOrNull()
        val direct = runCatching {
            // Pinning the package makes startActivity throw when Alipay is missing, and
            // runCatching turns that into false.
            startActivity(
                (parsed ?: Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
                    .setPackage("com.eg.android.AlipayGphone")
            )
        }.isSuccess
        if (direct) return true

        // The second attempt has no package, so any app that handles the link may open it.
        return runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }.isSuccess
    }

    /** 唤起微信：优先按 intent URI 解析并限定微信包名，失败再用普通 VIEW 打开。 */
    private fun openWeChat(url: String): Boolean {
        if (url.isBlank()) return false

        // setFlags replaces any flags that came from the parsed URI with just NEW_TASK.
        val parsed = runCatching { Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply { addCategory(Intent.CATEGORY_BROWSABLE); setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) } }
            .getOrNull()
        val sentWithParsed = runCatching {
            startActivity((parsed ?: Intent(Intent.ACTION_VIEW, Uri.parse(url))).setPackage("com.tencent.mm"))
        }.isSuccess
        if (sentWithParsed) return true

        // This is the same unpinned fallback as in openAlipayApp, and it returns false only if no
        // app accepts the link.
        return runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }.isSuccess
    }

    /** 展示二维码 + 主按钮（微信跳微信 / 支付宝开支付页）+ 复制。 */
    private fun showPayDialog(code: String, imageUrl: String?, target: String, isWechat: Boolean) {
        val pb = DialogPaymentBinding.inflate(layoutInflater)
        pb.tvHint.text = if (isWechat) "请使用另一台手机扫描上方二维码完成支付" else "请扫码完成支付"
        // A remote image takes priority. If qrBitmap fails, the image view is simply left empty.
        if (imageUrl != null) {
            Glide.with(this).load(imageUrl).into(pb.ivQr)
        } else {
            qrBitmap(code, 640)?.let { pb.ivQr.setImageBitmap(it) }
        }
        pb.btnOpenPay.text = if (isWechat) "打开微信" else "打开支付页"
        pb.btnOpenPay.setOnClickListener {
            if (isWechat) {
                // The button uses the code when target is blank.
                val wechatUrl = target.ifBlank { code }
                if (openWeChat(wechatUrl)) {
                    toast("已跳转微信，请确认金额并输入支付密码")
                } else {
                    toast("未唤起微信，请用另一台手机扫描二维码完成支付")
                }
            } else if (target.startsWith("http://") || target.startsWith("https://")) {
                PaymentWebActivity.start(this, target)
            } else {
                val opened = openAlipayApp(target)
                if (!opened) toast("未找到可打开的支付应用")
            }
        }
        // This copies target, which is the checkout URL or, if that is blank, the code.
        pb.btnCopy.setOnClickListener { copyText(target); toast("支付链接已复制") }

        MaterialAlertDialogBuilder(this)
            .setTitle(if (isWechat) "微信扫码支付" else "扫码支付")
            .setView(pb.root)
            .setNegativeButton("关闭", null)
            .show()
    }

    /** 支付后轮询服务端订单状态（最多约 5 分钟），paid 即成功；返回 app 后可感知。 */
    internal fun watchPayment(order: Order) {
        lifecycleScope.launch {
            var tries = 0
            // At most 100 polls 3 s apart, about 5 minutes in total, and the first poll waits
            // before it runs.
            while (isActive && tries < 100) {
                delay(3000)
                tries += 1
                // A failed fetch still uses up one of the 100 tries.
                val latest = repo.getOrder(order.id).getOrNull()?.order
                if (latest != null) {
                    if (latest.status == "paid") {
                        toast("支付成功，${latest.product_name ?: "套餐"}已开通")
                        // The tier label is refreshed so the new membership shows without
                        // reopening the page.
                        loadCurrentTier()
                        return@launch
                    }
                    // Expired and cancelled orders end polling without any message.
                    if (latest.status == "expired" || latest.status == "cancelled") return@launch
                }
            }
        }
    }

    private fun qrBitmap(content: String, size: Int): Bitmap? {
        // Any exception while encoding or drawing gives null, and callers then skip setting the
        // image.
        return runCatching {
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    // Pixels are stored row-major. With size 640, the pixel at x=3, y=2 goes to
                    // index 2*640+3 = 1283.
                    pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
                // The stride equals size because every row is fully packed.
                setPixels(pixels, 0, size, 0, 0, size, size)
            }
        }.getOrNull()
    }

    private fun copyText(text: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("支付链接", text))
    }

    internal fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    // ---------------- RecyclerView Adapter ----------------

    private class ProductAdapter(private val onBuy: (Product) -> Unit) :
        ListAdapter<Product, ProductAdapter.VH>(object : DiffUtil.ItemCallback<Product>() {
            // Rows are matched by product id, and contents are compared with ==.
            override fun areItemsTheSame(oldItem: Product, newItem: Product) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Product, newItem: Product) = oldItem == newItem
        }) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val p = getItem(position)
            val b = holder.b
            b.tvName.text = p.name
            b.tvType.text = if (p.type == "premium_subscription") "会员" else "额度"
            // Prices are kept in cents, so 1990 shows as ¥19.90.
            b.tvPrice.text = String.format("¥%.2f", p.amount_cents / 100.0)

            val feat = mutableListOf<String>()
            // Quota and duration lines are added only for positive values, before any listed
            // features.
            if (p.quota_amount > 0) feat += "· 赠送 ${p.quota_amount} 张额度"
            if (p.duration_days > 0) feat += "· 有效期 ${p.duration_days} 天"
            feat += p.featureList().map { "· $it" }
            b.tvFeatures.text = feat.joinToString("\n")
            // With no quota, no duration and no features, the features view is hidden.
            b.tvFeatures.visibility = if (feat.isEmpty()) View.GONE else View.VISIBLE

            // The listener is set again on every bind, so a recycled row always buys the product
            // it currently shows.
            b.btnBuy.setOnClickListener { onBuy(p) }
            b.btnBuy.text = "立即开通"
        }

        class VH(val b: ItemProductBinding) : RecyclerView.ViewHolder(b.root)
    }
}
