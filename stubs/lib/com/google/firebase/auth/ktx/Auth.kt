// Stand-in for firebase-auth's Kotlin extension (com.google.firebase.auth.ktx): the auth instance of a Firebase app.
package com.google.firebase.auth.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

fun Firebase.auth(app: FirebaseApp): FirebaseAuth = FirebaseAuth.getInstance(app)
