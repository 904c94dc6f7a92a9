/*
 * Pairs a type string with a body text; DataManager loads a list of them.
 */
package com.belvetia.go.model

data class DataResult(
    val type: String, val body: String
)
