/*
 * Tests the rules behind the screens without launching the app. It checks zodiac ranges and icons
 * from birthdays, the lookup of result text by ordered pair, coverage of the shipped texts for all
 * 144 pairs, the JSON round trip of a history entry and the value bands of newly generated chart
 * data. Tests that set the process-wide DataManager partners clear them afterwards.
 */
package com.belvetia.go

import com.belvetia.go.component.findResultByZodiac
import com.belvetia.go.data.DataManager
import com.belvetia.go.model.DataResult
import com.belvetia.go.model.Gender
import com.belvetia.go.model.HistoryRelation
import com.belvetia.go.model.Person
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * Month is 1-based here and turned into GregorianCalendar's zero-based month; the year is
     * always 1990.
     */
    private fun born(number: Int, month: Int, day: Int, gender: Gender = Gender.MALE) =
        Person(number, "P$number", gender, GregorianCalendar(1990, month - 1, day).timeInMillis)

    @Test
    fun zodiacRangesMeetOnTheirBoundaries() {
        val firstDays = listOf(
            Triple(1, 20, "Aquarius"), Triple(2, 19, "Pisces"), Triple(3, 21, "Aries"), Triple(4, 20, "Taurus"),
            Triple(5, 21, "Gemini"), Triple(6, 21, "Cancer"), Triple(7, 23, "Leo"), Triple(8, 23, "Virgo"),
            Triple(9, 23, "Libra"), Triple(10, 23, "Scorpio"), Triple(11, 22, "Sagittarius"), Triple(12, 22, "Capricorn")
        )
        // (i + 11) % 12 is the previous sign in the list. For i = 0, Aquarius from 20 January, 19
        // January must be index 11, Capricorn. For i = 2, Aries from 21 March, 20 March must be
        // Pisces.
        firstDays.forEachIndexed { i, (month, day, sign) ->
            assertEquals("$day.$month", sign, born(1, month, day).zodiac.name)
            // The day before a sign begins is the last day of the sign before it.
            assertEquals("${day - 1}.$month", firstDays[(i + 11) % 12].third, born(1, month, day - 1).zodiac.name)
        }
        // Capricorn wraps the year end, so 1 January is still Capricorn.
        assertEquals("Capricorn", born(1, 1, 1).zodiac.name)
        assertEquals(R.drawable.ic_taurus, born(1, 5, 1).zodiac.icon)
    }

    @Test
    fun resultTextIsFoundForTheOrderedPairAndMarksPerfectPairs() {
        val results = arrayListOf(
            DataResult("LEO + ARIES ♥♥♥♥", "fire"),
            DataResult("ARIES + LEO ♥♥♥", "not this order"),
            DataResult("CANCER + ARIES ♥", "water")
        )
        val leo = born(1, 8, 1)
        val aries = born(2, 4, 1)
        // Leo is born 1 August and Aries 1 April. Only "LEO + ARIES" matches that order, and its
        // four hearts mark both persons.
        assertEquals("fire", results.findResultByZodiac(leo, aries))
        assertTrue(leo.perfectCandidate && aries.perfectCandidate)

        val cancer = born(1, 7, 1)
        // A fresh Aries, because the first one was already marked perfect. One heart marks neither
        // person.
        val aries2 = born(2, 4, 1)
        assertEquals("water", results.findResultByZodiac(cancer, aries2))
        assertFalse(cancer.perfectCandidate || aries2.perfectCandidate)

        assertEquals("Sorry, some problem occurred", results.findResultByZodiac(leo, null))
    }

    @Test
    fun shippedResultTextsCoverEveryOrderedPair() {
        // The first of each month falls in twelve different signs, e.g. 1 January Capricorn and 1
        // February Aquarius.
        val signs = (1..12).map { born(1, it, 1) }
        for (first in signs) for (second in signs) {
            DataManager.selectPerson1 = first
            // A new Person numbered 2 with the same birthday, since each entry of signs is
            // numbered 1.
            DataManager.selectPerson2 = Person(2, "Q", Gender.FEMALE, second.birthday)
            // Read from the shipped horo.json through DataManager, so this checks the real asset.
            val text = DataManager.textResultByZodiac
            // The text is the failure message, so a missing pair shows what was found instead.
            assertTrue(text, text.startsWith("${first.zodiac.name} and ${second.zodiac.name} "))
        }
        DataManager.clearPersons()
    }

    @Test
    fun historyRelationSurvivesItsJsonRoundTrip() {
        val person1 = born(1, 12, 30, Gender.FEMALE)
        val person2 = born(2, 3, 5)
        DataManager.selectPerson1 = person1
        DataManager.selectPerson2 = person2
        // Fills both persons' polygonData; the partners are then cleared, and the Person objects
        // keep their data.
        DataManager.generateNewPolygonData()
        DataManager.clearPersons()

        // Serialises with toJson and rebuilds from that JSON.
        val copy = HistoryRelation(HistoryRelation(person1, person2).toJson())
        for ((before, after) in listOf(person1 to copy.person1, person2 to copy.person2)) {
            assertEquals(before.personNumber, after.personNumber)
            assertEquals(before.name, after.name)
            assertEquals(before.gender, after.gender)
            assertEquals(before.birthday, after.birthday)
            assertEquals(before.polygonData.values.toList(), after.polygonData.values.toList())
        }
        // The calendar year, not the week year: 30 December 1990 stays in 1990.
        assertEquals("30.12.1990", copy.person1.formattedDate)
    }

    @Test
    fun newChartValuesFallInTheirBands() {
        // Closed ranges, so the bounds themselves count as inside.
        val high = 0.8f..1f
        val middle = 0.6f..0.8f
        val low = 0.4f..0.6f
        val any = 0f..1f
        val person1 = born(1, 1, 1)
        val person2 = born(2, 1, 1)
        DataManager.selectPerson1 = person1
        DataManager.selectPerson2 = person2
        // The values are random, so fifty draws test that each one stays in its band.
        repeat(50) {
            DataManager.generateNewPolygonData()
            val bands = mapOf(
                person1 to listOf(high, any, middle, low, high, middle),
                person2 to listOf(low, any, middle, high, low, middle)
            )
            for ((person, expected) in bands) {
                person.polygonData.values.forEachIndexed { i, value -> assertTrue("$i: $value", value in expected[i]) }
            }
        }
        DataManager.clearPersons()
    }
}
