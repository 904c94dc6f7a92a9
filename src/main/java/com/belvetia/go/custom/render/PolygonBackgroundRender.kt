/*
 * Draws the chart's empty frame: a stroked hexagon, three spokes joining opposite vertices, and a
 * text label from typesRelations just outside each vertex. onDraw walks startAngle around in
 * 60-degree steps, extending the path, labelling each vertex and drawing a spoke on odd steps.
 */
package com.belvetia.go.custom.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import com.belvetia.go.component.typesRelations

class PolygonBackgroundRender(width: Int, height: Int) : BaseRadianRender(width, height) {

    private val pathBackground = Path()
    private val paintPolygon = Paint().apply {
        color = Color.parseColor("#E7E8F5")
        style = Paint.Style.STROKE
        strokeWidth = 10f
    }
    private val paintLine = Paint().apply {
        color = Color.parseColor("#E7E8F5")
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }
    private val paintText = Paint().apply {
        color = Color.parseColor("#3D3F62")
        textSize = 30f
    }

    override fun onDraw(canvas: Canvas) {
        pathBackground.moveTo(vertexX(startAngle), vertexY(startAngle))
        drawText(canvas)
        // Hexagon: six vertices 60 degrees apart
        for (i in 1 until 6) {
            // startAngle is left 300 degrees past its start, so an instance draws correctly only
            // once.
            startAngle += 60
            val nextX = vertexX(startAngle)
            val nextY = vertexY(startAngle)
            pathBackground.lineTo(nextX, nextY)
            drawText(canvas, startAngle,i)
            // Odd steps land at 330, 450 and 570 degrees, and their spokes to the opposite vertex
            // reach all six vertices.
            if (i % 2 != 0) drawLine(canvas, nextX, nextY)
        }

        pathBackground.close()

        canvas.drawPath(pathBackground, paintPolygon)
    }

    private fun drawText(canvas: Canvas, startAngle: Double = this.startAngle, i: Int = 0) {

        // Indexes 0-5 are read, so typesRelations needs at least six entries; the default
        // arguments label the top vertex.
        val s = typesRelations[i]
        val rect = Rect()
        paintText.getTextBounds(s, 0, s.length, rect)
        var x = vertexX(startAngle, radius + 20)
        var y = vertexY(startAngle, radius + 20)

        // Shift the label so it sits outside the hexagon depending on its side
        if (i == 0) {
            x -= (rect.width() / 2)
        } else if (i == 3) {
            x -= (rect.width() / 2)
            // drawText places the text baseline at y, so the bottom label moves down a full text
            // height to clear the vertex.
            y += rect.height()
        } else if (i > 3) {
            x -= rect.width()
            y += rect.height() / 2
        }

        canvas.drawText(s, x, y, paintText)
    }

    // Line from the vertex to the opposite vertex
    private fun drawLine(canvas: Canvas, nextX: Float, nextY: Float) {
        canvas.drawLine(nextX, nextY, vertexX(startAngle+180),vertexY(startAngle+180), paintLine)
    }
}
