// Stand-in for Firebase's Kotlin entry object (firebase-common's `Firebase`), which is not on the
// class path. It holds nothing: it is only the receiver that extensions such as
// `Firebase.ai(backend = ...)` hang on.
package com.google.firebase

object Firebase
