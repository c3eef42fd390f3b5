/*
 * Shows the academy's course list with a row of category chips that filters it. On view creation
 * the list is filled from MockData first and then replaced by courses fetched through
 * RanvasRepository, if that fetch returns any. Every new list goes through showCourses, which
 * resets an unknown category, rebuilds the chips and reapplies the filter. The chips and the
 * filter share selectedCategory, where an empty string means 全部.
 */
package com.eltarix.app.ui.academy

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltarix.app.R
import com.eltarix.app.data.MockData
import com.eltarix.app.data.net.Course
import com.eltarix.app.data.net.RanvasRepository
import com.eltarix.app.databinding.FragmentAcademyBinding
import kotlinx.coroutines.launch

class AcademyFragment : Fragment() {

    private var _binding: FragmentAcademyBinding? = null
    private val binding get() = _binding!!

    private val repo = RanvasRepository()
    private var allCourses: List<Course> = emptyList()
    /**
     * Holds either an empty string or a non-blank category taken from a chip, so applyFilter's
     * isBlank test only matches the 全部 case.
     */
    private var selectedCategory: String = ""   // "" = 全部

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAcademyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvCourses.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCourses.adapter = CourseAdapter { course ->
            CourseDetailActivity.start(requireContext(), course)
        }
        // The mock list is shown first, so the screen has content before the network call returns
        // or if it fails.
        showCourses(MockData.courses())
        loadCourses()
    }

    private fun loadCourses() {
        binding.progressBar.visibility = View.VISIBLE
        // This runs in the view's lifecycle scope, which is cancelled when the view is destroyed,
        // so it does not touch the binding after onDestroyView clears it.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = repo.getCourses()
            binding.progressBar.visibility = View.GONE
            if (result.isSuccess) {
                val resp = result.getOrThrow()
                // Featured courses come first, and distinctBy keeps the first copy of each id:
                // featured [A], items [A, B] gives [A, B].
                val all = (resp.featured + resp.items).distinctBy { it.id }
                // An empty success result leaves the mock list on screen.
                if (all.isNotEmpty()) {
                    showCourses(all)
                    binding.tvEmpty.visibility = View.GONE
                }
            }
            if (result.exceptionOrNull() != null) {
                binding.tvEmpty.visibility = View.GONE
            }
        }
    }

    private fun showCourses(courses: List<Course>) {
        allCourses = courses
        // A category the new list lacks falls back to 全部, so the list is not left blank.
        if (courses.none { it.category == selectedCategory }) selectedCategory = ""
        buildChips()
        applyFilter()
    }

    /** 动态生成分类 Chip：首个为「全部」，其余来自 item.category（去重、去空） */
    private fun buildChips() {
        val group = binding.chipGroup
        // Every chip is rebuilt on each call, so the selected look always comes from the current
        // selectedCategory.
        group.removeAllViews()
        val cats = listOf("全部") + allCourses.map { it.category }.filter { it.isNotBlank() }.distinct()
        cats.forEachIndexed { i, label ->
            val key = if (label == "全部") "" else label
            val selected = (key == selectedCategory)
            val chip = TextView(requireContext()).apply {
                text = label
                textSize = 13f
                gravity = Gravity.CENTER
                setPadding(dp(16), 0, dp(16), 0)
                background = ContextCompat.getDrawable(
                    requireContext(),
                    if (selected) R.drawable.bg_chip_gradient else R.drawable.bg_chip_unselected
                )
                setTextColor(ContextCompat.getColor(
                    requireContext(),
                    if (selected) R.color.eltarix_text_on_primary else R.color.eltarix_text_secondary
                ))
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(30))
                // Only chips after the first get the 8dp gap, so the row starts flush with the
                // group's edge.
                lp.marginStart = if (i == 0) 0 else dp(8)
                layoutParams = lp
            }
            chip.setOnClickListener {
                // Tapping the chip that is already selected does nothing.
                if (selectedCategory != key) {
                    selectedCategory = key
                    buildChips()
                    applyFilter()
                }
            }
            group.addView(chip)
        }
    }

    private fun applyFilter() {
        val filtered = if (selectedCategory.isBlank()) allCourses
                       else allCourses.filter { it.category == selectedCategory }
        (binding.rvCourses.adapter as? CourseAdapter)?.submitList(filtered)
        binding.tvEmpty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The result is truncated: at density 2.75, 16dp gives 44 pixels.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
