/*
 * Extension functions that convert between objects, JSON strings, maps and Bundles with Gson,
 * building a new Gson instance on each call. Parsing functions return null, or a default in
 * getValue, when they catch an exception, and pass the exception to printDebugStackTrace. toMap
 * uses a MapDeserializer registered for Map<String, Any>, and toBundle builds on toMap. getValue
 * reads one top-level key and picks the Gson accessor from the runtime type of defaultValue.
 */
package com.elnovex.sdk.utils

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import kotlin.text.Charsets

/**
 * 转成json
 */
fun Any.toJson(): String {
    // Uses the receiver's runtime class, so generic type arguments are erased; the overload taking
    // typeOfSrc keeps them.
    return Gson().toJson(this)
}

/**
 * 转成json
 */
fun Any.toJson(typeOfSrc: Type): String {
    return Gson().toJson(this, typeOfSrc)
}

/**
 * 转成json
 */
fun Map<String, Any>.toJson(): String {
    // this.javaClass is the concrete map class, for example LinkedHashMap, rather than a
    // parameterized Map type.
    return Gson().toJson(this, this.javaClass)
}

fun <T> Map<String, T>.toJsonMapType(): String {
    return Gson().toJson(this)
}

/**
 * Because T is reified, the TypeToken captures the real value type at each call site, so values
 * deserialize to T instead of Gson's default types.
 */
inline fun <reified T> String.fromJsonMapType(): Map<String, T>? {
    try {
        val type: Type = object : TypeToken<Map<String, T>>() {}.type
        val gson = Gson()
        return gson.fromJson<Map<String, T>>(this, type)
    } catch (e: JsonParseException) {
        printDebugStackTrace(e)
    } catch (e: Exception) {
        printDebugStackTrace(e)
    }
    return null
}

/**
 * 转成kotlin Object
 */
inline fun <reified T> String.fromJson(): T? {
    try {
        // Same reified TypeToken approach for any T; for example, "[1,2]".fromJson<List<Int>>()
        // yields Integers rather than Doubles.
        val type: Type = object : TypeToken<T>() {}.type
        val gson = Gson()
        return gson.fromJson<T>(this, type)
    } catch (e: JsonParseException) {
        printDebugStackTrace(e)
    } catch (e: Exception) {
        printDebugStackTrace(e)
    }
    return null
}

/**
 * 从json文件转成kotlin Object
 */
fun <T> File.fromJson(classOfT: Class<T>): T? {
    try {
        // The file is read as UTF-8 and the reader is closed by use. A missing file throws
        // FileNotFoundException, which is caught below as Exception and gives null.
        return InputStreamReader(FileInputStream(this), Charsets.UTF_8).use { Gson().fromJson(it, classOfT) }
    } catch (e: JsonParseException) {
        printDebugStackTrace(e)
    } catch (e: Exception) {
        printDebugStackTrace(e)
    }
    return null
}

/**
 * json转成map
 */
fun Any.toMap(): Map<String, Any>? {
    val valueType = (object : TypeToken<Map<String, Any>?>() {}).type
    // A String receiver is parsed directly as JSON text; any other object is first serialized with
    // toJson, so data objects can also become maps.
    val json: String = if (this is String) this else this.toJson()
    try {
        return GsonBuilder().registerTypeAdapter(valueType, MapDeserializer())
            .create().fromJson(json, valueType)
    } catch (e: JsonParseException) {
        printDebugStackTrace(e)
    } catch (e: Exception) {
        printDebugStackTrace(e)
    }
    return null
}

/**
 * json转成bundle
 */
fun String.toBundle(): Bundle? {
    val data = this.toMap()
    // Both a parse failure (null) and an empty JSON object give null rather than an empty Bundle.
    if (data.isNullOrEmpty()) return null
    // Each map entry becomes a key/value Pair. bundleOf throws IllegalArgumentException for a
    // value type a Bundle cannot hold, and nothing here catches it.
    return bundleOf(*data.toList().toTypedArray())
}

/**
 * For example, """{"n":5}""".getValue("n", 0) returns the Int 5, while getValue("n") returns "5"
 * because the default value is a String.
 */
fun String?.getValue(key: String, defaultValue: Any = ""): Any {
    if (this.isNullOrEmpty()) return defaultValue
    try {
        // asJsonObject throws IllegalStateException when the top level is not a JSON object; it is
        // caught below and defaultValue is returned.
        val jsonObject = JsonParser.parseString(this).asJsonObject
        // A missing key falls through to defaultValue. A key holding JSON null makes the accessor
        // throw, which also ends in defaultValue.
        if (!jsonObject.isJsonNull && jsonObject.has(key)) {
            return when (defaultValue) {
                is String -> {
                    jsonObject[key].asString
                }
                is Int -> {
                    jsonObject[key].asInt
                }
                is Long -> {
                    jsonObject[key].asLong
                }
                is Float -> {
                    jsonObject[key].asFloat
                }
                is Double -> {
                    jsonObject[key].asDouble
                }
                is Boolean -> {
                    jsonObject[key].asBoolean
                }
                is JsonObject -> {
                    jsonObject[key].asJsonObject
                }
                is JsonArray -> {
                    jsonObject[key].asJsonArray
                }
                else -> {
                    // Any other default type gets the string form, so the result's type can differ
                    // from the type of defaultValue.
                    jsonObject[key].asString
                }
            }
        }
    } catch (e: JsonParseException) {
        printDebugStackTrace(e)
    } catch (e: Exception) {
        printDebugStackTrace(e)
    }
    return defaultValue
}
