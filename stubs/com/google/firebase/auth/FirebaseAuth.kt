// Stand-in for Firebase Auth: anonymous sign-in only, no network. The uid is made on the first
// sign-in and kept in the app's SharedPreferences "firebase_auth_stand_in", so it stays one per device.
package com.google.firebase.auth

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseAuth private constructor(app: FirebaseApp) {
    private val prefs = app.applicationContext.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE)

    val currentUser: FirebaseUser? get() = prefs.getString("uid", null)?.let(::FirebaseUser)

    fun signInAnonymously(): Task<AuthResult> {
        val user = currentUser ?: FirebaseUser(List(28) { CHARS.random() }.joinToString(""))
            .also { prefs.edit().putString("uid", it.uid).commit() }
        // The Task is already complete, unlike Firebase, where sign-in finishes later.
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val CHARS = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        @JvmStatic fun getInstance(): FirebaseAuth = getInstance(FirebaseApp.getInstance())
        @JvmStatic fun getInstance(app: FirebaseApp): FirebaseAuth = FirebaseAuth(app)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(val uid: String)
