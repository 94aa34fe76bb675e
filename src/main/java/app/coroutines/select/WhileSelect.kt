package app.coroutines.select

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.select

/**
 * 循环执行 [select] 表达式：每一轮都以 [builder] 添加子句并等待其中一个子句被选中，
 * 直到被选中子句的结果为 false 时结束循环。
 */
@ExperimentalCoroutinesApi
suspend inline fun whileSelect(crossinline builder: SelectBuilder<Boolean>.() -> Unit) {
    // Each pass runs the builder again to register clauses, and the loop stops once the selected
    // clause returns false.
    while (select<Boolean>(builder)) {
        // 每一轮的工作都在被选中的子句中完成
    }
}
