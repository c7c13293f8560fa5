/*
 * Turns a JSON stream into plain Kotlin values for Gson: arrays become ArrayList, objects become
 * LinkedTreeMap with keys in read order, strings and booleans stay as they are, JSON null becomes
 * null, and numbers are narrowed to Int, Long or Double. Reading recurses through read for each
 * nested element, while writing is handed to Gson's built-in adapter for Any.
 */
package com.elnovex.sdk.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class MapDeserializer : TypeAdapter<Any>() {
    /**
     * A fresh Gson's built-in adapter for Any, used only for output.
     */
    private val delegate: TypeAdapter<Any> = Gson().getAdapter(Any::class.java)

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Any) {
        delegate.write(out, value)
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any? {
        // Peeks without consuming; each branch then consumes exactly one complete value, so the
        // recursive calls stay aligned with the stream.
        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                val list = ArrayList<Any?>()

                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }

                reader.endArray()
                list
            }

            JsonToken.BEGIN_OBJECT -> {
                val map: MutableMap<String, Any?> = LinkedTreeMap()

                reader.beginObject()
                while (reader.hasNext()) {
                    // A repeated key keeps the value read last, because the later assignment
                    // overwrites the earlier one.
                    map[reader.nextName()] = read(reader)
                }

                reader.endObject()
                map
            }

            JsonToken.STRING -> reader.nextString()

            // The number is read as text so that its written form decides the type. For example,
            // "7" gives Int 7, "3000000000" is outside the Int range and gives Long, and "1.5",
            // "1e3" or a number beyond the Long range gives Double.
            JsonToken.NUMBER -> {
                val value = reader.nextString()
                val longValue = value.toLongOrNull()

                when {
                    // The '.' test comes first so that "2.0" stays Double 2.0 instead of becoming
                    // Int 2.
                    value.indexOf('.') != -1 || longValue == null -> value.toDouble()
                    longValue in Int.MIN_VALUE..Int.MAX_VALUE -> longValue.toInt()
                    else -> longValue
                }
            }

            JsonToken.BOOLEAN -> reader.nextBoolean()

            JsonToken.NULL -> {
                reader.nextNull()
                null
            }

            else -> throw IllegalStateException()
        }

    }

}
