package com.eltarix.app

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.ui.academy.CourseDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 11: courses, category chips and the course page. */
@RunWith(RobolectricTestRunner::class)
class AcademyTest {

    private fun RecyclerView.titles(): List<String> {
        measure(0, 0); layout(0, 0, 1080, 20000)
        return (0 until adapter!!.itemCount).map {
            findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTitle)!!.text.toString()
        }
    }

    @Test
    fun coursesMergeFeaturedFilterByChipAndOpenTheirPage() {
        signIn()
        val main = openMain("academy")
        val list = main.tabView<RecyclerView>(R.id.rvCourses)
        val all = listOf("AI 门头设计入门", "商业海报版式", "提示词写作进阶", "企业文化墙落地指南")
        waitUntil { list.titles() == all }
        val chips = main.tabView<LinearLayout>(R.id.chipGroup)
        fun chip(label: String) = (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.single { it.text == label }
        assertEquals(listOf("全部", "门头设计", "海报设计", "AI 技巧", "文化墙"),
            (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })

        chip("文化墙").performClick()
        waitUntil { list.titles() == listOf("企业文化墙落地指南") }
        assertEquals(main.getColor(R.color.eltarix_text_on_primary), chip("文化墙").currentTextColor)
        chip("全部").performClick()
        waitUntil { list.titles() == all }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val video = Robolectric.buildActivity(CourseDetailActivity::class.java, main.nextStarted()).setup().get()
        waitUntil { video.shown(R.id.tvMeta) }
        assertEquals("老王 · 视频 12 分 5 秒 · 零基础可学", video.textOf(R.id.tvMeta))
        assertTrue(video.textOf(R.id.tvContent).contains("第二课：门头的比例与字体。"))
        assertEquals("▶ 播放课程视频", video.textOf(R.id.btnStart))
        video.click(R.id.btnStart)
        val play = video.nextStarted()
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("${ApiClient.BASE_URL}/files/video/c-storefront.mp4", play.dataString)

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val text = Robolectric.buildActivity(CourseDetailActivity::class.java, main.nextStarted()).setup().get()
        waitUntil { text.shown(R.id.tvMeta) }
        assertEquals("阿May · 阅读约 12 分钟", text.textOf(R.id.tvMeta))
        assertEquals("开始学习", text.textOf(R.id.btnStart))
        text.click(R.id.btnStart)
        assertEquals("图文课程，内容已在下方展示", lastToast())
    }
}
