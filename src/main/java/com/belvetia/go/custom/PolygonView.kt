/*
 * Shows a hexagonal chart comparing two Person values, drawing the background hexagon first and
 * the two partners' filled polygons over it. Partners stay default Person objects until init()
 * copies non-null selections from DataManager and calls invalidate() to schedule a redraw.
 */
package com.belvetia.go.custom

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.belvetia.go.custom.render.PolygonBackgroundRender
import com.belvetia.go.custom.render.PolygonChartRender
import com.belvetia.go.data.DataManager
import com.belvetia.go.model.Person

class PolygonView : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var polygonBackgroundRender: PolygonBackgroundRender? = null
    private var polygonChartRender: PolygonChartRender? = null

    private var partner1 : Person = Person()
    private var partner2 : Person = Person()

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas?.let {
            // Renders are rebuilt on every draw because drawing advances their startAngle and the
            // background render keeps appending to its path.
            polygonBackgroundRender = PolygonBackgroundRender(width, height)
            polygonChartRender = PolygonChartRender(width, height, partner1, partner2)
            polygonBackgroundRender?.onDraw(it)
            polygonChartRender?.onDraw(it)
        }
    }

    fun init(){
        DataManager.selectPerson1?.let {
            partner1 = it
        }

        DataManager.selectPerson2?.let {
            partner2 = it
        }

        invalidate()
    }

}
