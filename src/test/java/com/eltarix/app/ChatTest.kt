package com.eltarix.app

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.ui.chat.AIChatActivity
import com.eltarix.app.ui.viewer.ImageViewerActivity
import com.eltarix.app.ui.workbench.WorkbenchActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** Job 15: the AI design chat. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private fun open(): ActivityController<AIChatActivity> = Robolectric.buildActivity(AIChatActivity::class.java).setup()

    private fun AIChatActivity.rows(): List<View> {
        val rv = view<RecyclerView>(R.id.rvChat)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 20000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.message() = findViewById<TextView>(R.id.tvMessage)!!.text.toString()
    private fun View.image() = findViewById<ImageView>(R.id.ivImage)!!

    @Test
    fun requestBecomesAPromptAJobAndAnImageThatSurvivesReopening() {
        signInNew()
        val chat = open().get()
        assertTrue(chat.rows().single().message().startsWith("你好，我是千里马 AI 设计师"))
        chat.click(R.id.btnSend)
        assertEquals(1, chat.rows().size)

        chat.type(R.id.etInput, "  帮我设计一个咖啡店门头  ")
        chat.click(R.id.btnSend)
        assertEquals("帮我设计一个咖啡店门头", chat.rows()[1].message())
        chat.type(R.id.etInput, "再来一张")
        chat.click(R.id.btnSend)
        assertEquals("正在生成中，请稍等这一张出来", lastToast())
        waitUntil { chat.rows()[2].message().startsWith("正在生成图片 · 第 ") }
        waitUntil { chat.rows()[2].image().visibility == View.VISIBLE }
        assertEquals("已经生成好啦，点图片可进入画布继续编辑", chat.rows()[2].message())
        val job = runBlocking { RanvasRepository().listJobs().getOrThrow() }.single()
        assertTrue(job.prompt, job.prompt!!.startsWith("帮我设计一个咖啡店门头，商业设计效果图"))

        chat.rows()[2].image().performClick()
        val edit = chat.nextStarted()
        assertEquals(WorkbenchActivity::class.java.name, edit.component?.className)
        assertTrue(edit.getStringExtra("extra_image")!!.endsWith("/files/images/${job.id}-0.png"))
        chat.rows()[2].image().performLongClick()
        assertEquals(ImageViewerActivity::class.java.name, chat.nextStarted().component?.className)

        // A second request left running when the screen closes is picked up again on reopening.
        val first = open()
        first.get().type(R.id.etInput, "文化墙，红色主题")
        first.get().click(R.id.btnSend)
        val prefs = first.get().getSharedPreferences("ai_chat_state", 0)
        waitUntil { prefs.getString("pending_job", null) != null }
        first.pause().stop().destroy()
        val again = open().get()
        assertEquals(5, again.rows().size)
        waitUntil { again.rows()[4].image().visibility == View.VISIBLE }
        assertEquals(null, prefs.getString("pending_job", null))
        assertTrue(again.rows()[2].image().visibility == View.VISIBLE)
    }

    @Test
    fun textModelRepliesAreCleanedIntoAPrompt() {
        freshStart()
        val chat = open().get()
        val clean = AIChatActivity::class.java.getDeclaredMethod("cleanPrompt", String::class.java).apply { isAccessible = true }
        assertEquals("红色门头", clean.invoke(chat, "```text\n提示词：红色门头\n```"))
        assertEquals("蓝色招牌", clean.invoke(chat, " “提示词:蓝色招牌” "))
        assertEquals("json {}", clean.invoke(chat, "```json {}```"))
    }
}
