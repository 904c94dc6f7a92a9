/*
 * Lists two genders; fromName turns any name that is not an exact, case-sensitive constant name
 * into MALE.
 */
package com.belvetia.go.model

enum class Gender {
    MALE,FEMALE ;


    companion object {
        fun fromName(value: String): Gender {
            return try {
                valueOf(value)
            } catch (e: Exception) {
                MALE
            }
        }
    }
}
