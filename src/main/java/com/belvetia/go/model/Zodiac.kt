/*
 * Pairs a drawable resource id with the sign's display name.
 */
package com.belvetia.go.model

data class Zodiac(
    val icon: Int,
    val name: String
)
