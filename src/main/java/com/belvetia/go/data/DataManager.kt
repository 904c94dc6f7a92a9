/*
 * Holds app-wide state in one object: the two selected persons, a newest-first history of saved
 * pairs and result texts read at startup. init must run first, since it creates the preference
 * store and fills both lists; before it, saveLastResult changes only memory and textResultByZodiac
 * searches an empty list. Screens fill the two slots through savePerson, then saveLastResult
 * prepends the pair and rewrites the whole stored history, and generateNewPolygonData gives each
 * selected person random chart values.
 */
package com.belvetia.go.data

import android.content.Context
import com.belvetia.go.component.FIRST_PERSON_NUMBER
import com.belvetia.go.component.SECOND_PERSON_NUMBER
import com.belvetia.go.component.findResultByZodiac
import com.belvetia.go.component.readJsonResult
import com.belvetia.go.model.DataResult
import com.belvetia.go.model.HistoryRelation
import com.belvetia.go.model.Person
import com.belvetia.go.model.PolygonData
import kotlin.random.Random

object DataManager {

    private val allDataResult = arrayListOf<DataResult>()
    var selectPerson1: Person? = null
    var selectPerson2: Person? = null

    val historyRelation = arrayListOf<HistoryRelation>()

    var hasPurchase = false


    private var pref: SPreference? = null

    /**
     * Clearing before adding lets init run again without duplicating entries.
     */
    fun init(context: Context) {
        pref = SPreference(context)
        pref?.loadHistory()?.let {
            historyRelation.clear();
            historyRelation.addAll(it)
        }
        allDataResult.clear()
        allDataResult.addAll(readJsonResult(context))
    }

    /**
     * Records nothing unless both persons are set; the same pair saved twice is kept twice.
     */
    fun saveLastResult() {

        selectPerson1?.let { person1 ->
            selectPerson2?.let { person2 ->
                historyRelation.add(0, HistoryRelation(person1, person2))
                pref?.saveHistoryPersons(historyRelation)
            }
        }
    }


    val isValidForRelation get() = selectPerson1 != null && selectPerson2 != null

    /**
     * Any number other than FIRST_PERSON_NUMBER fills the second slot.
     */
    fun savePerson(number: Int, person: Person) {
        if (number == FIRST_PERSON_NUMBER) {
            selectPerson1 = person
        } else {
            selectPerson2 = person
        }
    }

    fun getCurrentSelectPerson(position: Int): Person? {
        return if (position == FIRST_PERSON_NUMBER) {
            selectPerson1
        } else {
            selectPerson2
        }
    }

    val textResultByZodiac: String get() {
        return allDataResult.findResultByZodiac(selectPerson1, selectPerson2)

    }

    fun clearPersons() {
        selectPerson1 = null
        selectPerson2 = null
    }

    fun generateNewPolygonData() {
        for (i in FIRST_PERSON_NUMBER..SECOND_PERSON_NUMBER) {
            val x = FloatArray(6)
            // Indices 0, 3 and 4 swap the high and low bands between the two persons; band 4 has
            // no case of its own, so index 1 spans 0 to 100. Persons not selected are skipped.
            x[0] = randomFloat(bandRange(if (i == FIRST_PERSON_NUMBER) 3 else 1))
            x[1] = randomFloat(bandRange(4))
            x[2] = randomFloat(bandRange(2))
            x[3] = randomFloat(bandRange(if (i == FIRST_PERSON_NUMBER) 1 else 3))
            x[4] = randomFloat(bandRange(if (i == FIRST_PERSON_NUMBER) 3 else 1))
            x[5] = randomFloat(bandRange(2))
            val data = PolygonData(*x)
            getCurrentSelectPerson(i)?.polygonData = data
        }
    }


    private fun randomInt() = (0..3).random(Random.Default)

    private fun bandRange(band: Int): IntArray {
        return when (band) {
            1 -> intArrayOf(40, 60) //low
            2 -> intArrayOf(60, 80) // middle
            3 -> intArrayOf(80, 100) // high
            else -> {
                intArrayOf(0, 100)
            }
        }
    }

    /**
     * Both ends are inclusive: band 3 gives 80..100, so a draw of 87 yields 0.87.
     */
    private fun randomFloat(array: IntArray): Float {
        return (array.first()..array.last()).random(Random.Default).toFloat() / 100
    }


}
