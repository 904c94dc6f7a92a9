/*
 * Models one person's profile and six chart values, turns it into a JSON string and back, and
 * derives display values from it. toJson and the string constructor must agree on keys, and the
 * polygon travels as a nested array string. The birthday, in epoch milliseconds, feeds both the
 * formatted date and the zodiac sign, each read in the device's default time zone.
 */
package com.belvetia.go.model

import com.belvetia.go.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class Person(
    var personNumber: Int? = 0,
    var name: String? = "",
    var gender: Gender = Gender.MALE,
    var birthday: Long = 0,
) {
    /**
     * toJson does not write this flag, so it is false again after a round trip.
     */
    var perfectCandidate = false

    /**
     * Default values stay until generateNewPolygonData or the JSON constructor replaces them.
     */
    var polygonData = PolygonData(0.5F, 0.9F, 0.2F, 0.4F, 0.22F, 0.2F)


    fun toJson(): String {
        val json = JSONObject()

        json.put("personNumber", personNumber)
        json.put("name", name)
        // Written as the enum name and read back through Gender.fromName.
        json.put("gender", gender)
        json.put("birthday", birthday)

        val jsonArray = JSONArray()
        // Writes exactly six values; a longer polygon loses the rest, and a shorter one throws.
        for (i in 0 until 6) {
            jsonArray.put(polygonData.values[i])
        }

        json.put("polygonData", jsonArray.toString())
        return json.toString()
    }

    /**
     * Rebuilds a person from toJson output; a missing key throws JSONException.
     */
    constructor(personJson: String) : this() {
        val json = JSONObject(personJson)
        personNumber = json.getInt("personNumber")
        name = json.getString("name")
        gender = Gender.fromName(json.getString("gender"))
        birthday = json.getLong("birthday")

        // Slots past the saved array's length stay 0, and a saved array longer than six throws.
        val floats: FloatArray = FloatArray(6) { 0f }

        for (i in 0 until JSONArray(json["polygonData"].toString()).length()) {
            floats[i] = JSONArray(json["polygonData"].toString()).getDouble(i).toFloat()
        }
        polygonData = PolygonData(*floats)

    }

    /**
     * Uses the default locale and time zone; a birthday of 0 prints 01.01.1970 in zones at or
     * ahead of UTC.
     */
    val formattedDate: String get() {
        val date = Date(birthday)
        val pattern = "dd.MM.yyyy"
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date)

    }

    val genderIcon: Int get() {
        return if (gender == Gender.MALE) R.drawable.ic_male else R.drawable.ic_female
    }

    fun getGenderCircleIcon(): Int {
        return if (gender == Gender.MALE) R.drawable.background_circle_blue else R.drawable.background_circle_red
    }

    /**
     * When both share a gender, the matching variant circle is returned, so two females give
     * background_circle_red2; otherwise this person's plain circle is returned.
     */
    fun getGenderCircleIcon(person: Person) = if (gender == person.gender){
        if (person.gender == Gender.MALE) R.drawable.background_circle_blue2 else R.drawable.background_circle_red2
    }else{
        getGenderCircleIcon()
    }

    val zodiac: Zodiac get() {
        val calendar: Calendar = Calendar.getInstance().apply {
            time = Date(birthday)
        }
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar months start at 0, hence the +1. For example, 20 January is month 1, day 20, so
        // the first branch gives Aquarius, while 19 January reaches the Capricorn branch.
        val month: Int = calendar.get(Calendar.MONTH) + 1


        // Branches are tested in order; the ranges meet, so the last branch is never reached.
        return when {
            ((month == 1 && day >= 20) || (month == 2 && day <= 18)) -> Zodiac(
                R.drawable.ic_aquarius,
                "Aquarius"
            )

            ((month == 2 && day >= 19) || (month == 3 && day <= 20)) -> Zodiac(
                R.drawable.ic_pisces,
                "Pisces"
            )

            ((month == 3 && day >= 21) || (month == 4 && day <= 19)) -> Zodiac(
                R.drawable.ic_aries,
                "Aries"
            )

            ((month == 4 && day >= 20) || (month == 5 && day <= 20)) ->  Zodiac(
                R.drawable.ic_taurus,
                "Taurus"
            )

            ((month == 5 && day >= 21) || (month == 6 && day <= 20)) -> Zodiac(
                R.drawable.ic_gemini,
                "Gemini"
            )
            ((month == 6 && day >= 21) || (month == 7 && day <= 22)) ->  Zodiac(
                R.drawable.ic_cancer,
                "Cancer"
            )

            ((month == 7 && day >= 23) || (month == 8 && day <= 22)) -> Zodiac(
                R.drawable.ic_leo,
                "Leo"
            )

            ((month == 8 && day >= 23) || (month == 9 && day <= 22)) -> Zodiac(
                R.drawable.ic_virgo,
                "Virgo"
            )

            ((month == 9 && day >= 23) || (month == 10 && day <= 22)) -> Zodiac(
                R.drawable.ic_libra,
                "Libra"
            )

            ((month == 10 && day >= 23) || (month == 11 && day <= 21)) ->  Zodiac(
                R.drawable.ic_scorpius,
                "Scorpio"
            )
            ((month == 11 && day >= 22) || (month == 12 && day <= 21)) -> Zodiac(
                R.drawable.ic_sagittarius,
                "Sagittarius"
            )
            ((month == 12 && day >= 22) || (month == 1 && day <= 19)) ->  Zodiac(
                R.drawable.ic_capricorn,
                "Capricorn"
            )
            else -> Zodiac(
                R.drawable.ic_aries,
                "Aries"
            )

        }

    }
}
