// Stand-in for Cloud Firestore: a document store kept as JSON files, <dir>/<collection>/<id>.json with dir from the
// system property breadcrumbs.backend.dir (default target/backend); Tasks come back complete, listeners run on the main looper.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()
        @JvmStatic fun getInstance(): FirebaseFirestore = instance
        // The app is ignored and every app shares one instance, unlike Firestore, which keeps one
        // per app.
        @JvmStatic fun getInstance(app: FirebaseApp): FirebaseFirestore = instance
    }
}

open class Query internal constructor(internal val path: String, private val filters: List<(Map<String, Any?>) -> Boolean>) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(path, filters + { d -> d.containsKey(field) && same(d[field], norm(value)) })

    fun whereArrayContains(field: String, value: Any): Query =
        Query(path, filters + { d -> (d[field] as? List<*>)?.any { same(it, norm(value)) } == true })

    private fun run(): List<DocumentSnapshot> = Store.list(path).filter { s -> filters.all { it(s.data!!) } }

    fun get(): Task<QuerySnapshot> = task { run().let { QuerySnapshot(it, it.map { d -> DocumentChange(DocumentChange.Type.ADDED, d) }) } }

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        var last: List<DocumentSnapshot>? = null
        return Store.watch({ it.substringBeforeLast('/') == path }) {
            val now = run()
            val before = last.orEmpty().associateBy { it.id }
            val changes = now.filter { before[it.id]?.data != it.data }.map {
                DocumentChange(if (it.id in before) DocumentChange.Type.MODIFIED else DocumentChange.Type.ADDED, it)
            } + before.values.filter { b -> now.none { it.id == b.id } }.map { DocumentChange(DocumentChange.Type.REMOVED, it) }
            if (last == null || changes.isNotEmpty()) { last = now; listener.onEvent(QuerySnapshot(now, changes), null) }
        }
    }
}

class CollectionReference internal constructor(path: String) : Query(path, emptyList()) {
    fun document(documentPath: String): DocumentReference = DocumentReference("$path/$documentPath")

    fun document(): DocumentReference = document(List(20) { CHARS.random() }.joinToString(""))

    fun add(data: Any): Task<DocumentReference> = document().let { ref -> task { Store.write(ref.path, norm(data) as Map<String, Any?>); ref } }

    private companion object { val CHARS = ('A'..'Z') + ('a'..'z') + ('0'..'9') }
}

