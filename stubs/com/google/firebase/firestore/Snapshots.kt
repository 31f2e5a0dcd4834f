// Stand-in for Cloud Firestore: the snapshot, listener and error types that FirebaseFirestore.kt
// (beside this file) hands to callers. Only the members the app calls.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {
    fun exists(): Boolean = data != null
    /**
     * Dots are not split here; Firestore reads "a.b" as a nested field.
     */
    fun get(field: String): Any? = data?.get(field)
    fun getString(field: String): String? = get(field) as String?
    fun getDouble(field: String): Double? = (get(field) as Number?)?.toDouble()
    fun getBoolean(field: String): Boolean? = get(field) as Boolean?
    fun getTimestamp(field: String): Timestamp? = get(field) as Timestamp?
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>, val documentChanges: List<DocumentChange>)

class DocumentChange internal constructor(val type: Type, val document: DocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

/** Contravariant, so one listener of Any? can serve documents and queries alike. */
fun interface EventListener<in T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : FirebaseException(message)
