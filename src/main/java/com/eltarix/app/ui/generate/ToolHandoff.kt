/*
 * Holds one pending tool name in process-wide state, and take hands it out once.
 */
package com.eltarix.app.ui.generate

object ToolHandoff {
    /** 待执行的工具 */
    var pendingTool: String? = null

    /** 取出并清空 */
    fun take(): String? { val t = pendingTool; pendingTool = null; return t }
}
