/*
 * Shows one course. start() puts the course id and display fields into the intent, and onCreate
 * renders those fields at once. If the id is not blank, it then fetches the full record in
 * lifecycleScope and renders again, adding the meta line, the HTML body and the video URL.
 * videoUrl is the only state shared between methods: renderDetail writes it and playVideo reads
 * it. If the fetch fails, the view keeps the data from the intent.
 */
package com.eltarix.app.ui.academy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.eltarix.app.R
import com.eltarix.app.data.net.Course
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.data.net.toFullUrl
import com.eltarix.app.databinding.ActivityCourseDetailBinding

import kotlinx.coroutines.launch

/**
 * 课程详情页。
 * 启动时用列表传入的数据立即渲染；若携带 course_id，则联网拉取完整资料
 * （正文、视频地址等）。有视频就用系统播放器打开，没有则展示图文内容。
 */
class CourseDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCourseDetailBinding
    private val repo = RanvasRepository()
    /**
     * Stays null until a fetch returns a non-blank video_url, and it decides both the button label
     * and whether playVideo opens a player.
     */
    private var videoUrl: String? = null

    companion object {
        private const val EXTRA_ID = "course_id"

        fun start(context: Context, course: Course) {
            context.startActivity(Intent(context, CourseDetailActivity::class.java).apply {
                putExtra(EXTRA_ID, course.id)
                putExtra("title", course.title)
                putExtra("summary", course.summary)
                putExtra("cover", course.coverImage())
                putExtra("category", course.category)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCourseDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        render(
            title = intent.getStringExtra("title"),
            summary = intent.getStringExtra("summary"),
            cover = intent.getStringExtra("cover"),
            category = intent.getStringExtra("category")
        )

        binding.btnBack.setOnClickListener { finish() }
        binding.btnStart.setOnClickListener { playVideo() }

        // A missing or blank id skips the network fetch entirely.
        intent.getStringExtra(EXTRA_ID)?.takeIf { it.isNotBlank() }?.let { loadCourse(it) }
    }

    /** 联网拉取课程完整资料并覆盖渲染。 */
    private fun loadCourse(id: String) {
        lifecycleScope.launch {
            // A failed result or a null item is dropped without notice, leaving the first render
            // in place.
            repo.getCourse(id).onSuccess { detail ->
                detail.item?.let { renderDetail(it) }
            }
        }
    }

    private fun renderDetail(course: Course) {
        render(course.title, course.summary, course.coverImage(), course.category)

        videoUrl = course.video_url.takeIf { it.isNotBlank() }?.toFullUrl()

        // 副标题行：作者 · 时长 · 简介
        val meta = buildList {
            if (course.author.isNotBlank()) add(course.author)
            // For example, 125 seconds gives 2 分 5 秒; reading minutes appear only when no video
            // length is positive.
            if (course.video_seconds > 0) add("视频 ${course.video_seconds / 60} 分 ${course.video_seconds % 60} 秒")
            else if (course.reading_minutes > 0) add("阅读约 ${course.reading_minutes} 分钟")
            if (course.intro.isNotBlank()) add(course.intro)
        }.joinToString(" · ")
        // When all parts are empty the joined text is empty, and tvMeta keeps its layout
        // visibility.
        if (meta.isNotBlank()) {
            binding.tvMeta.text = meta
            binding.tvMeta.visibility = View.VISIBLE
        }

        // 图文正文
        val plain = Html.fromHtml(course.content, Html.FROM_HTML_MODE_LEGACY).toString()
        // Checks the parsed text rather than the raw HTML, so markup with no visible text does not
        // reveal an empty card.
        if (plain.isNotBlank()) {
            binding.tvContent.text = Html.fromHtml(course.content, Html.FROM_HTML_MODE_LEGACY)
            binding.cardContent.visibility = View.VISIBLE
        }

        binding.btnStart.text = if (videoUrl != null) "▶ 播放课程视频" else "开始学习"
    }

    private fun render(title: String?, summary: String?, cover: String?, category: String?) {
        // Each blank or null field falls back to fixed text, so the page never shows empty labels.
        binding.tvTitle.text = if (!title.isNullOrBlank()) title else "课程详情"
        binding.tvCategory.text =
            if (!category.isNullOrBlank()) category else "课堂学院"
        binding.tvSummary.text =
            if (!summary.isNullOrBlank()) summary else "系统讲解 AI 设计方法，从需求到成品的完整流程。"
        Glide.with(this)
            .load(cover?.toFullUrl() ?: "")
            .centerCrop()
            .error(R.drawable.bg_art_fallback)
            .into(binding.ivCover)
    }

    private fun playVideo() {
        val url = videoUrl
        if (url.isNullOrBlank()) {
            Toast.makeText(this, "图文课程，内容已在下方展示", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            // The catch covers the case where no installed app can handle the URL.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Throwable) {
            Toast.makeText(this, "无法播放该课程视频", Toast.LENGTH_SHORT).show()
        }
    }
}
