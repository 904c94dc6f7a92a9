/*
 * Draws PolygonView on a Canvas that records calls instead of painting. It checks the axis labels,
 * the grid lines, the path styles and the first gradient colour of each partner's polygon for each
 * gender pair.
 */
package com.belvetia.go

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import com.belvetia.go.component.typesRelations
import com.belvetia.go.custom.PolygonView
import com.belvetia.go.data.DataManager
import com.belvetia.go.model.Gender
import com.belvetia.go.model.Person
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChartTest {

    /**
     * Overrides only the three draw calls the chart makes and stores what they receive.
     */
    private class RecordingCanvas : Canvas() {
        val labels = mutableListOf<String>()
        var lines = 0
        val paths = mutableListOf<Paint>()
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { labels.add(text) }
        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { lines++ }
        /**
         * The Paint is copied, so later changes to a reused Paint don't alter what was recorded.
         */
        override fun drawPath(path: Path, paint: Paint) { paths.add(Paint(paint)) }
    }

    /** The chart of a pair: the first colour of each partner's polygon. */
    private fun draw(gender1: Gender, gender2: Gender): RecordingCanvas {
        DataManager.selectPerson1 = Person(1, "A", gender1)
        DataManager.selectPerson2 = Person(2, "B", gender2)
        // The partners are set before init and cleared right after it, so the drawing can only use
        // what init read.
        val view = PolygonView(RuntimeEnvironment.getApplication())
        view.init()
        DataManager.clearPersons()
        // Gives the view a 600×600 size to draw into.
        view.layout(0, 0, 600, 600)
        return RecordingCanvas().also { view.draw(it) }
    }

    /**
     * drop(1) skips the first path, the stroked outline, leaving one filled path per partner. The
     * first gradient colour is read through reflection from LinearGradient's private mColorLongs.
     */
    private fun RecordingCanvas.firstColours() = paths.drop(1).map { paint ->
        val colours = LinearGradient::class.java.getDeclaredField("mColorLongs").apply { isAccessible = true }
        Color.toArgb((colours.get(paint.shader) as LongArray)[0])
    }

    @Test
    fun hexagonWithSixLabelledAxesAndAPolygonPerPartnerColouredByGenders() {
        val chart = draw(Gender.MALE, Gender.FEMALE)
        assertEquals(typesRelations.toList(), chart.labels)
        // The six axes come from three drawLine calls.
        assertEquals(3, chart.lines)
        assertEquals(listOf(Paint.Style.STROKE, Paint.Style.FILL, Paint.Style.FILL), chart.paths.map { it.style })
        // Colour depends on both slot and gender. MALE/FEMALE gives #0094FF and #FFACAA. A second
        // male gets #7C79FF instead of #0094FF. A first female gets #FF543C instead of #FFACAA.
        assertEquals(listOf(Color.parseColor("#0094FF"), Color.parseColor("#FFACAA")), chart.firstColours())
        assertEquals(listOf(Color.parseColor("#0094FF"), Color.parseColor("#7C79FF")), draw(Gender.MALE, Gender.MALE).firstColours())
        assertEquals(listOf(Color.parseColor("#FF543C"), Color.parseColor("#FFACAA")), draw(Gender.FEMALE, Gender.FEMALE).firstColours())
    }
}