class DocumentReference internal constructor(internal val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference = CollectionReference("$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = task { Store.read(path) }

    /**
     * Only maps work as data here; Firestore would also turn a plain object's properties into
     * fields.
     */
    fun set(data: Any): Task<Void> = task<Void> { Store.write(path, norm(data) as Map<String, Any?>); null }

    fun set(data: Any, options: SetOptions): Task<Void> =
        task<Void> { Store.write(path, merge(Store.read(path).data.orEmpty(), norm(data) as Map<String, Any?>)); null }

    fun update(data: Map<String, Any?>): Task<Void> = task<Void> {
        val old = Store.read(path).data ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: $path")
        // Keys are taken literally, whereas Firestore reads dots in update keys as nested field
        // paths.
        Store.write(path, old + norm(data) as Map<String, Any?>); null
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        update(mapOf(field to value) + moreFieldsAndValues.toList().chunked(2).associate { it[0] as String to it[1] })

    fun delete(): Task<Void> = task<Void> { Store.write(path, null); null }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        var last: DocumentSnapshot? = null
        return Store.watch({ it == path }) {
            val now = Store.read(path)
            if (last == null || last!!.data != now.data) { last = now; listener.onEvent(now, null) }
        }
    }

    private fun merge(old: Map<String, Any?>, new: Map<String, Any?>): Map<String, Any?> = old + new.mapValues { (k, v) ->
        val o = old[k]
        @Suppress("UNCHECKED_CAST")
        if (o is Map<*, *> && v is Map<*, *>) merge(o as Map<String, Any?>, v as Map<String, Any?>) else v
    }
}

class SetOptions private constructor() {
    companion object {
        private val MERGE = SetOptions()
        @JvmStatic fun merge(): SetOptions = MERGE
    }
}

/** The JSON files, and the listeners of this process (which also hear the writes of other processes). */
internal object Store {
    private const val TS = "__timestamp__"
    private val root get() = File(System.getProperty("breadcrumbs.backend.dir", "target/backend"))
    private val watches = CopyOnWriteArrayList<Watch>()
    // Like the real SDK, events reach listeners on the main thread; Robolectric runs them when it idles the main looper.
    private val main by lazy { Handler(Looper.getMainLooper()) }

    class Watch(val matches: (String) -> Boolean, val deliver: () -> Unit) : ListenerRegistration {
        override fun remove() { watches.remove(this) }
        fun post() = main.post { if (this in watches) deliver() }
    }

    fun watch(matches: (String) -> Boolean, deliver: () -> Unit): ListenerRegistration =
        Watch(matches, deliver).also { poller; watches.add(it); it.post() }

    // Other devices write into the same folder from their own process: when the files' names or times change,
    // every listener looks again (each reports only what changed for it).
    private val poller by lazy {
        Thread {
            var seen = 0L
            while (true) {
                Thread.sleep(500)
                val now = root.walkTopDown().sumOf { it.path.hashCode() + it.lastModified() }
                if (now != seen) { seen = now; watches.forEach { it.post() } }
            }
        }.apply { isDaemon = true; start() }
    }

    @Synchronized @Suppress("UNCHECKED_CAST")
    fun read(path: String): DocumentSnapshot = File(root, "$path.json").let { f ->
        DocumentSnapshot(path.substringAfterLast('/'), if (f.exists()) decode(JSONTokener(f.readText()).nextValue()) as Map<String, Any?> else null)
    }

    @Synchronized
    fun list(collection: String): List<DocumentSnapshot> = (File(root, collection).list() ?: emptyArray())
        .filter { it.endsWith(".json") }.sorted().map { read("$collection/${it.removeSuffix(".json")}") }.filter { it.exists() }

    fun write(path: String, data: Map<String, Any?>?) {
        synchronized(this) {
            val f = File(root, "$path.json")
            if (data == null) f.delete() else {
                f.parentFile!!.mkdirs()
                File("${f.path}.tmp").apply { writeText(encode(data)); renameTo(f) }
            }
        }
        watches.forEach { if (it.matches(path)) it.post() }
    }

    private fun encode(v: Any?): String = when (v) {
        null -> "null"
        is String -> JSONObject.quote(v)
        is Timestamp -> """{"$TS":[${v.seconds},${v.nanoseconds}]}"""
        is Map<*, *> -> v.entries.joinToString(",", "{", "}") { JSONObject.quote(it.key as String) + ":" + encode(it.value) }
        is List<*> -> v.joinToString(",", "[", "]") { encode(it) }
        else -> v.toString() // Boolean, Long, Double (Double.toString keeps a '.', so it reads back as a Double)
    }

    private fun decode(j: Any?): Any? = when {
        j == JSONObject.NULL -> null
        j is Int -> j.toLong()
        j is JSONArray -> List(j.length()) { decode(j.get(it)) }
        j is JSONObject && j.has(TS) -> j.getJSONArray(TS).let { Timestamp(it.getLong(0), it.getInt(1)) }
        j is JSONObject -> j.keys().asSequence().toList().associateWith { decode(j.get(it)) }
        else -> j
    }
}

/** Firestore's value types as stored: Long, Double, String, Boolean, null, Timestamp, List, Map. */
internal fun norm(v: Any?): Any? = when (v) {
    null, is String, is Boolean, is Timestamp -> v
    is Double, is Float -> (v as Number).toDouble()
    is Number -> v.toLong()
    is Map<*, *> -> v.entries.associate { (k, x) -> k as String to norm(x) }
    is Iterable<*> -> v.map(::norm)
    is Array<*> -> v.map(::norm)
    else -> throw IllegalArgumentException("Unsupported type for the Firestore stand-in: ${v.javaClass.name}")
}

internal fun same(a: Any?, b: Any?): Boolean = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

internal fun <T> task(block: () -> T?): Task<T> =
    try { Tasks.forResult(block()) } catch (e: Exception) { Tasks.forException(e) }
