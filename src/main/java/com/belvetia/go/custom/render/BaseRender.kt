/*
 * Common base letting a view run any render through onDraw(Canvas).
 */
package com.belvetia.go.custom.render

import android.graphics.Canvas

abstract class BaseRender {

    abstract fun onDraw(canvas: Canvas)
}
