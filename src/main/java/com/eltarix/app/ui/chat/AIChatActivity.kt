/*
 * Runs a design chat in which each user request is first rewritten by a text model into a drawing
 * prompt, then submitted as an image job that is polled every two seconds. Polling stops when an
 * image URL appears, the job reports a terminal status, or 90 rounds pass. When a request is sent,
 * the next list slot is reserved for a placeholder; updateStatus rewrites that slot in place, and
 * a finished poll puts the image message there. The busy flag blocks new sends until the poll
 * ends. The message list, the pending job id and the slot index are stored in SharedPreferences,
 * so onCreate can restore the history and resume polling.
 */
package com.eltarix.app.ui.chat

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eltarix.app.R
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ActivityAiChatBinding
import com.eltarix.app.databinding.ItemChatMsgBinding
import com.eltarix.app.ui.viewer.ImageViewerActivity
import com.eltarix.app.ui.workbench.WorkbenchActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * AI 设计对话：用户给需求 → 先把需求改写成画图提示词，
 * 再提交生图任务并轮询结果，完成后图片出现在对话里，点图片进入画布继续编辑。
 *
 * 整段对话与进行中的生成任务 id 一起写进 SharedPreferences，
 * 重新打开时恢复历史，并继续轮询未完成的任务。
 */
class AIChatActivity : AppCompatActivity() {

    /**
     * One chat bubble, stored under the short JSON keys t, u and i. Blank text hides the text
     * view, and a non-null imageUrl shows the image.
     */
    private data class Msg(
        val text: String = "",
        val isUser: Boolean = false,
        val imageUrl: String? = null,
    )

    private val repo = RanvasRepository()
    private lateinit var binding: ActivityAiChatBinding
    private val messages = mutableListOf<Msg>()
    private val adapter = ChatAdapter()
    /**
     * Set when a request starts or a job resumes. Cleared when job creation fails or polling ends
     * with an image, a failure status or a timeout.
     */
    private var busy = false
    /**
     * Holds the active poll coroutine, so a new poll cancels the previous one and onDestroy can
     * stop it.
     */
    private var pollingJob: Job? = null

    private val prefs: SharedPreferences by lazy { getSharedPreferences(PREFS, MODE_PRIVATE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAiChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // stackFromEnd anchors the list to the bottom, so the newest message stays in view.
        binding.rvChat.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.rvChat.adapter = adapter
        binding.btnBack.setOnClickListener { finish() }
        binding.btnSend.setOnClickListener { send() }

        // restoreMessages returns false when nothing is stored or nothing could be parsed. The
        // greeting is saved at once, so the next launch restores it.
        if (!restoreMessages()) {
            add(Msg("你好，我是千里马 AI 设计师。告诉我想做什么（门头、文化墙、海报或任何画面），我直接帮你出图。"))
            saveMessages()
        } else {
            binding.rvChat.scrollToPosition(messages.size - 1)
        }
        // 上次退出时若还有生成任务没轮询完，接着等结果
        resumePendingJob()
    }

    // ---------------- 会话持久化 ----------------

    private fun saveMessages() {
        val arr = JSONArray()
        messages.forEach {
            // A null imageUrl is stored as an empty string, and restoreMessages maps a blank value
            // back to null.
            arr.put(JSONObject().put("t", it.text).put("u", it.isUser).put("i", it.imageUrl ?: ""))
        }
        prefs.edit().putString(KEY_MESSAGES, arr.toString()).apply()
    }

    private fun restoreMessages(): Boolean {
        val raw = prefs.getString(KEY_MESSAGES, null) ?: return false
        // Malformed JSON is swallowed. Entries parsed before a bad element stay in the list, and
        // the return value reflects whatever was loaded.
        runCatching {
            val arr = JSONArray(raw)
            messages.clear()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val imageUrl = o.optString("i", "").ifBlank { null }
                messages.add(Msg(o.optString("t", ""), o.optBoolean("u", false), imageUrl))
            }
        }
        return messages.isNotEmpty()
    }

    private fun resumePendingJob() {
        val jobId = prefs.getString(KEY_PENDING_JOB, null) ?: return
        // A blank stored id counts as no pending job.
        if (jobId.isBlank()) return
        // 占位消息的位置：优先用记录值，否则用最后一条
        val index = prefs.getInt(KEY_PENDING_INDEX, messages.lastIndex).coerceIn(0, messages.lastIndex)
        busy = true
        pollJob(index, jobId)
    }

    private fun savePending(jobId: String, index: Int) {
        // Records which placeholder slot belongs to the job, so a restart resumes polling into
        // that same slot.
        prefs.edit().putString(KEY_PENDING_JOB, jobId).putInt(KEY_PENDING_INDEX, index).apply()
    }

