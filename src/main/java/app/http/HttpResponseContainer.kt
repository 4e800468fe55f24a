/*
 * Pairs a response value with the type information expected for it.
 */
package app.http

import io.ktor.util.reflect.TypeInfo

data class HttpResponseContainer(val expectedType: TypeInfo, val response: Any) {
}
