// Stand-ins: ktor's HttpClientCall and its saved-call subclass under other names; only the types are used.
package client

open class HttpClientCall

class HttpClientCallImpl : HttpClientCall()
