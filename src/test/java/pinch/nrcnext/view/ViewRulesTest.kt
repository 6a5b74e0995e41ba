/*
 * Checks two view rules: TileStyle's lookup by key, and ScrollShadowHelper's shadow position for a
 * NestedScrollView.
 */
package pinch.nrcnext.view

import android.graphics.Canvas
import androidx.core.widget.NestedScrollView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinch.nrcnext.view.newstile.TileStyle
import pinch.nrcnext.view.scroll.ScrollShadowHelper

@RunWith(RobolectricTestRunner::class)
class ViewRulesTest {

    @Test
    fun tileStyleMatchesKeysCaseSensitivelyAndFallsBackToDefault() {
        assertEquals(TileStyle.URGENT, TileStyle["urgent"])
        assertEquals(TileStyle.LIVE, TileStyle["live"])
        assertEquals(TileStyle.HIGHLIGHT, TileStyle["highlight"])
        // The key match is case-sensitive, so "Urgent" and a null key both fall back to DEFAULT.
        assertEquals(TileStyle.DEFAULT, TileStyle["Urgent"])
        assertEquals(TileStyle.DEFAULT, TileStyle[null])
    }

    @Test
    fun scrollingShadowOfAScrollViewFollowsTheLastOffsetFlooredAtZero() {
        val helper = ScrollShadowHelper(NestedScrollView(RuntimeEnvironment.getApplication()))
        val translations = mutableListOf<Float>()
        // Records the dy of every translate call, which is where the shadow is drawn.
        val canvas = object : Canvas() {
            override fun translate(dx: Float, dy: Float) {
                translations += dy
            }
        }

        helper.setScrollOffset(30)
        helper.drawShadow(canvas)
        helper.setScrollOffset(-50)
        helper.drawShadow(canvas)

        // The offset of -50 is floored to 0, so the second draw is translated by 0.
        assertEquals(listOf(30f, 0f), translations)
    }
}
