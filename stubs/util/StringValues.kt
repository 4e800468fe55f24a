// Stand-in: util.StringValues is the decompiled name of ktor's StringValues (app.compat2.CompatDecoder.forEachValue).
package util

typealias StringValues = io.ktor.util.StringValues
