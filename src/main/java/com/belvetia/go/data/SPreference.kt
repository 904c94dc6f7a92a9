/*
 * Stores the history as one JSON array string under the key "history" in private shared
 * preferences, each element being a HistoryRelation JSON string.
 */
package com.belvetia.go.data

import android.content.Context
import com.belvetia.go.model.HistoryRelation
import java.util.ArrayList
import org.json.JSONArray

class SPreference(context: Context) {

    private val sharedPreferences = context.getSharedPreferences("MyPreference", Context.MODE_PRIVATE)

    fun saveHistoryPersons(history: ArrayList<HistoryRelation>) {
        val edit = sharedPreferences.edit()
        val jsonArray = JSONArray()
        for (i in history) jsonArray.put(i.toJson())
        edit.putString("history", jsonArray.toString())

        edit.apply()

    }

    fun loadHistory(): ArrayList<HistoryRelation> {
        val list = arrayListOf<HistoryRelation>()
        // With no saved key, the empty default makes JSONArray throw, so the method returns an
        // empty list; a bad element stops parsing but keeps the entries read before it.
        val historyJson = sharedPreferences.getString("history", "")

        try {
            val jsonArray = JSONArray(historyJson)
            for (i in 0 until jsonArray.length()) {
                list.add(HistoryRelation(jsonArray[i].toString()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }


}
