/*
 * Shared geometry and paint building for the hexagon renders. Points sit on a circle centred in
 * the view, measured in degrees from startAngle, with the radius left 100 px short of the smaller
 * half-dimension to leave room for labels. buildThemePolygons pairs a colour pair from
 * getPairColors with a gradient line from getPairGradients for each partner and turns them into
 * two filled gradient paints.
 */
package com.belvetia.go.custom.render

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.Log
import com.belvetia.go.model.Gender
import com.belvetia.go.model.Person
import kotlin.math.cos
import kotlin.math.sin

abstract class BaseRadianRender(private val width: Int, private val height: Int) : BaseRender() {

    /**
     * 270 degrees points straight up because the screen y axis grows downward: sin(270°) = -1 puts
     * vertexY at cy - radius.
     */
    protected var startAngle = 270.0
    private val labelMargin = 100
    private var cx = width / 2F
    private var cy = height / 2F
    private val leftToRightGradient by lazy {
        gradientLine(0, height / 2, width, height / 2)
    }
    private val topToBottomGradient by lazy {
        gradientLine(width / 2, 0, width / 2, height)
    }
    /**
     * Half the smaller side minus the label margin, e.g. a 1080x800 view gives 400 - 100 = 300 px.
     */
    protected var radius = (if (width > height) height.toFloat() else width.toFloat()) / 2F - (labelMargin)

    init {
        Log.d("xy", "$cx , $cy")
    }

    // Point on the circle around the center at the given angle (degrees) and distance
    protected fun vertexX(angle: Double, r: Float = radius) = r * cos(Math.toRadians(angle)).toFloat() + cx
    protected fun vertexY(angle: Double, r: Float = radius) = r * sin(Math.toRadians(angle)).toFloat() + cy

    /**
     * Indexes 0-3 of the gradient array and colours 0-1 build the receiver's paint; indexes 4-7
     * and colours 2-3 build the partner's. MIRROR reflects the gradient past the line ends so the
     * whole fill is coloured.
     */
    protected fun Person.buildThemePolygons(person2: Person): Pair<Paint, Paint> {

        val colors = getPairColors(this, person2)
        val gradientLines = getPairGradients(this, person2)

        val paint1 = Paint()
        paint1.style = Paint.Style.FILL
        paint1.shader = LinearGradient(
            gradientLines.get(0),
            gradientLines.get(1),
            gradientLines.get(2),
            gradientLines.get(3),
            Color.parseColor(colors.get(0)),
            Color.parseColor(colors.get(1)),
            Shader.TileMode.MIRROR
        )
        val paint2 = Paint()
        paint2.style = Paint.Style.FILL
        paint2.shader = LinearGradient(
            gradientLines.get(4),
            gradientLines.get(5),
            gradientLines.get(6),
            gradientLines.get(7),
            Color.parseColor(colors.get(2)),
            Color.parseColor(colors.get(3)),
            Shader.TileMode.MIRROR
        )

        return Pair(paint1, paint2)
    }

    /**
     * Returns two color pairs, first for person1 and second for person2. A male and a female
     * partner each get their own gender's pair, in either order.
     */
    private fun getPairColors(person1: Person, person2: Person): Array<String>{

        // The two-element arrays join into four colours. With two men, person1 gets the base male
        // pair and person2 the alternate. With two women, person1 gets the alternate female pair
        // and person2 the base one. Any other gender mix falls to the last two branches.
        return when {
            person1.gender == Gender.MALE &&
                    person2.gender == Gender.MALE -> COLOR_MAN + COLOR_OTHER_MAN
            person1.gender == Gender.FEMALE &&
                    person2.gender == Gender.FEMALE -> COLOR_OTHER_WOMAN + COLOR_WOMAN
            person1.gender == Gender.FEMALE -> COLOR_WOMAN + COLOR_MAN
            else -> COLOR_MAN + COLOR_WOMAN
        }
    }

    /**
     * Returns eight floats: two gradient lines of x1, y1, x2, y2, in the same person order as
     * getPairColors.
     */
    private fun getPairGradients(person1: Person, person2: Person): Array<Float>{

        // Two men both get the vertical centre line; every other pairing, including two women,
        // gives person1 the vertical line and person2 the horizontal one.
        return when {
            person1.gender == Gender.MALE &&
                    person2.gender == Gender.MALE -> topToBottomGradient + topToBottomGradient
            person1.gender == Gender.FEMALE &&
                    person2.gender == Gender.FEMALE -> topToBottomGradient + leftToRightGradient
            else -> topToBottomGradient + leftToRightGradient
        }
    }

    private fun gradientLine(x1: Int, y1: Int, x2: Int, y2: Int): Array<Float> {

        return arrayOf(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat())
    }

    private val COLOR_MAN = arrayOf("#0094FF", "#59B0DF")
    private val COLOR_WOMAN = arrayOf("#FFACAA", "#FF7979")
    private val COLOR_OTHER_MAN = arrayOf("#7C79FF", "#6562FF")
    private val COLOR_OTHER_WOMAN = arrayOf("#FF543C", "#F96919")
}
