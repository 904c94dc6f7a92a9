/*
 * Fills one polygon per partner on the hexagon's axes, with each vertex pulled toward the centre
 * by that person's polygonData value for the axis. The partner's polygon is drawn second, so it
 * covers the first where they overlap.
 */
package com.belvetia.go.custom.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.belvetia.go.model.Person

class PolygonChartRender(width: Int, height: Int, private val person1: Person, private val person2: Person) : BaseRadianRender(width, height) {

    private val pathChart = Path()

    override fun onDraw(canvas: Canvas) {
        val paints = person1.buildThemePolygons(person2)
        drawPolygon(canvas, person1, paints.first)
        drawPolygon(canvas, person2, paints.second)
    }

    private fun drawPolygon(canvas: Canvas, person: Person, paint: Paint){
        pathChart.reset()
        val initialAngle = startAngle
        // Values scale the radius, e.g. radius 300 and value 0.5 put the vertex 150 px from the
        // centre; six values are read.
        val r = radius * person.polygonData.values[0]
        pathChart.moveTo(vertexX(startAngle, r), vertexY(startAngle, r))
        for (i in 1 until 6) {
            startAngle += 60
            val vertexX = vertexX(startAngle, radius * person.polygonData.values[i])
            val vertexY = vertexY(startAngle, radius * person.polygonData.values[i])
            pathChart.lineTo(vertexX, vertexY)
        }
        // Each polygon starts from the same axis
        startAngle = initialAngle
        pathChart.close()
        canvas.drawPath(pathChart, paint)
    }

}