    private fun clearPending() {
        prefs.edit().remove(KEY_PENDING_JOB).remove(KEY_PENDING_INDEX).apply()
    }

    // ---------------- 发送与生成 ----------------

    private fun send() {
        // toast returns Unit, so this shows the hint and exits send.
        if (busy) return toast("正在生成中，请稍等这一张出来")
        val raw = binding.etInput.text.toString().trim()
        if (raw.isEmpty()) return
        binding.etInput.setText("")

        add(Msg(raw, isUser = true))
        busy = true

        // Taken after the user message is added, so it is the index the placeholder will occupy.
        // Example: three messages plus the new user message give a size of 4, so the placeholder
        // lands at index 4.
        val statusIndex = messages.size
        add(Msg("正在理解你的需求…"))

        // getOrNull turns any failed request into the raw text. cleanPrompt runs before the length
        // check, so a fenced, almost empty reply also falls back.
        lifecycleScope.launch {
            // 1) AI 设计师：把口语需求改写成可直接用于绘图的提示词，失败或过短时用原话
            val designed = repo.textGeneration(promptForImage(raw))
                .getOrNull()
                ?.let(::cleanPrompt)
                ?.takeIf { it.length >= 6 }
                ?: raw

            // 2) 提交生成任务
            updateStatus(statusIndex, "正在生成图片 · 第 1 轮")
            // A failed request becomes null here and is handled by the blank-id check below.
            val env = repo.createJob(
                designed,
                count = 1,
                size = "2k",
            ).getOrNull()

            // 任务 id 优先取 env.job.id，否则取 env.job_id
            val jobId = env?.job?.id?.takeIf { it.isNotBlank() } ?: env?.job_id
            // No pending record exists yet on this path, so a restart will not try to resume.
            if (jobId.isNullOrBlank()) {
                updateStatus(statusIndex, "生成失败：任务创建失败，请稍后再试")
                busy = false
                return@launch
            }
            // Saved before polling starts, so closing the screen mid-poll still lets onCreate
            // resume this job.
            savePending(jobId, statusIndex)
            pollJob(statusIndex, jobId)
        }
    }

    /** 轮询任务直到出图（最多约 3 分钟）。 */
    private fun pollJob(statusIndex: Int, jobId: String) {
        // Keeps one poll at a time; without this, two loops could write to the same slots.
        pollingJob?.cancel()
        pollingJob = lifecycleScope.launch {
            var round = 0
            // The delay comes before each request, so the first check happens two seconds after
            // submission.
            while (isActive && round < 90) {   // 90 × 2s ≈ 180s
                delay(2_000)
                round++
                updateStatus(statusIndex, "正在生成图片 · 第 $round 轮")
                val env = repo.getJob(jobId).getOrNull()
                val job = env?.job
                // items on the envelope take priority over job.images. Within the chosen image, a
                // non-blank preview_url is preferred over url, and the result is passed through
                // toFullUrl.
                val image = (env?.items ?: emptyList()).firstOrNull() ?: job?.images?.firstOrNull()
                val url = (image?.preview_url?.ifBlank { null } ?: image?.url)?.toFullUrl()
                if (url != null) {
                    // Replaces the placeholder rather than appending, so the slot index stays
                    // valid for later updates.
                    messages[statusIndex] = Msg("已经生成好啦，点图片可进入画布继续编辑", imageUrl = url)
                    adapter.notifyItemChanged(statusIndex)
                    binding.rvChat.scrollToPosition(messages.size - 1)
                    saveMessages()
                    clearPending()
                    busy = false
                    return@launch
                }
                val status = job?.status
                // Only these statuses end the loop early; any other status or a failed request
                // keeps polling.
                if (status in setOf("failed", "error", "cancelled", "missing")) {
                    updateStatus(statusIndex, "生成失败：${job?.error ?: "任务已结束"}")
                    saveMessages()
                    clearPending()
                    busy = false
                    return@launch
                }
            }
            // 轮询结束仍未出图：提示超时，可稍后到作品里查看
            updateStatus(statusIndex, "生成超时，可以到「作品」里查看结果")
            // Reached only after all 90 rounds pass without an image or a terminal status.
            saveMessages()
            clearPending()
            busy = false
        }
    }

