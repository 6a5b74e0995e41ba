/*
 * Registers a ViewPager2 page-change callback that passes only page selections, with their new
 * position, to the lambda.
 */
package pinch.nrcnext.extensions

import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.onPageSelected(onPageSelected: (position: Int) -> Unit) {
    registerOnPageChangeCallback(
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onPageSelected.invoke(position)
            }
        },
    )
}
