package com.belvetia.go.model

import org.json.JSONObject

class HistoryRelation(
    val person1: Person, val person2: Person
) {
    /**
     * Each field holds a person's JSON as a string, as toJson writes it.
     */
    constructor(json: String) : this(
        Person(JSONObject(json).getString("person1")),
        Person(JSONObject(json).getString("person2"))
    )

    /**
     * Each person is embedded as a string.
     */
    fun toJson(): String {

        val json = JSONObject()

        json.put("person1", person1.toJson())
        json.put("person2", person2.toJson())

        return json.toString()

    }
}
