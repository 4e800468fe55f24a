// Stand-in: Firebase encoders' EncodingException, which app.map.CallbackDispatcher.c catches.
package com.google.firebase.encoders

class EncodingException(message: String) : RuntimeException(message)
