/*
 * Runs image tools against RanvasRepository: the user picks a tool chip, may upload an image that
 * is shrunk to a JPEG data URL, and taps run, which sends the request to text recognition, layer
 * splitting or a generation job that is then polled. State is kept per tool in the
 * "workbench_state" preferences under the keys prompt_, result_ and pending_, plus a cache file
 * holding the reference image. restoreState reads these back and resumes polling a pending job.
 * resultUrl and referenceDataUrl decide which image feeds the next run: an upload clears resultUrl
 * and a finished job sets it, so edits chain. startBusy and stopBusy wrap every request.
 */
package com.eltarix.app.ui.workbench

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.eltarix.app.R
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ActivityWorkbenchBinding
import com.eltarix.app.ui.chat.AIChatActivity
import com.eltarix.app.ui.viewer.ImageViewerActivity
import com.eltarix.app.util.GallerySaver
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope

/**
 * 图像工作台：按工具在本机记住提示词、结果图、参考图和进行中的任务，
 * 回到页面时恢复并继续轮询。
 */
class WorkbenchActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWorkbenchBinding
    /**
     * Current tool name; it selects the PRESETS entry, the NEED_IMAGE check, the prefs key suffix
     * and the reference file name.
     */
    private var tool: String = "AI 图像生成"
    /**
     * Last result or incoming image; run prefers it over referenceDataUrl, and the full-screen and
     * save buttons act only on it.
     */
    private var resultUrl: String? = null
    /**
     * At most one poll runs at a time: poll cancels the previous job, and onDestroy cancels the
     * current one.
     */
    private var pollingJob: Job? = null

    // 本机持久化：按工具记住 提示词 / 参考图 / 进行中任务 / 结果链接
    private val repo = RanvasRepository()
    /**
     * Lazy, because getSharedPreferences needs the Context that the activity only gets once it is
     * attached.
     */
    private val prefs by lazy { getSharedPreferences("workbench_state", Context.MODE_PRIVATE) }
    /**
     * The file name follows the current tool, like the prefs keys.
     */
    private val refFile get() = File(cacheDir, "wb_ref_$tool.txt") // 参考图 data url

    /**
     * Registered as a field initializer, so it is in place before the activity starts; a null uri
     * (picker dismissed) is ignored.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) loadLocalImage(uri)
    }

    // 这些工具需要先有一张图
    private val NEED_IMAGE = setOf("图生图", "智能抠图", "一键消除", "换背景", "智能扩图", "局部重绘",
        "高清放大", "图矢量化", "拆分图层", "文字识别")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWorkbenchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing or blank extra falls back to "AI 图像生成".
        tool = intent.getStringExtra(EXTRA_TOOL).orEmpty().ifBlank { "AI 图像生成" }
        binding.btnBack.setOnClickListener { finish() }
        binding.btnUpload.setOnClickListener { pickImage.launch("image/*") }
        binding.btnFull.setOnClickListener {
            // Does nothing until there is a result, so an uploaded reference alone never opens the
            // viewer.
            val u = resultUrl ?: return@setOnClickListener
            ImageViewerActivity.start(this, u)
        }
        binding.btnSave.setOnClickListener { saveResult() }
        binding.btnRun.setOnClickListener { run() }
        setupChips()
        // applyTool fills in the preset first, so that restoreState can then overwrite it with a
        // saved prompt.
        applyTool()

        // 带着图进来时直接显示该图，作为后续编辑的来源
        val incomingImage = intent.getStringExtra(EXTRA_IMAGE).orEmpty()
        if (incomingImage.isNotBlank()) {
            // The incoming image becomes resultUrl, so the next run uses it as its reference;
            // restoreState is skipped on this path, so no saved prompt or pending job is picked
            // up.
            resultUrl = incomingImage
            binding.ivPreview.visibility = View.VISIBLE
            binding.tvPreviewHint.visibility = View.GONE
            binding.btnSave.visibility = View.VISIBLE
            Glide.with(this).load(incomingImage).into(binding.ivPreview)
        } else {
            restoreState()
        }
    }

    /** 回到本工具时：恢复上次的提示词、结果图或参考图，并续接进行中的任务。 */
    private fun restoreState() {
        // A blank saved prompt is ignored, which leaves the preset from applyTool in place.
        prefs.getString("prompt_$tool", null)?.takeIf { it.isNotBlank() }
            ?.let { binding.etPrompt.setText(it) }
        // 上次存下的结果图链接；没有时退回到本地参考图
        val saved = prefs.getString("result_$tool", null)
        if (!saved.isNullOrBlank()) {
            resultUrl = saved
            binding.ivPreview.visibility = View.VISIBLE
            binding.tvPreviewHint.visibility = View.GONE
            binding.btnSave.visibility = View.VISIBLE
            Glide.with(this).load(saved).into(binding.ivPreview)
        } else runCatching { refFile.takeIf { it.exists() }?.readText() }.getOrNull()?.takeIf { it.isNotBlank() }?.let {
            referenceDataUrl = it
            binding.ivPreview.visibility = View.VISIBLE
            binding.tvPreviewHint.visibility = View.GONE
            Glide.with(this).load(it).into(binding.ivPreview)
        }
        // 上次还有任务在跑（生成中）：继续轮询把结果接管过来
        prefs.getString("pending_$tool", null)?.takeIf { it.isNotBlank() }?.let { id ->
            startBusy()
            // jobTool defaults to tool, which here is still the tool from the intent.
            poll(id)
        }
    }

    /**
     * Stores the text under the tool that is current when the activity pauses.
     */
    private fun rememberPrompt() {
        prefs.edit().putString("prompt_$tool", binding.etPrompt.text.toString()).apply()
    }

    override fun onPause() {
        super.onPause()
        rememberPrompt()
    }

    /** 进入工具时：设置标题并套用默认提示词。 */
    private fun applyTool() {
        // "无限画布" is not a chip but can arrive through the intent; it is titled "AI 画布".
        binding.tvTitle.text = if (tool == "无限画布") "AI 画布" else tool
        // A tool without a preset gets an empty editor.
        binding.etPrompt.setText(PRESETS[tool] ?: "")
    }

    /** 11 个工具 + AI 对话（跳转到对话界面）。 */
    private fun setupChips() {
        val tools = listOf(
            "AI 图像生成", "图生图", "高清放大", "换背景", "智能扩图", "智能抠图",
            "局部重绘", "一键消除", "图矢量化", "拆分图层", "文字识别",
            "AI 对话",
        )
        // Clearing first keeps repeated calls from duplicating chips.
        binding.chipRow.removeAllViews()
        tools.forEach { t ->
            val chip = TextView(this).apply {
                text = t
                textSize = 13f
                gravity = android.view.Gravity.CENTER
                setPadding(dp(14), dp(9), dp(14), dp(9))
                setTextColor(ContextCompat.getColor(this@WorkbenchActivity, R.color.eltarix_text_primary))
                background = ContextCompat.getDrawable(this@WorkbenchActivity, R.drawable.bg_chip_unselected)
                setOnClickListener { selectTool(t) }
            }
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.marginEnd = dp(8)
            binding.chipRow.addView(chip, lp)
        }
        highlightSelected()
    }

    private fun highlightSelected() {
        for (i in 0 until binding.chipRow.childCount) {
            val chip = binding.chipRow.getChildAt(i) as TextView
            // Chips are matched by their label, so a tool not in the list (such as "无限画布")
            // highlights no chip.
            val isSel = chip.text.toString() == tool
            chip.background = ContextCompat.getDrawable(
                this, if (isSel) R.drawable.bg_chip_gradient else R.drawable.bg_chip_unselected)
            chip.setTextColor(ContextCompat.getColor(this,
                if (isSel) android.R.color.white else R.color.eltarix_text_primary))
        }
    }

    private fun selectTool(name: String) {
        // tool is assigned before the chat branch, so after "AI 对话" opens the chat the workbench
        // keeps "AI 对话" as its tool and highlights that chip.
        tool = name
        if (name == "AI 对话") {
            AIChatActivity.start(this)
            highlightSelected()
            return
        }
        highlightSelected()
        binding.tvTitle.text = if (name == "无限画布") "AI 画布" else name
        // 换工具 → 新工具有非空默认提示词时替换编辑框内容
        PRESETS[name]?.takeIf { it.isNotBlank() }?.let {
            binding.etPrompt.setText(it)
        }
        // 需要图的工具：还没有上传过图就提醒
        if (name in NEED_IMAGE && referenceDataUrl == null && resultUrl == null) {
            toast("「$name」需要先上传一张图片")
        }
    }

    /** 本机选图：读取为 base64 data URL 作为参考图。 */
    private fun loadLocalImage(uri: Uri) {
        lifecycleScope.launch {
            // Decoding runs on IO; the UI updates below run back on the main thread in
            // lifecycleScope.
            val dataUrl = withContext(Dispatchers.IO) { uriToDataUrl(uri) }
            if (dataUrl == null) { toast("读取图片失败，请换一张试试"); return@launch }
            referenceDataUrl = dataUrl
            // Clearing resultUrl makes the new upload the next reference instead of an earlier
            // result.
            resultUrl = null
            // Write errors are ignored, and the file name follows the tool current at this moment.
            runCatching { refFile.also { it.parentFile?.mkdirs() }.writeText(dataUrl) } // 持久化参考图，下次回来直接显示
            // Dropping the saved result makes restoreState fall back to the reference file for
            // this tool.
            prefs.edit().remove("result_$tool").apply()
            binding.ivPreview.visibility = View.VISIBLE
            binding.tvPreviewHint.visibility = View.GONE
            binding.btnSave.visibility = View.GONE
            // The preview loads the original uri, not the downscaled data URL that is sent.
            Glide.with(this@WorkbenchActivity).load(uri).into(binding.ivPreview)
            toast("图片已就绪，选一个工具开始编辑")
        }
    }

    /** 当前参考图的 data URL。 */
    private var referenceDataUrl: String? = null

    /**
     * 校验提示词与参考图后，按工具分派到文字识别、拆分图层或生成任务。
     */
    private fun run() {
        val prompt = binding.etPrompt.text.toString().trim()
        // OCR / 拆层不用提示词，其余工具提示词至少 3 个字
        if (prompt.length < 3 && tool != "文字识别" && tool != "拆分图层") {
            binding.etPrompt.error = "请描述一下想怎么改"
            return
        }
        // The last result takes precedence, so edits chain; an upload clears it, so a fresh
        // upload is used.
        val reference = resultUrl ?: referenceDataUrl
        if (tool in NEED_IMAGE && reference == null) {
            toast("请先上传图片，再使用「$tool」")
            return
        }
        startBusy()
        // Both OCR and layer splitting are in NEED_IMAGE, so the check above guarantees reference
        // is non-null for the !! calls.
        when (tool) {
            "文字识别" -> runTextOcr(reference!!)
            "拆分图层" -> runSplitLayers(reference!!)
            else -> runGeneration(prompt, reference)
        }
    }

    private fun runGeneration(prompt: String, reference: String?) {
        viewScopeLaunch {
            // The job belongs to the tool it was started for, even if another chip is tapped.
            val jobTool = tool
            // Only 高清放大 requests 4k; every other tool asks for 2k.
            val resolution = if (tool == "高清放大") "4k" else "2k"
            repo.createJob(prompt, resolution = resolution, count = 1, referenceImage = reference)
                .onSuccess { env ->
                    val jobId = env.job?.id?.takeIf { it.isNotBlank() } ?: env.job_id
                    if (jobId.isNullOrBlank()) stopBusy("创建失败：服务端未返回任务编号")
                    else { prefs.edit().putString("pending_$jobTool", jobId).apply(); poll(jobId, jobTool) }
                }
                .onFailure { stopBusy("创建失败：${it.message}") }
        }
    }

    /** 轮询直到出图、失败或超时；进行中的任务编号存在本机，页面重建后由 restoreState 续接。 */
    private fun poll(jobId: String, jobTool: String = tool) {
        pollingJob?.cancel()
        pollingJob = viewScopeLaunch {
            // 90 rounds with a 2000 ms delay each gives roughly 180 seconds before timing out.
            val deadline = 90 // ~3 分钟
            var round = 0
            while (isActive && round < deadline) {
                // The delay comes before each request, so the first status check happens 2 s in.
                delay(2000)
                round++
                binding.tvStatus.text = "正在生成 · 第 $round 轮"
                // A failed getJob call is ignored and the loop simply tries again next round.
                repo.getJob(jobId).onSuccess { env ->
                    val status = env.job?.status.orEmpty()
                    val img = env.items?.firstOrNull() ?: env.job?.images?.firstOrNull()
                    when {
                        // Any returned image counts as finished, even while the status is still
                        // unknown or running.
                        status in setOf("succeeded", "completed", "done") || img != null -> {
                            // preview_url is preferred over url; toFullUrl turns it into the
                            // address that is shown and saved.
                            val url = img?.preview_url ?: img?.url
                            val fullUrl = url?.toFullUrl()
                            if (fullUrl.isNullOrBlank()) stopBusy("生成完成，但未返回图片", jobTool)
                            else showResult(fullUrl, jobTool)
                            // Returning from the launch block ends the loop, so the timeout branch
                            // below is skipped.
                            return@viewScopeLaunch
                        }
                        status in setOf("failed", "error", "cancelled", "missing") -> {
                            val msg = env.job?.error ?: "任务已结束"
                            stopBusy("生成失败：$msg", jobTool)
                            return@viewScopeLaunch
                        }
                    }
                }
            }
            // False after cancellation by a new poll or onDestroy; then no toast is shown and
            // pending_ is left for restoreState.
            if (isActive) {
                // 轮询次数用完：提示稍后到作品库查看
                stopBusy("生成超时，请稍后在作品库查看", jobTool)
            }
        }
    }

    private fun showResult(url: String, jobTool: String) {
        resultUrl = url
        // Saved under jobTool even if the user has switched chips, but resultUrl and the preview
        // change regardless of the current tool.
        prefs.edit().putString("result_$jobTool", url)
            .remove("pending_$jobTool").apply()
        // stopBusy(null) leaves pending_ alone; it was removed together with the result write
        // above.
        stopBusy(null)
        binding.ivPreview.visibility = View.VISIBLE
        binding.tvPreviewHint.visibility = View.GONE
        binding.btnSave.visibility = View.VISIBLE
        Glide.with(this).load(url).into(binding.ivPreview)
        toast("生成完成，可继续用其他工具编辑")
    }

    /** 文字识别：结果弹窗展示，可一键复制。 */
    private fun runTextOcr(reference: String) {
        viewScopeLaunch {
            // On success, busy state is cleared inside showOcrDialog.
            repo.detectText(reference)
                .onSuccess { data -> showOcrDialog(data) }
                .onFailure { stopBusy(it.message ?: "识别失败") }
        }
    }

    /** 拆分图层：完成后提示拆出的图层数。 */
    private fun runSplitLayers(reference: String) {
        viewScopeLaunch {
            repo.splitLayers(reference)
                .onSuccess { data ->
                    stopBusy(null)
                    // The count appears only when "layers" is a list; no layer images are
                    // displayed.
                    val n = (data["layers"] as? List<*>)?.size
                    toast(if (n != null) "已拆分出 $n 个图层" else "图层已拆分")
                }
                .onFailure { stopBusy(it.message ?: "拆分失败") }
        }
    }

    private fun showOcrDialog(data: Map<String, Any?>) {
        stopBusy(null)
        // Order of preference: a "text" field, then text joined from "blocks", then the whole map
        // as a string.
        val text = data["text"]?.toString()
            ?: data["blocks"]?.let { extractText(it) }
            ?: data.toString()
        AlertDialog.Builder(this)
            .setTitle("识别结果")
            .setMessage(text)
            .setPositiveButton("复制") { _, _ ->
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("识别文本", text))
                toast("已复制识别结果")
            }
            .setNegativeButton("关闭", null)
            .show()
    }

    @Suppress("UNCHECKED_CAST")
    private fun extractText(blocks: Any): String {
        // For example, blocks [{text:"A"},{text:"B"}] become "A\nB"; a non-list, or a list with no
        // text, falls back to blocks.toString().
        return (blocks as? List<*>)?.mapNotNull { (it as? Map<String, Any?>)?.get("text")?.toString() }
            ?.joinToString("\n")?.takeIf { it.isNotBlank() } ?: blocks.toString()
    }

    private fun saveResult() {
        // Without a result there is nothing to save; the button is hidden in that case anyway.
        val url = resultUrl ?: return
        lifecycleScope.launch {
            // 下载结果图并写入手机相册
            val ok = GallerySaver.saveUrl(this@WorkbenchActivity, url)
            toast(if (ok) "保存成功，已存入手机相册" else "保存失败，请稍后重试")
        }
    }

    // ───────── 工具 ─────────

    private fun startBusy() { binding.tvStatus.visibility = View.VISIBLE; binding.tvStatus.text = "正在提交…"; binding.btnRun.isEnabled = false; binding.btnRun.text = "处理中…" }
    /**
     * jobTool defaults to the current tool; poll passes its own tool so that the right pending_
     * key is cleared.
     */
    private fun stopBusy(message: String?, jobTool: String = tool) {
        binding.btnRun.isEnabled = true; binding.btnRun.text = "✨ 开始生成"; binding.tvStatus.visibility = View.GONE
        if (!message.isNullOrBlank()) {
            // Only a non-blank message ends the pending job. stopBusy(null) keeps pending_$jobTool,
            // and showResult clears it itself.
            prefs.edit().remove("pending_$jobTool").apply()
            toast(message)
        }
    }

    /**
     * Jobs belong to lifecycleScope and are cancelled when the activity is destroyed.
     */
    private fun viewScopeLaunch(block: suspend CoroutineScope.() -> Unit): Job =
        lifecycleScope.launch { block() }

    fun uriToDataUrl(uri: Uri): String? = try {
        // The first pass reads only the dimensions, without allocating pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
        var sample = 1
        // Doubles until both sides fit within 1024; for example, a 4000×3000 image goes 1→2→4,
        // giving 1000×750.
        while (opts.outWidth / sample > 1024 || opts.outHeight / sample > 1024) sample *= 2
        val real = BitmapFactory.Options().apply { inSampleSize = sample }
        // If the bounds pass failed, outWidth is -1 and sample stays 1; a null stream or
        // undecodable image returns null.
        val bmp = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, real) } ?: return null
        val out = ByteArrayOutputStream()
        // JPEG at quality 80, encoded with NO_WRAP so the data URL stays on one line; any
        // exception above yields null.
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out)
        "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    } catch (e: Exception) { null }

    /**
     * Multiplies by screen density and truncates; for example, 14 dp at density 2.75 gives 38 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
    private fun toast(s: String) = Toast.makeText(this, s, Toast.LENGTH_SHORT).show()

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling but keeps pending_, so reopening the tool resumes the job.
        pollingJob?.cancel()
    }

    companion object {
        private const val EXTRA_TOOL = "extra_tool"
        private const val EXTRA_IMAGE = "extra_image"

        /** 打开指定工具。 */
        fun start(context: Context, tool: String) {
            context.startActivity(
                Intent(context, WorkbenchActivity::class.java).putExtra(EXTRA_TOOL, tool))
        }

        /** 带着一张图打开工作台（AI 图像生成）继续编辑。 */
        fun startWithImage(context: Context, imageUrl: String) {
            // Always opens AI 图像生成; onCreate treats the image as resultUrl and skips restoreState.
            context.startActivity(
                Intent(context, WorkbenchActivity::class.java)
                    .putExtra(EXTRA_TOOL, "AI 图像生成")
                    .putExtra(EXTRA_IMAGE, imageUrl))
        }

        /**
         * 各工具默认提示词——进入工具时自动填入，用户在此基础上改即可。
         */
        private val PRESETS = mapOf(
            "AI 图像生成" to "",
            "图生图" to "以这张图为主体，保持构图与主体不变，重新演绎画风与质感，画面更精致",
            "智能抠图" to "抠出画面主体，去掉背景，边缘干净自然，保留主体细节",
            "一键消除" to "移除画面中多余杂乱的物体，自然补全背景，保持光影一致",
            "图矢量化" to "把这张图转换为干净可编辑的矢量风插画，线条清晰，去除噪点与渐变杂色",
            "高清放大" to "在原图基础上高清重绘，细节更锐利清晰，不改变内容和构图",
            "换背景" to "保留画面主体，替换背景为高级质感的实景场景，光影与主体统一",
            "智能扩图" to "向四周自然扩展画面，补全场景细节，保持透视、光影和风格一致",
            "局部重绘" to "对画面做局部精细化重绘，提升材质与光影质感，其余部分保持不变",
        )
    }
}
