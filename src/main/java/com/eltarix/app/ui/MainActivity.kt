/*
 * Hosts five bottom-navigation tabs in one container and keeps each tab's fragment alive by hiding
 * the inactive ones rather than replacing them. Every tab change ends in switchTab, whether it
 * comes from a nav tap, the back key or an intent's "tab" extra. switchTab builds one transaction
 * that adds or shows the target and hides the rest. openTab checks the nav item itself, and can
 * first store a tool name in ToolHandoff for the generate tab to pick up once it is shown.
 */
package com.eltarix.app.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.eltarix.app.R
import com.eltarix.app.databinding.ActivityMainBinding
import com.eltarix.app.ui.academy.AcademyFragment
import com.eltarix.app.ui.generate.GenerateFragment
import com.eltarix.app.ui.generate.ToolHandoff
import com.eltarix.app.ui.history.HistoryFragment
import com.eltarix.app.ui.home.HomeFragment
import com.eltarix.app.ui.me.MeFragment

/**
 * 主界面：底部五 Tab（首页/生成/作品/学院/我的）。
 * Fragment 以 add+show/hide 保持各 Tab 状态。
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * True only while openTab checks a nav item in code, so the selection listener skips its own
     * switchTab and the tab is not switched twice.
     */
    private var suppressNavCallback = false

    // After a recreation the fragment manager has restored the tabs under "tab_<id>"; those are
    // reused so no second copy is added.
    private val fragments: Map<Int, Fragment> by lazy {
        mapOf(
            R.id.nav_home to HomeFragment(),
            R.id.nav_generate to GenerateFragment(),
            R.id.nav_history to HistoryFragment(),
            R.id.nav_academy to AcademyFragment(),
            R.id.nav_me to MeFragment(),
        ).mapValues { (id, new) -> supportFragmentManager.findFragmentByTag("tab_$id") ?: new }
    }
    /**
     * Changed only after a committed switch; the back callback compares it with the home tab.
     */
    private var currentTabId = R.id.nav_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.bottomNav.setOnItemSelectedListener { item ->
            if (!suppressNavCallback) switchTab(item.itemId)
            // Returning true lets the nav view mark the tapped item as selected.
            true
        }

        // 返回键：非首页先回首页，在首页时交给系统处理（退出）
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (currentTabId != R.id.nav_home) {
                    openTab(R.id.nav_home)
                } else {
                    // Disable this callback before re-dispatching, or the dispatcher would hand
                    // the press straight back here and never reach the system default. It is
                    // enabled again after, as the system may only move the task to the back.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })

        // Home is shown first and the intent may then replace it; for example an extra of "works"
        // ends on the history tab.
        openTab(R.id.nav_home)
        handleTabIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that later reads of intent return the newest one rather than the launch
        // intent.
        setIntent(intent)
        handleTabIntent(intent)
    }

    /** 处理 Intent 传入的目标 Tab（如 tab:"generate"）。 */
    private fun handleTabIntent(intent: Intent?) {
        // A missing or unrecognised value matches no branch and leaves the current tab as it is.
        when (intent?.getStringExtra(EXTRA_TAB)) {
            "generate" -> openTab(R.id.nav_generate)
            "works" -> openTab(R.id.nav_history)
            "academy" -> openTab(R.id.nav_academy)
            "me" -> openTab(R.id.nav_me)
            "home" -> openTab(R.id.nav_home)
        }
    }

    /** 跳转到某 Tab（可选自动选中某工具）。 */
    fun openTab(id: Int, tool: String? = null) {
        if (tool != null) ToolHandoff.pendingTool = tool
        val item = binding.bottomNav.menu.findItem(id)
        if (item != null && !item.isChecked) {
            suppressNavCallback = true
            item.isChecked = true
            suppressNavCallback = false
        }
        switchTab(id)
    }

    private fun switchTab(tabId: Int) {
        val target = fragments[tabId] ?: return
        val fm = supportFragmentManager
        // Once state is saved the switch is dropped, and currentTabId keeps the old tab.
        if (fm.isStateSaved) return
        val tx = fm.beginTransaction().setReorderingAllowed(true)
        fragments.values.forEach { frag ->
            if (frag == target) {
                if (frag.isAdded) {
                    if (frag.isHidden) tx.show(frag)
                } else {
                    // The "tab_<id>" tag is what the fragments map looks up after recreation.
                    tx.add(R.id.fragmentContainer, frag, "tab_$tabId")
                }
            } else if (frag.isAdded && !frag.isHidden) {
                tx.hide(frag)
            }
        }
        // Committing synchronously makes the target added and visible before applyPendingTool
        // runs.
        tx.commitNowAllowingStateLoss()
        currentTabId = tabId
        // 若目标是生成 Tab，应用待选工具
        (target as? GenerateFragment)?.applyPendingTool()
    }

    companion object {
        const val EXTRA_TAB = "tab"
    }
}
