/*
 * Serialization error that also carries the names of the fields that were missing.
 */
package app.serialization

import java.util.ArrayList

class MissingFieldException(
    @JvmField val missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldException?
) : SerializationException(message, cause)
