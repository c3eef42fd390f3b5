/*
 * Robolectric tests for the works tab, the gallery screen and WorkDetailActivity. The first test
 * checks the works grid three times: before sign-in it shows 12 entries and a retry message, for a
 * new account it shows the empty state, and after two images are made and a refresh is fired it
 * shows 2 entries. It then follows a tap into the detail page. The second test checks that the
 * gallery fills to 6 entries and that tapping one opens its detail page. Results that arrive later
 * are polled with waitUntil before they are asserted.
 */
package com.eltarix.app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.eltarix.app.data.net.ApiClient
import com.eltarix.app.ui.gallery.GalleryActivity
import com.eltarix.app.ui.web.WorkDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** Jobs 8-10: my works, the gallery and the work detail page. */
@RunWith(RobolectricTestRunner::class)
class WorksTest {

    /**
     * The !! fails the test at once if the grid has no adapter yet.
     */
    private fun RecyclerView.count() = adapter!!.itemCount

    private fun RecyclerView.tap(position: Int) {
        // A grid that was never laid out has no view holders, so findViewHolderForAdapterPosition
        // would return null and the !! would throw. Measuring with unspecified specs and laying
        // out 20000 pixels tall binds rows far down the list too.
        measure(0, 0); layout(0, 0, 1080, 20000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun worksShowPlaceholdersThenTheAccountsImagesAndRefresh() {
        freshStart()
        val offline = openMain("works")
        waitUntil { !offline.tabView<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        assertEquals(12, offline.tabView<RecyclerView>(R.id.rvHistory).count())
        assertEquals("加载失败，下拉重试", offline.textOf(R.id.tvWorksCount))

        signInNew()
        val main = openMain("works")
        val grid = main.tabView<RecyclerView>(R.id.rvHistory)
        waitUntil { main.textOf(R.id.tvWorksCount) == "共 0 件作品" }
        assertTrue(main.shown(R.id.tvEmpty))
        assertEquals("还没有作品，去创作一张试试", main.textOf(R.id.tvEmptyText))

        val job = makeImages("蓝色科技感前台形象墙", 2)
        val swipe = main.tabView<SwipeRefreshLayout>(R.id.swipeRefresh)
        // setRefreshing does not call the listener, so the private mListener is read by reflection
        // and invoked, as a pull-down would do.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
        waitUntil { main.textOf(R.id.tvWorksCount) == "共 2 件作品" }
        assertFalse(main.shown(R.id.tvEmpty))
        assertFalse(swipe.isRefreshing)
        assertEquals(2, grid.count())

        // The second image's URL must travel as extra_url, and the first 10 characters of the
        // job's created_at as extra_date.
        grid.tap(1)
        val detail = main.nextStarted()
        assertEquals(WorkDetailActivity::class.java.name, detail.component?.className)
        assertEquals(job.images!![1].url, detail.getStringExtra("extra_url"))
        assertEquals(job.created_at!!.take(10), detail.getStringExtra("extra_date"))

        // Robolectric only records started activities, so the captured Intent is fed into a
        // freshly built one.
        val page = Robolectric.buildActivity(WorkDetailActivity::class.java, detail).setup().get()
        assertEquals("我的作品", page.textOf(R.id.tvTitle))
        assertEquals(job.created_at!!.take(10), page.textOf(R.id.tvDate))
        // An own work shows the fixed title and the date only; the description view stays hidden.
        assertFalse(page.shown(R.id.tvDesc))
        page.click(R.id.btnSave)
        waitUntil { lastToast() == "保存成功，已存入手机相册" }
        page.click(R.id.btnBack)
        assertTrue(page.isFinishing)
    }

    @Test
    fun galleryShowsPlaceholdersThenTheFeedAndOpensAnItem() {
        signIn()
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        val grid = gallery.view<RecyclerView>(R.id.rvGallery)
        waitUntil { grid.count() == 6 }
        assertEquals(View.GONE, gallery.view<View>(R.id.progressBar).visibility)
        grid.tap(0)
        val detail = gallery.nextStarted()
        val page = Robolectric.buildActivity(WorkDetailActivity::class.java, detail).setup().get()
        assertEquals("新中式茶饮门头", page.textOf(R.id.tvTitle))
        assertEquals("木色格栅配暖光灯箱，适合街边茶饮店", page.textOf(R.id.tvDesc))
        // For a gallery item the date line joins author, date and view count with " · ".
        assertEquals("@老王设计 · 2026-11-02 · 浏览 4820", page.textOf(R.id.tvDate))
        assertEquals("/files/color/g1.png", detail.getStringExtra("extra_url"))
        assertTrue(page.shown(R.id.btnSave))
        gallery.click(R.id.btnBack)
        assertTrue(gallery.isFinishing)
        assertTrue(ApiClient.BASE_URL.startsWith("http://127.0.0.1:"))
    }
}
