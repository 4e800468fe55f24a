// Stand-in for Firebase AI's entry point (`Firebase.ai(backend)` and `FirebaseAI.generativeModel`).
// No Gemini service can be reached here: the models it hands out are the local stand-ins in
// GenerativeModel.kt, which build their answers from the request.
package com.google.firebase.ai

import com.google.firebase.Firebase
import com.google.firebase.ai.type.GenerationConfig
import com.google.firebase.ai.type.GenerativeBackend
import com.google.firebase.ai.type.RequestOptions
import com.google.firebase.ai.type.SafetySetting

class FirebaseAI internal constructor(val backend: GenerativeBackend) {
    /**
     * The backend never reaches the returned model here, unlike Firebase, whose requests go to
     * that backend.
     */
    fun generativeModel(
        modelName: String,
        generationConfig: GenerationConfig? = null,
        safetySettings: List<SafetySetting>? = null,
        requestOptions: RequestOptions = RequestOptions(),
    ): GenerativeModel = GenerativeModel(modelName, generationConfig, safetySettings, requestOptions)
}

fun Firebase.ai(backend: GenerativeBackend = GenerativeBackend.googleAI()): FirebaseAI = FirebaseAI(backend)
