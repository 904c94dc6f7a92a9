/*
 * Declares navigation targets, one of which selects a person by number.
 */
package com.belvetia.go.component

interface NavigationManager {
    /**
     * Go to path
     */
    fun showMain()
    fun showOnboard()
    fun showOfferFreeDialog()
    fun showSelectPerson(number: Int)
}
