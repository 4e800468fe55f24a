// Stand-in: reflection.TypeInfo is the decompiled name of ktor's TypeInfo (app.compat2.CompatDecoder.argumentTypeInfo).
package reflection

typealias TypeInfo = io.ktor.util.reflect.TypeInfo
