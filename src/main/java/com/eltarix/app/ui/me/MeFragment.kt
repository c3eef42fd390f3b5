/*
 * Builds the profile tab. On view creation it wires each menu row to a dialog, an activity or a
 * bottom-navigation switch. It then fetches the user, the work count and the app config from the
 * repository on the view lifecycle scope. Fetched users pass through bindUser, which fills the
 * header, quota and membership widgets and caches the user in identity, which the nickname editor
 * and the invite dialogs later read. The binding exists only between onCreateView and
 * onDestroyView, so all view work runs in coroutines tied to the view lifecycle.
 */
package com.eltarix.app.ui.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.eltarix.app.R
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.data.net.User
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.FragmentMeBinding
import com.eltarix.app.ui.LoginActivity
import com.eltarix.app.ui.membership.MembershipActivity
import com.eltarix.app.ui.orders.OrdersActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class MeFragment : Fragment() {

    /**
     * Set to null in onDestroyView so the fragment does not keep the destroyed view tree; binding
     * throws if it is read outside the view's lifetime.
     */
    private var _binding: FragmentMeBinding? = null
    private val binding get() = checkNotNull(_binding)

    private val repo = RanvasRepository()
    /**
     * Holds the last user passed to bindUser and stays null until getMe or a profile or avatar
     * update succeeds, so editName starts empty and showInvite reports the code as pending until
     * then.
     */
    private var identity: User? = null

    /**
     * Registered at field initialisation because result launchers must be registered before the
     * fragment starts; a cancelled pick delivers null and uploads nothing.
     */
    private val pickAvatar =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let { uploadAvatar(it) }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnLogout.setOnClickListener { logout() }

        // 头像：点击 → 从相册选择并上传
        binding.ivAvatar.setOnClickListener { pickAvatar.launch("image/*") }
        binding.btnEdit.setOnClickListener { editName() }

        // 会员卡片 / 去开通 → 会员中心
        binding.cardMembership.setOnClickListener { openMembership() }
        binding.btnOpenVip.setOnClickListener { openMembership() }

        // 菜单（整行可点）
        binding.rowWorks.setOnClickListener { switchTab(R.id.nav_history) }
        binding.rowOrders.setOnClickListener {
            startActivity(Intent(requireContext(), OrdersActivity::class.java))
        }
        // 下载管理：跳到系统下载页
        binding.rowDownloads.setOnClickListener { openDownloads() }
        // 分销中心：是否显示由应用配置决定
        binding.rowDistribution.setOnClickListener { showDistribution() }
        // 邀请好友：显示邀请链接
        binding.rowInvite.setOnClickListener { showInvite() }
        binding.rowAcademy.setOnClickListener { switchTab(R.id.nav_academy) }
        binding.rowAbout.setOnClickListener { showAbout() }

        // The three loads run at the same time; each one touches only its own views on success,
        // and failures are ignored without a message.
        loadUser()
        loadWorkCount()
        applyConfig()
    }

    private fun applyConfig() {
        // If the config request fails, the row keeps the visibility set in the layout.
        viewLifecycleOwner.lifecycleScope.launch {
            repo.getAppConfig().onSuccess { cfg ->
                binding.rowDistribution.visibility =
                    if (cfg.distribution_enabled) View.VISIBLE else View.GONE
            }
        }
    }

    private fun loadUser() {
        viewLifecycleOwner.lifecycleScope.launch {
            repo.getMe().onSuccess { me ->
                me.identity?.let { bindUser(it) }
            }
        }
    }

    private fun loadWorkCount() {
        viewLifecycleOwner.lifecycleScope.launch {
            // limit = 1 keeps the response small, since only the total field is shown.
            repo.getMyImages(offset = 0, limit = 1).onSuccess { r ->
                binding.tvWorkCount.text = r.total.toString()
            }
        }
    }

    private fun bindUser(user: User) {
        // Cached before the views are filled, so later dialogs use the same user that is on
        // screen.
        identity = user
        binding.tvUsername.text = user.name.ifBlank { "用户" }
        val vipLabel = if (user.isPremium) "高级会员" else "普通用户"
        // Phone takes priority over email, and blank values count as missing; for example, phone
        // "" and email "a@b" shows "a@b".
        val contact = user.phone?.takeIf { it.isNotBlank() } ?: user.email.takeIf { it.isNotBlank() }
        binding.tvEmail.text = if (contact != null) "$vipLabel · $contact" else vipLabel

        // 头像：有图显示真实头像，无图显示品牌占位
        Glide.with(binding.ivAvatar)
            .load(user.avatar_url?.toFullUrl())
            .circleCrop()
            .placeholder(R.drawable.bg_avatar_placeholder)
            .error(R.drawable.bg_avatar_placeholder)
            .into(binding.ivAvatar)

        // 每日图片配额：不限 → "不限"；否则"剩余次数"+进度条
        binding.tvQuota.text = if (user.image_daily_unlimited) "不限"
        else (user.image_daily_quota - user.image_daily_used).coerceAtLeast(0).toString()
        // The remaining daily count above is quota minus used, floored at 0, so quota 5 with 7
        // used shows 0; the paid balance is floored the same way.
        binding.tvPaidQuota.text = user.paid_quota_balance.coerceAtLeast(0).toString()
        // Shows the used share as a percentage, so 3 used of 10 gives 30; unlimited or
        // non-positive quotas show 0, which also avoids dividing by zero, and overuse is capped at
        // 100.
        binding.progressQuota.progress = if (user.image_daily_unlimited || user.image_daily_quota <= 0) 0
        else ((user.image_daily_used * 100f) / user.image_daily_quota).toInt().coerceIn(0, 100)

        // 按钮文字：会员 → 续费；普通 → 去开通
        binding.btnOpenVip.text = if (user.isPremium) "续费" else "去开通"
    }

    private fun openMembership() {
        MembershipActivity.start(requireContext())
    }

    private fun switchTab(itemId: Int) {
        activity?.findViewById<BottomNavigationView>(
            R.id.bottomNav
        )?.selectedItemId = itemId
    }

    // ---- 修改昵称 ----
    private fun editName() {
        val current = identity?.name ?: ""
        val input = EditText(requireContext()).apply {
            // Places the cursor after the prefilled name.
            hint = "请输入昵称"; setText(current); setSelection(text.length)
        }
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("修改昵称")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                val name = input.text.toString().trim()
                // Names that are empty after trimming are rejected here, but returning from the
                // listener still lets the dialog close.
                if (name.isEmpty()) { toast("昵称不能为空"); return@setPositiveButton }
                saveProfile(name)
            }.show()
    }

    private fun saveProfile(name: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Rebinds from the user the server returns, so the screen shows the saved name rather
            // than the typed text.
            repo.updateProfile(name = name).onSuccess { me -> me.identity?.let { bindUser(it) }; toast("资料已更新") }
                .onFailure { toast(it.message ?: "保存失败") }
        }
    }

    // ---- 上传头像 ----
    private fun uploadAvatar(uri: Uri) {
        viewLifecycleOwner.lifecycleScope.launch {
            val ctx = requireContext()
            // Reads on the IO dispatcher; a thrown exception and a null stream both end as null
            // bytes.
            val bytes = withContext(Dispatchers.IO) {
                runCatching { ctx.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            }
            if (bytes == null) { toast("读取图片失败"); return@launch }
            // Falls back to image/jpeg when the resolver reports no type; the part's file name
            // stays fixed whatever the real type is.
            val mime = ctx.contentResolver.getType(uri) ?: "image/jpeg"
            val part = MultipartBody.Part.createFormData(
                "avatar", "avatar.jpg", bytes.toRequestBody(mime.toMediaTypeOrNull())
            )
            toast("正在上传头像…")
            // The whole image is kept in memory as one byte array for the request body.
            repo.updateAvatar(part).onSuccess { me -> me.identity?.let { bindUser(it) }; toast("头像已更新") }
                .onFailure { toast(it.message ?: "头像上传失败") }
        }
    }

    /** 下载管理 → 系统下载页 */
    private fun openDownloads() {
        try {
            // Throws when no app handles this action; the catch turns that into a toast.
            startActivity(Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS))
        } catch (e: Exception) {
            toast("当前设备没有文件管理器")
        }
    }

    // ---- 分销中心 ----
    private fun showDistribution() {
        viewLifecycleOwner.lifecycleScope.launch {
            repo.getDistributionMe().onSuccess { m ->
                val code = m["invite_code"]?.toString()?.takeIf { it.isNotBlank() }
                    ?: identity?.invite_code?.takeIf { it.isNotBlank() }
                val link = code?.let(::inviteLink) ?: "暂未生成，请稍后再试"
                // Each amount is converted from cents by cents(); missing keys show ¥0.00.
                val msg = "邀请链接：$link" +
                    "\n\n累计佣金：${cents(m["earned_cents"])}" +
                    "\n可提现：${cents(m["available_cents"])}" +
                    "\n冻结中：${cents(m["frozen_cents"])}" +
                    "\n已提现：${cents(m["withdrawn_cents"])}"
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle("分销中心")
                    .setMessage(msg)
                    .setPositiveButton("复制邀请链接") { _, _ ->
                        copyText(link)
                        toast("邀请链接复制成功")
                    }
                    .setNegativeButton("关闭", null)
                    .show()
            }.onFailure {
                // Any request failure lands here, including a feature that is switched off on the
                // server.
                toast(it.message ?: "分销功能暂未开通")
            }
        }
    }

    // ---- 邀请好友（显示邀请链接）----
    private fun showInvite() {
        // Uses only the cached user, with no network call, so the result depends on a successful
        // earlier load.
        val code = identity?.invite_code?.takeIf { it.isNotBlank() }
        if (code == null) {
            toast("邀请码生成中，请稍后再试")
            return
        }
        val link = inviteLink(code)
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("邀请好友")
            .setMessage("邀请链接：$link\n\n好友通过链接注册后，你将获得分销佣金。")
            .setPositiveButton("复制邀请链接") { _, _ ->
                copyText(link)
                toast("邀请链接复制成功")
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    private fun inviteLink(code: String): String = "https://www.invite-host.example/?ref=$code"

    // ---- 关于千里马（版权 + 备案号，取自应用配置）----
    private fun showAbout() {
        viewLifecycleOwner.lifecycleScope.launch {
            var copyright = "丰盛千里马 · 让设计更简单"
            var icp = ""
            repo.getAppConfig().onSuccess { cfg ->
                if (cfg.copyright.isNotBlank()) copyright = cfg.copyright
                icp = cfg.icp
            }
            // The lookup can throw or return a null versionName; both cases use the hard-coded
            // fallback.
            val version = runCatching {
                requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
            }.getOrNull() ?: "1.0.22"
            // The ICP line is added only when it is not blank.
            val msg = "丰盛千里马 APP v$version\n\n$copyright" + if (icp.isNotBlank()) "\n$icp" else ""
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("关于千里马")
                .setMessage(msg)
                .setPositiveButton("知道了", null)
                .show()
        }
    }

    // 金额以分为单位，格式化为 "¥x.xx"
    private fun cents(value: Any?): String {
        // Map values are untyped, so numbers and numeric strings are accepted and anything else
        // counts as 0; for example, "1234" becomes ¥12.34.
        val amount = when (value) {
            is Number -> value.toDouble()
            is String -> value.toDoubleOrNull() ?: 0.0
            else -> 0.0
        }
        return String.format("¥%.2f", amount / 100.0)
    }

    private fun copyText(text: String) {
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE)
            as ClipboardManager
        // The label names the clip for the system; only the text is pasted.
        cm.setPrimaryClip(ClipData.newPlainText("eltarix", text))
    }

    private fun openBrowser(url: String) {
        runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.onFailure {
            toast("无法打开支付页面")
        }
    }

    /** 退出登录 */
    private fun logout() {
        // Clears the session cookies before leaving; the new-task flags drop the current back
        // stack, so Back cannot return to this screen.
        ApiClient.clearCookies()
        Toast.makeText(requireContext(), "已退出登录", Toast.LENGTH_SHORT).show()
        startActivity(Intent(requireContext(), LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        activity?.finish()
    }

    /**
     * requireContext throws when the fragment is detached, so this must be called only while it is
     * attached.
     */
    private fun toast(msg: String) =
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()

    // 从子页面返回刷新用户信息（会员/次数/资料）+ 作品数
    override fun onResume() { super.onResume(); loadUser(); loadWorkCount() }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
