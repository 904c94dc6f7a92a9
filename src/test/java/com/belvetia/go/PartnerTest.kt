/*
 * Checks the partner form opened from the main screen. An empty name shows an error and saves
 * nothing. A good entry fills the partner button with name, date, sign and pictures. Reopening
 * shows the saved values. Only the close button dismisses the form.
 */
package com.belvetia.go

import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvetia.go.data.DataManager
import com.belvetia.go.model.Gender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class PartnerTest : AppTestBase() {

    @Test
    fun emptyNameShowsTheErrorAndSavesNothing() {
        launchMain()
        click(R.id.btnPartner1)
        click(R.id.btnConfirm)
        // The error sits on the name field, and the form stays open over the main screen.
        assertEquals(activity.getString(R.string.error_empty_name), view<EditText>(R.id.etName).error)
        assertNull(DataManager.selectPerson1)
        assertEquals(listOf("MainFragment", "CreatePersonFragment"), screens())
    }

    @Test
    fun goodEntryFillsThePartnerButtonAndReopensFilled() {
        launchMain()
        // Month 0 is January; 20 January 1990 is the first day of Aquarius.
        enterPartner(2, "Anna", female = true, year = 1990, month = 0, day = 20)
        assertEquals(listOf("MainFragment"), screens())
        assertEquals(Gender.FEMALE, DataManager.selectPerson2!!.gender)
        assertEquals("Anna", tagged<TextView>("name2").text)
        assertEquals("20.01.1990", tagged<TextView>("birthday2").text)
        assertEquals("Aquarius", tagged<TextView>("textZodiac2").text)
        assertNotNull(tagged<ImageView>("logo2").drawable)
        assertNotNull(tagged<ImageView>("iconZodiac2").drawable)
        // A filled partner hides the plus sign and shows the gradient.
        assertEquals(View.GONE, tagged<View>("plus2").visibility)
        assertEquals(View.VISIBLE, tagged<View>("gradient2").visibility)
        // Partner 1 is untouched.
        assertEquals(activity.getString(R.string.partner1), tagged<TextView>("name1").text)

        click(R.id.btnPartner2)
        // The form reopens filled from DataManager.selectPerson2.
        assertEquals("Anna", view<EditText>(R.id.etName).text.toString())
        val date = view<DatePicker>(R.id.dpBirthday)
        assertEquals(listOf(1990, 0, 20), listOf(date.year, date.month, date.dayOfMonth))
        // Saving the reopened form again keeps the gender that it was filled with.
        click(R.id.btnConfirm)
        assertEquals(Gender.FEMALE, DataManager.selectPerson2!!.gender)
    }

    @Test
    fun closeAndBackgroundTap() {
        launchMain()
        click(R.id.btnPartner1)
        // A tap on the form's background does not close it.
        click(R.id.mainRoot)
        assertEquals(listOf("MainFragment", "CreatePersonFragment"), screens())
        click(R.id.btnClose)
        assertEquals(listOf("MainFragment"), screens())
        // Closing without confirming saves nothing for partner 1.
        assertNull(DataManager.selectPerson1)
    }
}
