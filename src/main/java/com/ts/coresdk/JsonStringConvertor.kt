package com.ts.coresdk

import com.google.gson.Gson

object JsonStringConvertor {
    /**
     * Converts a given object to json string
     * @param <T> type of given object
     * @return String json string of given object
     * @param model - any object
    </T> */
    fun <T> convertModelToJsonString(model: T?): String? {
        // Any Throwable from Gson, including errors, is swallowed here, so null means either a
        // failed conversion or a null result.
        var jsonString: String? = null
        try {
            val gson = Gson()
            jsonString = gson.toJson(model)
        } catch (ignored: Throwable) {
        }
        return jsonString
    }

    /**
     * Converts a given string to object
     * @param <T>
     * @return object of given json string
     * @param jsonString
    </T> */
    inline fun <reified T> convertJsonStringToModel(jsonString: String): T? {
        var eventObject: T? = null
        try {
            val gson = Gson()
            // T::class.java drops generic arguments, so a T such as List<Foo> comes back with raw
            // elements rather than Foo.
            eventObject = gson.fromJson(jsonString, T::class.java)
        } catch (ignored: Throwable) {
        }
        return eventObject
    }

    /** The JSON text of any object, or "" when it can't be written. */
    fun convert(model: Any?): String = convertModelToJsonString(model) ?: ""

    fun convertObjectToString(model: Any?): String? = convertModelToJsonString(model)

    /** Reads the JSON text as the given class, or null when it doesn't fit. */
    fun <T> tryConvertFrom(jsonString: String, type: Class<T>): T? {
        return try {
            Gson().fromJson(jsonString, type)
        } catch (ignored: Throwable) {
            null
        }
    }

    fun Any.convertToJson(): String? = convertModelToJsonString(this)

    inline fun <reified T> String.convertFromJson(): T? = convertJsonStringToModel<T>(this)
}
