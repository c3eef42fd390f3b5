/*
 * Drives an image-generation screen: the user writes a prompt, can toggle style phrases into it,
 * and picks size, resolution and count. A job is then created through RanvasRepository and polled
 * until it succeeds, fails or times out. onViewCreated wires up the spinners, the recent-jobs
 * list, the result tap and long-press, and the chips, then starts separate loads of model options,
 * quota and recent jobs in the view lifecycle scope. generateImage locks the button, and only
 * showResult or resetGenerateButton unlocks it. currentImageUrl, set by showImage, is shared by
 * the viewer tap and the save long-press.
 */
package com.eltarix.app.ui.generate

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.eltarix.app.R
import com.eltarix.app.data.net.GenerationJob
import com.eltarix.app.data.net.ImageItem
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.FragmentGenerateBinding
import com.eltarix.app.ui.viewer.ImageViewerActivity
import com.eltarix.app.util.GallerySaver
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 生成页：提示词 + 参数 → 创建任务 → 轮询状态 → 展示结果图。
 */
class GenerateFragment : Fragment() {

    private var _binding: FragmentGenerateBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; helpers that may run after the view is
     * gone check _binding first instead of going through this getter.
     */
    private val binding get() = _binding!!

    /**
     * Every network call below goes through this instance inside viewLifecycleOwner's scope, so
     * those calls are cancelled together with the view.
     */
    private val repo = RanvasRepository()
    /**
     * Holds the running poll so a new generation or onDestroyView can cancel it.
     */
    private var pollingJob: Job? = null
    /**
     * Sent to createJob until loadOptions replaces it; if options fail to load, this value is
     * used.
     */
    private var model = "gpt-image-2"
    /**
     * Full URL of the image currently shown, or null when none is shown; read by the tap and
     * long-press handlers.
     */
    private var currentImageUrl: String? = null
    /**
     * Phrases currently appended to the prompt; membership decides whether toggleStyle adds or
     * removes.
     */
    private val selectedStyles = mutableSetOf<String>()

    /**
     * Each pair is the request value and then the spinner label, and the spinner position indexes
     * straight into this list. The empty first value is the auto choice, which generateImage also
     * sends when the position is out of range.
     */
    private val sizeOptions = listOf(
        "" to "自动画幅", "1:1" to "1:1 正方形", "3:2" to "3:2 横版",
        "2:3" to "2:3 竖版", "4:3" to "4:3 横版", "3:4" to "3:4 竖版",
        "5:4" to "5:4 横版", "4:5" to "4:5 竖版", "16:9" to "16:9 横版",
        "9:16" to "9:16 竖版", "21:9" to "21:9 超宽",
    )
    /**
     * Same value-to-label layout as sizeOptions; generateImage falls back to "1k" if no row
     * matches.
     */
    private val resolutionOptions = listOf("1k" to "1K 标准清晰度", "2k" to "2K 高清", "4k" to "4K 超清")
    private val countOptions = listOf(1, 2, 3, 4)

    // 最多轮询 5 分钟，并按阶段展示状态。
    private val maxPollRounds = 150
    /**
     * Thresholds are milliseconds since polling began and must stay ascending, because statusText
     * picks the last entry whose threshold has been reached.
     */
    private val stageLabels = listOf(
        0L to "正在创建图片",
        8_000L to "正在为你作画",
        18_000L to "画面正在成形",
        32_000L to "还在生成，稍等片刻",
        50_000L to "复杂画面更费时间，马上就好",
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGenerateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSpinners()
        setupRecentList()
        setupResultActions()
        setupStyleChips()
        binding.btnGenerate.setOnClickListener { generateImage() }
        loadOptions()
        loadQuota()
        loadRecentJobs()
        applyPendingTool()
    }

