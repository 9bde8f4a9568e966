// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served here):
// instances by URL, references, value listeners and snapshots whose children map to the requested
// class. The data tree it serves is the JSON file database.json beside this file (the VPN server
// list); listeners get it on the main thread, as the real client delivers events.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

class FirebaseDatabase private constructor() {
    private val root by lazy { DatabaseReference(this) }
    private var referenceTaken = false

    val reference: DatabaseReference
        get() = root.also { referenceTaken = true }

    /**
     * Like the real client, this may only be called before the first reference is taken. The
     * stand-in's data already lives on the device, so there is nothing more to keep.
     */
    fun setPersistenceEnabled(isEnabled: Boolean) {
        check(!referenceTaken) { "Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance." }
    }

    internal val tree: JsonElement by lazy {
        FirebaseDatabase::class.java.getResourceAsStream("database.json")!!.reader().use { JsonParser.parseReader(it) }
    }

    companion object {
        private val instances = HashMap<String, FirebaseDatabase>()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = getInstance("https://app-database.example/")

        @JvmStatic
        fun getInstance(url: String): FirebaseDatabase =
            synchronized(instances) { instances.getOrPut(url.trimEnd('/')) { FirebaseDatabase() } }
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

/** Passed to onCancelled, which the stand-in never calls: its data is always readable. */
class DatabaseError private constructor()

class DatabaseReference internal constructor(private val database: FirebaseDatabase) {
    private val listeners = mutableListOf<ValueEventListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        synchronized(listeners) { listeners.add(listener) }
        mainHandler.post {
            if (synchronized(listeners) { listener in listeners }) listener.onDataChange(DataSnapshot(database.tree))
        }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }
}
class DataSnapshot internal constructor(private val value: JsonElement?) {
    val children: Iterable<DataSnapshot>
        get() = when {
            value == null -> emptyList()
            value.isJsonArray -> value.asJsonArray.map { DataSnapshot(it) }
            value.isJsonObject -> value.asJsonObject.entrySet().map { DataSnapshot(it.value) }
            else -> emptyList()
        }

    /** Maps this node's fields onto the class by name; null when the node holds nothing. */
    fun <T> getValue(valueType: Class<T>): T? = value?.let { gson.fromJson(it, valueType) }

    private companion object {
        val gson = Gson()
    }
}

inline fun <reified T> DataSnapshot.getValue(): T? = getValue(T::class.java)
