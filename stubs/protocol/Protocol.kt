// Stand-ins: ktor's ExecutionContext (the request's Job), HttpMethod and HttpProtocolVersion under the names
// app.http.HttpRequestData uses. Only their types are used.
package protocol

class ExecutionContext

class HttpMethod(val value: String)

class HttpProtocolVersion(val name: String, val major: Int, val minor: Int)