    /** 让文本模型把用户需求（带最近几条文字上下文）改写成绘图提示词的请求。 */
    private fun promptForImage(userText: String): String {
        // Runs after send has added the user message and the placeholder, so the history also
        // contains the current request and the placeholder line labelled as the designer. Image
        // messages are skipped.
        val history = messages.takeLast(6)
            .filter { it.text.isNotBlank() && it.imageUrl == null }
            .joinToString("\n") { (if (it.isUser) "用户：" else "设计师：") + it.text }

        return buildString {
            append("你是资深的 AI 绘图提示词工程师，擅长门店门头、企业文化墙、商业海报设计。")
            append("请根据用户需求，输出一段可直接用于 AI 绘图的提示词：画面主体、构图比例、色彩与材质、光线氛围。")
            append("要求：中文，150 字以内，只输出提示词正文，不要解释、不要标题、不要代码块、不要引号。\n")
            if (history.isNotBlank()) append("上下文：\n").append(history).append("\n")
            append("用户需求：").append(userText)
        }
    }

    /**
     * Example: "```text\n提示词：红门头\n```" becomes "\n提示词：红门头\n" after the fences are removed,
     * "\n红门头\n" after the label is replaced, and "红门头" after trimming.
     */
    private fun cleanPrompt(text: String): String = text
        .trim()
        .removePrefix("```text")
        .removePrefix("```")
        .removeSuffix("```")
        .replace("提示词：", "").replace("提示词:", "")
        .trim()
        .trim('"', '“', '”')

    private fun updateStatus(index: Int, text: String) {
        // Protects against a stale index, for example one restored from preferences for a shorter
        // list.
        if (index !in messages.indices) return
        // Builds a text-only Msg, so any image in that slot is dropped.
        messages[index] = Msg(text)
        adapter.notifyItemChanged(index)
        binding.rvChat.scrollToPosition(messages.size - 1)
        saveMessages()
    }

    /**
     * Every append notifies the adapter, scrolls to the end and persists the list.
     */
    private fun add(msg: Msg) {
        messages.add(msg)
        adapter.notifyItemInserted(messages.size - 1)
        binding.rvChat.scrollToPosition(messages.size - 1)
        saveMessages()
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    override fun onPause() {
        super.onPause()
        // Saves the list again as a final write when the screen leaves the foreground.
        saveMessages()
    }

    override fun onDestroy() {
        super.onDestroy()
        pollingJob?.cancel()
    }

    /**
     * Reads the activity's messages list directly, so every change to the list must be followed by
     * the matching notify call.
     */
    private inner class ChatAdapter : RecyclerView.Adapter<ChatAdapter.Holder>() {
        inner class Holder(val binding: ItemChatMsgBinding) : RecyclerView.ViewHolder(binding.root)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemChatMsgBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount() = messages.size
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val msg = messages[position]
            (holder.binding.bubble.layoutParams as FrameLayout.LayoutParams).apply {
                // User bubbles align to the end and assistant bubbles to the start.
                gravity = if (msg.isUser) android.view.Gravity.END else android.view.Gravity.START
                holder.binding.bubble.layoutParams = this
            }
            holder.binding.bubble.setBackgroundResource(
                if (msg.isUser) R.drawable.bg_bubble_user else R.drawable.bg_bubble_ai
            )
            holder.binding.tvMessage.setTextColor(
                if (msg.isUser) android.graphics.Color.WHITE else getColor(R.color.eltarix_text_primary)
            )
            holder.binding.tvMessage.text = msg.text
            holder.binding.tvMessage.visibility = if (msg.text.isBlank()) android.view.View.GONE else android.view.View.VISIBLE

            val url = msg.imageUrl
            // Recycled holders may still show an earlier image, so the view is hidden explicitly.
            if (url == null) {
                holder.binding.ivImage.visibility = android.view.View.GONE
            } else {
                holder.binding.ivImage.visibility = android.view.View.VISIBLE
                // Glide is tied to the item view, so the load is bound to that view's lifecycle.
                Glide.with(holder.itemView).load(url).into(holder.binding.ivImage)
                holder.binding.ivImage.setOnClickListener {
                    // 点击进入画布，长按查看大图
                    WorkbenchActivity.startWithImage(this@AIChatActivity, url)
                }
                holder.binding.ivImage.setOnLongClickListener {
                    ImageViewerActivity.start(this@AIChatActivity, url)
                    true
                }
            }
        }
    }

    companion object {
        /**
         * The preference file and keys shared by the save, restore and pending-job methods.
         */
        private const val PREFS = "ai_chat_state"
        private const val KEY_MESSAGES = "messages"
        private const val KEY_PENDING_JOB = "pending_job"
        private const val KEY_PENDING_INDEX = "pending_index"

        /**
         * Launches the chat screen from any context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AIChatActivity::class.java))
        }
    }
}
