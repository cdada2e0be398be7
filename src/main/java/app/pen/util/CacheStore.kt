package app.pen.util

import android.content.Context
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * A small file cache of string values: one file per key in a folder named after the store, with
 * the values read so far kept in memory.
 */
open class CacheStore(context: Context, fileName: String) {

    /** Holds the folder, the values read so far and the bytes on disk. */
    class Store(val cacheDir: File) {
        val cacheMap: MutableMap<String, String> = ConcurrentHashMap()
        val cacheSize = AtomicLong(cacheDir.listFiles()?.sumOf { it.length() } ?: 0L)
    }

    val cacheStore = Store(File(context.filesDir, fileName).apply { mkdirs() })

    private fun fileOf(key: String) = File(cacheStore.cacheDir, key.hashCode().toString())

    /** When each value put for a time runs out (ms); kept in memory only. */
    private val expiries: MutableMap<String, Long> = ConcurrentHashMap()

    /** The stored text, or null when the key was never put or its time ran out. */
    fun get(key: String): String? {
        expiries[key]?.let { if (System.currentTimeMillis() > it) return null }
        cacheStore.cacheMap[key]?.let { return it }
        val file = fileOf(key)
        if (!file.exists()) return null
        return file.readText().also { cacheStore.cacheMap[key] = it }
    }

    fun getAsString(key: String): String = get(key) ?: ""

    /** "1" and "true" read as true; unset gives defValue. */
    fun getAsBoolean(key: String, defValue: Boolean): Boolean {
        val value = get(key)
        return if (value.isNullOrEmpty()) defValue else value == "1" || value.toBoolean()
    }

    fun put(key: String, value: String) {
        val file = fileOf(key)
        cacheStore.cacheDir.mkdirs()
        val old = if (file.exists()) file.length() else 0L
        file.writeText(value)
        cacheStore.cacheSize.addAndGet(file.length() - old)
        cacheStore.cacheMap[key] = value
        expiries.remove(key)
    }

    /** Puts value for saveTime seconds. */
    fun put(key: String, value: String, saveTime: Int) {
        put(key, value)
        expiries[key] = System.currentTimeMillis() + saveTime * 1000L
    }
}
