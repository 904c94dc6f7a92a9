/*
 * Wraps any number of floats; toString lists them in order.
 */
package com.belvetia.go.model

class PolygonData(vararg var values: Float) {

    override fun toString(): String {
        return "PolygonData(values=${values.contentToString()})"
    }
}
