/*
 * Builds the home screen and sends taps on its buttons, cards and grid to other screens.
 * onViewCreated wires each group through its setup method, hides the notice button and opens the
 * gallery from the search bar. Tool-specific entries go through goCreate, which opens the host
 * MainActivity's generate tab with a preselected tool, or otherwise stores the tool in
 * ToolHandoff.pendingTool. The binding exists only between onCreateView and onDestroyView.
 */
package com.eltarix.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.eltarix.app.R
import com.eltarix.app.databinding.FragmentHomeBinding
import com.eltarix.app.ui.MainActivity
import com.eltarix.app.ui.chat.AIChatActivity
import com.eltarix.app.ui.gallery.GalleryActivity
import com.eltarix.app.ui.generate.ToolHandoff
import com.eltarix.app.ui.membership.MembershipActivity
import com.eltarix.app.ui.workbench.WorkbenchActivity

class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView, so use it only while
     * the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupHeroClicks()
        setupCoreSceneClicks()
        setupKongEntries()
        setupFeatureGrid()

        binding.btnNotice.visibility = View.GONE
        binding.searchBar.setOnClickListener { GalleryActivity.start(requireContext()) }
    }

    /** 卡片型入口：自动预选工具 */
    private fun setupKongEntries() {
        binding.kongStorefront.setOnClickListener { goCreate("\u95e8\u5934\u8bbe\u8ba1") }
        binding.kongWall.setOnClickListener { goCreate("\u6587\u5316\u5899") }
        binding.kongPoster.setOnClickListener { goCreate("\u5546\u4e1a\u6d77\u62a5") }
        binding.kongCutout.setOnClickListener { goCreate("\u667a\u80fd\u62a0\u56fe") }
        binding.kongUpscale.setOnClickListener { goCreate("\u9ad8\u6e05\u653e\u5927") }
        binding.kongBg.setOnClickListener { goCreate("\u6362\u80cc\u666f") }
        binding.kongExpand.setOnClickListener { goCreate("\u667a\u80fd\u6269\u56fe") }
        binding.kongCanvas.setOnClickListener { goCreate("\u65e0\u9650\u753b\u5e03") }
        binding.cardVip.setOnClickListener { MembershipActivity.start(requireContext()) }
    }

    private fun setupHeroClicks() {
        binding.btnCreateNow.setOnClickListener {
            AIChatActivity.start(requireContext())
        }
    }

    private fun setupCoreSceneClicks() {
        binding.cardStorefront.setOnClickListener {
            navigateToGenerate()
        }
        binding.cardCultureWall.setOnClickListener {
            navigateToGenerate()
        }
    }

    private fun setupFeatureGrid() {
        val features = listOf(
            "🎨" to "AI 图像生成",
            "🖼️" to "图生图",
            "✂️" to "智能抠图",
            "🪄" to "一键消除",
            "📐" to "图矢量化",
            "🔍" to "文字识别",
            "🔎" to "高清放大",
            "🌄" to "换背景",
            "↔️" to "智能扩图",
            "✏️" to "局部重绘",
            "💬" to "AI 对话",
            "📝" to "无限画布"
        )
        // With four columns, the twelve entries fill three rows.
        binding.rvFeatures.layoutManager = GridLayoutManager(requireContext(), 4)
        // WorkbenchActivity gets the second element of the tapped pair, the title, and the emoji
        // is only for display.
        binding.rvFeatures.adapter = FeatureAdapter(features) { pair ->
            WorkbenchActivity.start(requireContext(), pair.second)
        }
    }

    private fun goCreate(tool: String) {
        // The as? cast gives null instead of throwing when the host is not a MainActivity.
        val main = activity as? MainActivity
        if (main != null) {
            main.openTab(R.id.nav_generate, tool)
        } else {
            // The tool waits in ToolHandoff.pendingTool for later pickup, and navigateToGenerate
            // opens the tab only when the host is a MainActivity.
            ToolHandoff.pendingTool = tool
            navigateToGenerate()
        }
    }

    private fun navigateToGenerate() {
        (activity as? MainActivity)?.openTab(R.id.nav_generate)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This releases the views once they are destroyed, because the fragment itself may live on
        // without them.
        _binding = null
    }
}
