/*
 * Drives MainActivity under Robolectric against the stub backend, with the demo account signed in
 * before each test. The first test walks the bottom navigation through every tab, then checks that
 * Back returns to Home before finishing, that a recreated activity reuses its tab fragments, and
 * how the tab extra picks a tab. The second test clicks each home entry and checks either the
 * activity it starts, read from Robolectric's started-intent queue, or the Generate tab it
 * switches to.
 */
package com.eltarix.app

import androidx.recyclerview.widget.RecyclerView
import com.eltarix.app.ui.MainActivity
import com.eltarix.app.ui.academy.AcademyFragment
import com.eltarix.app.ui.chat.AIChatActivity
import com.eltarix.app.ui.gallery.GalleryActivity
import com.eltarix.app.ui.generate.GenerateFragment
import com.eltarix.app.ui.history.HistoryFragment
import com.eltarix.app.ui.home.HomeFragment
import com.eltarix.app.ui.me.MeFragment
import com.eltarix.app.ui.membership.MembershipActivity
import com.eltarix.app.ui.workbench.WorkbenchActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Jobs 5 and 6: the bottom tabs and the home page's entries. */
@RunWith(RobolectricTestRunner::class)
class MainTest {

    /**
     * signIn clears cookies and logs the demo account in, so each test starts from a fresh
     * session.
     */
    @Before
    fun session() = signIn()

    @Test
    fun tabsSwitchBackReturnsHomeAndTheTabExtraOpensATab() {
        val main = openMain()
        // With no tab extra the activity opens on Home.
        assertEquals(HomeFragment::class.java, main.shownTab())
        val nav = main.view<BottomNavigationView>(R.id.bottomNav)
        // Each pair is a nav item and the fragment that must be the single unhidden fragment in
        // the container afterwards; shownTab fails if there are none or several.
        for ((item, fragment) in listOf(R.id.nav_generate to GenerateFragment::class.java,
            R.id.nav_history to HistoryFragment::class.java, R.id.nav_academy to AcademyFragment::class.java,
            R.id.nav_me to MeFragment::class.java)) {
            nav.selectedItemId = item
            assertEquals(fragment, main.shownTab())
        }
        // Back from Me goes to Home and re-selects the Home item instead of finishing.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(HomeFragment::class.java, main.shownTab())
        assertEquals(R.id.nav_home, nav.selectedItemId)
        // A second Back, now on Home, finishes the activity.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
        // Where the system only moves the task back, Back on another tab later still goes home.
        nav.selectedItemId = R.id.nav_generate
        // The activity is already finishing here, yet Back from Generate must still switch to
        // Home.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(HomeFragment::class.java, main.shownTab())

        // A recreated page reuses the restored tabs instead of adding a second copy over them.
        val rotated = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Me is selected before recreating, so the saved state holds both the Home and Me
        // fragments.
        rotated.get().view<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_me
        val recreated = rotated.recreate().get()
        // Two fragments means Home and Me were restored and no extra Home was added on creation.
        assertEquals(2, recreated.supportFragmentManager.fragments.count { it.id == R.id.fragmentContainer })
        // After recreation Home is the visible tab, not the Me tab that had been selected.
        assertEquals(HomeFragment::class.java, recreated.shownTab())

        // "me" opens Me, "works" opens History, and any unknown value falls back to Home.
        assertEquals(MeFragment::class.java, openMain("me").shownTab())
        assertEquals(HistoryFragment::class.java, openMain("works").shownTab())
        assertEquals(HomeFragment::class.java, openMain("nonsense").shownTab())
    }

    @Test
    fun homeEntriesOpenTheirScreens() {
        val main = openMain()
        // findViewHolderForAdapterPosition returns null for an unbound item, so at least six
        // feature items must be laid out after setup.
        val features = main.view<RecyclerView>(R.id.rvFeatures)
        features.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val tool = main.nextStarted()
        // That entry passes the text-recognition tool name as extra_tool, the same value
        // WorkbenchTest opens with.
        assertEquals(WorkbenchActivity::class.java.name, tool.component?.className)
        assertEquals("文字识别", tool.getStringExtra("extra_tool"))

        // nextStarted removes each intent from the queue, so each check sees only the intent from
        // its own click.
        for ((id, screen) in listOf(R.id.btnCreateNow to AIChatActivity::class.java, R.id.searchBar to GalleryActivity::class.java,
            R.id.cardVip to MembershipActivity::class.java)) {
            main.click(id)
            assertEquals(screen.name, main.nextStarted().component?.className)
        }

        // Tiles start no activity: they switch to Generate, fill its prompt and toast the chosen
        // name.
        main.click(R.id.kongWall)
        assertEquals(GenerateFragment::class.java, main.shownTab())
        assertEquals("企业文化墙设计，团队风采展示，现代简约风格", main.textOf(R.id.etPrompt))
        assertEquals("已选择「文化墙」，提示词已填入", lastToast())

        main.view<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_home
        main.click(R.id.kongUpscale)
        assertEquals("将画面放大 4 倍并保持清晰锐利，不要失真", main.textOf(R.id.etPrompt))

        main.view<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_home
        // For the two cards only the tab switch is checked, not the prompt.
        main.click(R.id.cardStorefront)
        assertEquals(GenerateFragment::class.java, main.shownTab())
        main.view<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_home
        main.click(R.id.cardCultureWall)
        assertEquals(GenerateFragment::class.java, main.shownTab())
    }
}
