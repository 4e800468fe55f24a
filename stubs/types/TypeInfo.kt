// Stand-in: types.TypeInfo is the decompiled name of ktor's io.ktor.util.reflect.TypeInfo; it points at the real class.
package types

typealias TypeInfo = io.ktor.util.reflect.TypeInfo
