/*
 * Builds in-memory sample data for the home feed, gallery, works and academy screens, shaped as
 * the same network model objects the API returns. Every item's picture URL comes from pic, so a
 * given seed and size always produce the same image. homeHot uses the first eight titles, while
 * gallery and works use all twelve; author, category and counts are derived from the list index.
 * Each call builds new lists, and no state is kept between calls.
 */
package com.eltarix.app.data

import com.eltarix.app.data.net.Course
import com.eltarix.app.data.net.GalleryItem
import com.eltarix.app.data.net.HistoryItem

/**
 * 本地 mock 数据：用占位图把首页/画廊/作品/课堂填充起来。
 * 图片统一走轻量占位图（picsum），按接口返回对象结构组装。
 */
object MockData {

    /**
     * The seed goes into the URL path, so equal seeds give equal pictures, and the size defaults
     * to 480x600. Each list offsets its seeds (100+ for hot, 1+ for gallery, 21+ for works, 41+
     * for courses), which keeps gallery, works and course images from sharing a seed.
     */
    private fun pic(seed: Int, w: Int = 480, h: Int = 600) = "https://picsum.photos/seed/eltarix$seed/$w/$h"

    /**
     * Order matters, because index-based values follow it. In gallery, i=3 gets a 620-pixel-tall
     * cover since 3 % 3 == 0, takes the category at index 3 % 4 = 3, and is featured because 3 <
     * 4.
     */
    private val worksTitles = listOf(
        "中式国潮门头 · 蓝金配色", "极简白底招牌 · 商务风", "企业文化墙 · 团队风采",
        "轻奢美业门头 · 玫瑰金", "咖啡店户外灯箱设计", "儿童教育机构文化墙",
        "科技公司前台形象墙", "餐饮连锁门头效果图", "健身房品牌形象海报",
        "珠宝门店橱窗陈列", "茶饮店招牌 · 新中式", "党建文化墙 · 红色主题",
    )

    /** 首页热门（带预览图 + 热度） */
    fun homeHot(): List<GalleryItem> = worksTitles.take(8).mapIndexed { i, t ->
        GalleryItem(
            gallery_id = "hot_$i",
            title = t,
            cover_url = pic(100 + i),
            cover_thumbnail_url = pic(100 + i, 300, 380),
            author_name = listOf("设计师阿May", "老王设计", "创意工坊", "小马哥")[i % 4],
            likes = 120 + i * 37,
            views = 800 + i * 210,
            is_featured = i < 3,
            created_at = "2026-10-2${(i + 1) % 9}",
        )
    }

    /** 画廊作品（带标签） */
    fun gallery(): List<GalleryItem> = worksTitles.mapIndexed { i, t ->
        GalleryItem(
            gallery_id = "gal_$i",
            title = t,
            description = "AI 生成 · 可商用高清素材",
            cover_url = pic(1 + i, 480, if (i % 3 == 0) 620 else 500),
            cover_thumbnail_url = pic(1 + i, 320, 400),
            author_name = listOf("设计师阿May", "老王设计", "创意工坊", "小马哥")[i % 4],
            categories = listOf(listOf("门头", "文化墙", "海报", "LOGO")[i % 4]),
            likes = 88 + i * 43,
            views = 640 + i * 180,
            is_featured = i < 4,
            created_at = "2026-10-${(i % 28 + 2).toString().padStart(2, '0')}",
        )
    }

    /** 我的作品 = 历史作品 */
    fun works(): List<HistoryItem> = worksTitles.mapIndexed { i, t ->
        HistoryItem(
            id = "work_$i", kind = "image",
            title = t,
            url = pic(21 + i, 800, 1000),
            thumbnail_url = pic(21 + i, 400, 400),
            created_at = "2026-10-${(28 - i).toString().padStart(2, '0')} 1${i % 9}:2${i % 6}",
        )
    }

    /** 学院课程 */
    fun courses(): List<Course> {
        // Each Triple is (title, summary, category). Its index becomes both the id suffix and sort_order.
        val data = listOf(
            Triple("AI 门头设计从入门到精通", "12 节课 · 掌握商业门头的完整设计流程", "门头设计"),
            Triple("企业文化墙视觉体系搭建", "9 节课 · 从策划到落地的完整方法论", "文化墙"),
            Triple("AI 海报版式与色彩搭配", "15 节课 · 快速做出高级感商业海报", "海报设计"),
            Triple("品牌 LOGO 创意生成实战", "8 节课 · 用 AI 快速产出可商用 LOGO", "LOGO 设计"),
            Triple("提示词工程进阶指南", "10 节课 · 让 AI 精准理解你的设计需求", "AI 技巧"),
            Triple("商用素材版权与合规须知", "6 节课 · 规避设计交付中的法律风险", "合规必修"),
        )
        // The lambda destructures each Triple. Index 2 becomes id "course_2" with sort_order 2 and
        // a 400x300 cover from seed 43.
        return data.mapIndexed { i, (title, summary, category) ->
            Course(
                id = "course_$i",
                title = title,
                category = category,
                summary = summary,
                cover_url = pic(41 + i, 400, 300),
                sort_order = i,
            )
        }
    }
}
