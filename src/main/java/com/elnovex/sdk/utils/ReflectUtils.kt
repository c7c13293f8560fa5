/*
 * Creates an instance from a class name: reflect loads the class, newInstance calls its
 * no-argument constructor, get casts the result.
 */
package com.elnovex.sdk.utils

/**
 * Creates classes by name: reflect(name).newInstance().get<T>().
 */
class ReflectUtils private constructor(private val type: Class<*>, private val obj: Any?) {

    /**
     * getDeclaredConstructor throws NoSuchMethodException when the class has no no-argument
     * constructor; get before newInstance returns null.
     */
    fun newInstance(): ReflectUtils = ReflectUtils(type, type.getDeclaredConstructor().newInstance())

    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T = obj as T

    companion object {
        fun reflect(className: String): ReflectUtils = ReflectUtils(Class.forName(className), null)
    }
}