    private fun loadOptions() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Failures are ignored and leave model unchanged.
            repo.getImageOptions().onSuccess { data ->
                val defaultModel = data["default_model"]?.toString()?.trim()
                // A non-blank default_model wins. Otherwise the models list is searched for an
                // entry with default == true, then its first entry is used, and a blank or missing
                // id keeps the current model.
                if (!defaultModel.isNullOrBlank()) {
                    model = defaultModel
                } else {
                    val models = (data["models"] as? List<*>)?.filterIsInstance<Map<*, *>>()
                    val pick = models?.firstOrNull { it["default"] == true } ?: models?.firstOrNull()
                    val id = pick?.get("id")?.toString()
                    if (!id.isNullOrBlank()) model = id
                }
            }
        }
    }

    private fun loadQuota() {
        viewLifecycleOwner.lifecycleScope.launch {
            repo.getMe().onSuccess { resp ->
                val user = resp.identity ?: return@launch
                binding.tvQuotaBadge.text = if (user.image_daily_unlimited) {
                    "今日额度不限"
                } else {
                    // Clamped at zero, so overuse never shows a negative count: quota 5 with 7
                    // used gives 0.
                    val remain = (user.image_daily_quota - user.image_daily_used).coerceAtLeast(0)
                    "今日剩余 $remain 次"
                }
            }
        }
    }

    /** 首页工具宫格点击后，预填提示词并提示用户。 */
    fun applyPendingTool() {
        // Public and callable outside onViewCreated, so it returns early when nothing is pending
        // or the view is gone.
        val tool = ToolHandoff.take() ?: return
        val b = _binding ?: return
        // Unknown tools and the blank entry for "AI 图像生成" leave the prompt untouched.
        TOOL_PROMPTS[tool]?.takeIf { it.isNotBlank() }?.let { b.etPrompt.setText(it) }
        if (tool != "AI 图像生成") {
            Toast.makeText(requireContext(), "已选择「$tool」，提示词已填入", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Adapters hold only the label halves; generateImage maps the selected position back to the
     * value half.
     */
    private fun setupSpinners() {
        binding.spinnerSize.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, sizeOptions.map { it.second },
        )
        binding.spinnerResolution.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, resolutionOptions.map { it.second },
        )
        binding.spinnerCount.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, countOptions.map { "$it 张" },
        )
    }

    /** 风格标签可多选；点击将风格描述追加到提示词末尾。 */
    private fun setupStyleChips() {
        // A new view's chips all start unselected.
        selectedStyles.clear()
        // Each chip is bound to the phrase it adds or removes.
        listOf(
            binding.chipGuochao to "中式国潮风格，红金配色",
            binding.chipBusiness to "现代商务风格，简洁专业",
            binding.chipFresh to "清新自然风格，浅色系",
            binding.chipNeon to "霓虹赛博朋克风格，高饱和光效",
            binding.chipMinimal to "极简风格，大面积留白",
        ).forEach { (chip, phrase) -> chip.setOnClickListener { toggleStyle(chip, phrase) } }
    }

    private fun toggleStyle(chip: ViewGroup, phrase: String) {
        // Assumes the chip's second child is its label TextView.
        val label = chip.getChildAt(1) as TextView
        val prompt = binding.etPrompt.text.toString()
        if (phrase in selectedStyles) {
            selectedStyles.remove(phrase)
            chip.setBackgroundResource(R.drawable.bg_card_soft)
            label.setTextColor(ContextCompat.getColor(requireContext(), R.color.eltarix_text_primary))
            // Removes the phrase together with its leading Chinese comma, then any bare copy, then
            // strips commas at the edges. "猫，极简风格，大面积留白" becomes "猫", and "极简风格，大面积留白，猫" becomes
            // "，猫" and then "猫". An identical phrase typed by hand is removed too.
            val cleaned = prompt.replace("，$phrase", "").replace(phrase, "").trim().trim(',', '，')
            binding.etPrompt.setText(cleaned)
        } else {
            selectedStyles.add(phrase)
            chip.setBackgroundResource(R.drawable.bg_chip_gradient)
            label.setTextColor(Color.WHITE)
            // Appends with a Chinese comma and moves the cursor to the end so further typing
            // follows the phrase.
            binding.etPrompt.setText(if (prompt.isBlank()) phrase else "$prompt，$phrase")
            binding.etPrompt.setSelection(binding.etPrompt.text.length)
        }
    }

    private fun setupResultActions() {
        // Opens the viewer only when a non-blank image URL is set.
        binding.ivResult.setOnClickListener { currentImageUrl?.takeIf { it.isNotBlank() }?.let { ImageViewerActivity.start(requireContext(), it) } }
        // Returning true consumes the long press so it does not also fire the tap.
        binding.ivResult.setOnLongClickListener { saveCurrentImage(); true }
    }

    /** 长按保存到系统相册。 */
    private fun saveCurrentImage() {
        val url = currentImageUrl?.takeIf { it.isNotBlank() } ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val ok = GallerySaver.saveUrl(requireContext(), url)
            // The save suspends, so the fragment may have left its activity by now, and
            // requireContext would then throw.
            if (!isAdded) return@launch
            Toast.makeText(
                requireContext(),
                if (ok) "保存成功，已存入手机相册" else "保存失败，请稍后重试",
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    private fun startLoading() {
        if (_binding == null) return
        // INVISIBLE rather than GONE keeps the image's space in the layout while loading.
        binding.ivResult.visibility = View.INVISIBLE
        binding.tvResultHint.visibility = View.GONE
        binding.loadingBox.visibility = View.VISIBLE
        binding.tvStatus.text = "正在创建图片"
    }

    private fun stopLoading() {
        if (_binding == null) return
        binding.loadingBox.visibility = View.GONE
    }

    private fun setupRecentList() {
        binding.rvRecent.layoutManager = LinearLayoutManager(requireContext())
        // Tapping a recent job shows its first image; jobs without images do nothing.
        binding.rvRecent.adapter = RecentJobAdapter { job ->
            job.images?.firstOrNull()?.let { img -> showImage(img) }
        }
    }

    /** 生成前前置校验 + 创建任务 */
    private fun generateImage() {
        val prompt = binding.etPrompt.text.toString().trim()
        // Length is measured after trimming, so "  ab " (two characters) is rejected.
        if (prompt.length < 3) {
            binding.etPrompt.error = "请输入至少 3 个字符的描述"
            return
        }
        // Out-of-range positions fall back to auto size, "1k" and one image.
        val size = sizeOptions.getOrNull(binding.spinnerSize.selectedItemPosition)?.first.orEmpty()
        val resolution = resolutionOptions.getOrNull(binding.spinnerResolution.selectedItemPosition)?.first ?: "1k"
        val count = countOptions.getOrNull(binding.spinnerCount.selectedItemPosition) ?: 1

        // Stays disabled until resetGenerateButton or showResult re-enables it, so no second job
        // starts while one is in flight.
        binding.btnGenerate.isEnabled = false
        binding.btnGenerate.text = "生成中…"
        startLoading()

        viewLifecycleOwner.lifecycleScope.launch {
            repo.createJob(prompt, model, size, resolution, count)
                .onSuccess { resp ->
                    val id = resp.job?.id?.takeIf { it.isNotBlank() } ?: resp.job_id?.takeIf { it.isNotBlank() }
                    if (id.isNullOrBlank()) {
                        resetGenerateButton("创建失败：服务端未返回任务编号")
                        Toast.makeText(requireContext(), resp.message ?: "创建失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    } else {
                        currentJobId = id
                        binding.tvStatus.text = "已加入生成队列，正在为你作画"
                        pollJob(id)
                    }
                }
                .onFailure { e ->
                    resetGenerateButton("创建失败：${e.message}")
                    Toast.makeText(requireContext(), "创建失败：${e.message}", Toast.LENGTH_SHORT).show()
                }
        }
    }

    private var currentJobId: String? = null

    private fun resetGenerateButton(status: String) {
        if (_binding == null) return
        binding.btnGenerate.isEnabled = true
        binding.btnGenerate.text = "✨ 立即生成"
        stopLoading()
        binding.tvStatus.text = status
    }

    /** 轮询任务状态：每 2 秒查询一次，最多 maxPollRounds 轮。 */
    private fun pollJob(jobId: String) {
        // Cancelling the previous loop keeps a single poll writing to the status and button.
        pollingJob?.cancel()
        pollingJob = viewLifecycleOwner.lifecycleScope.launch {
            val start = System.currentTimeMillis()
            repeat(maxPollRounds) { i ->
                if (!isActive) return@launch
                // The wait comes before each request, so the first check happens 2 s after
                // creation, and 150 rounds span at least 300 s plus request time.
                delay(2000)
                val round = i + 1
                // A failed request is ignored and the loop tries again next round.
                repo.getJob(jobId).onSuccess { resp ->
                    val job = resp.job
                    if (job != null) {
                        binding.tvStatus.text = statusText(job, round, System.currentTimeMillis() - start)
                    }
                    val status = job?.status.orEmpty()
                    when {
                        // A blank status that came with items also counts as success; any other
                        // status keeps polling.
                        status in setOf("succeeded", "completed", "done") || (status.isBlank() && !resp.items.isNullOrEmpty()) -> {
                            // When job is null, a default GenerationJob is passed so showResult
                            // can rely on items alone.
                            showResult(job ?: GenerationJob(), resp.items)
                            return@launch
                        }
                        status in setOf("failed", "error", "cancelled", "missing") -> {
                            resetGenerateButton("生成失败：${job?.error ?: "任务已结束"}")
                            return@launch
                        }
                    }
                }
            }
            // Reached only after every round ends without a final status; the isActive check keeps
            // a cancelled loop from touching the button.
            if (isActive) resetGenerateButton("生成超时，请稍后在作品库查看结果")
        }
    }

    /** 按队列位置 / 进度 / 耗时阶段生成状态文案。 */
    private fun statusText(job: GenerationJob, round: Int, elapsedMs: Long): String {
        // Queue position takes priority over progress; a missing or zero position drops the
        // position text.
        if (job.status == "queued") {
            val position = job.queue_position ?: 0
            return if (position > 0) "排队中，第 $position 位 · 第 $round 轮" else "排队中 · 第 $round 轮"
        }
        // Progress 40 in round 6 reads "生成中 · 40% · 第 6 轮".
        if (job.progress > 0) return "生成中 · ${job.progress}% · 第 $round 轮"
        // Without progress, elapsed time picks the stage: 20 000 ms passes the 18 000 threshold
        // but not 32 000, which gives "画面正在成形".
        val stage = stageLabels.lastOrNull { elapsedMs >= it.first }?.second ?: "正在创建图片"
        return "$stage · 第 $round 轮"
    }

    private fun showResult(job: GenerationJob, items: List<ImageItem>?) {
        // Items from the poll response take priority; an empty list counts as absent and falls
        // back to the job's own images.
        val images = items?.ifEmpty { null } ?: job.images.orEmpty()
        if (images.isEmpty()) {
            resetGenerateButton("生成完成，但未返回图片")
            return
        }
        stopLoading()
        binding.btnGenerate.isEnabled = true
        binding.btnGenerate.text = "✨ 立即生成"
        binding.tvResultHint.visibility = View.GONE
        binding.ivResult.visibility = View.VISIBLE

        // 首张大图展示，同时刷新最近记录
        showImage(images.first())
        Toast.makeText(requireContext(), "生成完成！共 ${images.size} 张", Toast.LENGTH_LONG).show()
        // Refreshing here adds the new job to the list and updates the remaining-count badge.
        loadRecentJobs()
        loadQuota()
    }

    private fun showImage(image: ImageItem) {
        // Prefers the preview URL, then the thumbnail, then the original, and passes the choice
        // through toFullUrl.
        val url = image.preview_url ?: image.thumb_url ?: image.url
        val full = url.toFullUrl()
        // A blank result clears currentImageUrl, so tap and long-press do nothing, and shows the
        // hint instead.
        if (full.isBlank()) {
            binding.ivResult.visibility = View.INVISIBLE
            binding.tvResultHint.visibility = View.VISIBLE
            currentImageUrl = null
            return
        }
        currentImageUrl = full
        binding.tvResultHint.visibility = View.GONE
        binding.ivResult.visibility = View.VISIBLE
        Glide.with(this).load(full).into(binding.ivResult)
    }

    private fun loadRecentJobs() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Fetches 10 jobs starting at offset 0; failures leave the list as it was.
            repo.listJobs(0, 10).onSuccess { jobs ->
                (binding.rvRecent.adapter as? RecentJobAdapter)?.submitList(jobs)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The poll is cancelled before the binding is cleared; other launched work lives in the
        // view lifecycle scope and ends with it.
        pollingJob?.cancel()
        _binding = null
    }

    /**
     * TOOL_PROMPTS keys are matched against the names returned by ToolHandoff.take().
     */
    companion object {
        /** 首页工具宫格名称 → 预置提示词。 */
        private val TOOL_PROMPTS = mapOf(
            "AI 图像生成" to "",
            "图生图" to "参考原图的构图与色调，重新生成一张：",
            "智能抠图" to "抠出画面主体，纯白背景，边缘干净自然",
            "一键消除" to "移除画面中多余的路人和杂物，背景保持完整",
            "图矢量化" to "把这张图转成扁平矢量插画风格，线条简洁",
            "文字识别" to "识别并提取图片中的文字内容",
            "高清放大" to "将画面放大 4 倍并保持清晰锐利，不要失真",
            "换背景" to "把背景替换成高级灰渐变，主体光影保持一致",
            "智能扩图" to "把画面向四周自然扩展，保持原有风格统一",
            "局部重绘" to "局部重绘招牌区域，改成蓝金配色，保留其余部分",
            "AI 对话" to "我想开一家中式餐饮店，帮我设计门头方案",
            "无限画布" to "在无限画布上自由排版我的作品与素材",
            "门头设计" to "蓝底金字中式门头，简洁大气，适合餐饮店，正视图",
            "文化墙" to "企业文化墙设计，团队风采展示，现代简约风格",
            "商业海报" to "商业促销海报，蓝金配色，层次分明，留白充足",
        )
    }
}
