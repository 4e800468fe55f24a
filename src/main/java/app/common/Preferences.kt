package app.common

import app.assistant.AccessManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Value listener on `users/<uid>/ai_tokens/balance`. Kind 6 (the one the app makes) keeps the
 * balance in [owner]'s `sparks`, 0 when none is stored, and hands it to [onChange].
 */
class Preferences(private val kind: Int, private val owner: Any?, private val onChange: Any?) : ValueEventListener {
    /** The codec forms that app.serialization.Codecs builds (library code; no job reads them). */
    constructor(kind: Int, owner: Any?) : this(kind, owner, null)
    constructor(owner: Any?, kind: Int) : this(kind, owner, null)

    @Suppress("UNCHECKED_CAST")
    override fun onDataChange(snapshot: DataSnapshot) {
        val manager = owner as AccessManager
        manager.sparks = snapshot.getValue(Long::class.java) ?: 0L
        (onChange as (Any?) -> Any?).invoke(manager.sparks)
    }

    override fun onCancelled(error: DatabaseError) {
    }
}
