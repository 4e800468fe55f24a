package app.serialization

import J3.l_2
import java.util.ArrayList

/**
 * Holds the names of every absent field, not just the first.
 */
class MissingFieldException(
    @JvmField val missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldException?
) : l_2(message, cause)
