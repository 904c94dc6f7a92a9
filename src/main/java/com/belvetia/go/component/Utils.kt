/*
 * Loads the bundled horo.json asset into DataResult pairs of key and body, and picks the
 * compatibility text for two persons by their zodiac signs. readJsonResult reads the asset through
 * loadJSONFromAsset and turns each array element into a DataResult. findResultByZodiac then scans
 * that list for the ordered pair. The file also holds the partner numbers, the six relation axis
 * names and a keyboard-hiding extension for activities.
 */
package com.belvetia.go.component

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.belvetia.go.model.DataResult
import com.belvetia.go.model.Person
import java.io.IOException
import org.json.JSONArray

const val FIRST_PERSON_NUMBER = 1
const val SECOND_PERSON_NUMBER = 2

val typesRelations = arrayOf(
    "Love", "Trust", "Family", "Friendship", "Sex", "Jealousy"
)

fun Activity.hideKeyboard() {
    this.findViewById<View>(android.R.id.content)?.let {
        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

/**
 * Any exception while reading or parsing is printed and ends the loop. The list then keeps only
 * the elements read before it and may be empty.
 */
fun readJsonResult(context: Context): ArrayList<DataResult> {
    val list = ArrayList<DataResult>()
    try {
        val jsonString = loadJSONFromAsset(context,"horo.json")
        val jsonBag = JSONArray(jsonString)
        for (i in 0 until jsonBag.length()) {
            val type = jsonBag.getJSONObject(i).getString("Key")
            val body = jsonBag.getJSONObject(i).getString("Body")
            list.add(DataResult(type, body))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}

/**
 * Sizes the buffer by available() and decodes it as UTF-8. An IOException is printed and gives
 * null.
 */
private fun loadJSONFromAsset(context: Context, fileName: String): String? {
    var json: String? = null
    try {
        val data = context.assets.open(fileName)
        val size = data.available()
        val buffer = ByteArray(size)
        data.read(buffer)
        data.close()
        json = String(buffer, charset("UTF-8"))
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
    return json
}

/**
 * Keeps the body of the last entry whose key contains "FIRST + SECOND" in upper case, in that
 * order. For person1 Leo and person2 Aries, "LEO + ARIES ♥♥♥♥" matches but "ARIES + LEO" does not.
 * With no match the result is an empty string. This function only sets perfectCandidate, never
 * clears it.
 */
fun ArrayList<DataResult>.findResultByZodiac(person1: Person?, person2: Person?): String {
    if (person1 != null && person2 != null) {
        var text = ""
        this.forEach {
            if (it.type.contains("${person1.zodiac.name.toUpperCase()} + ${person2.zodiac.name.toUpperCase()}")) {
                text = it.body
                if (it.type.contains("♥♥♥♥")) {
                    person1.perfectCandidate = true
                    person2.perfectCandidate = true
                }
            }
        }
        return text
    }
    // Either person missing gives this fixed message instead of a lookup.
    return "Sorry, some problem occurred"
}
