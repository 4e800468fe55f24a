// Stand-ins: m2.* stand for ktor client classes as notify.ClientConfigBlock uses them: Client = HttpClient (its request,
// response and receive pipelines, here a Pipeline that records interceptors), ClientConfig = HttpClientConfig,
// ClientInterceptor and HookBlock = ktor's generated interceptor lambdas (only constructed).
package m2

class Pipeline {
    val interceptors = ArrayList<Pair<Any, Any>>()

    /**
     * Only records the pair and never runs it; ktor's pipelines call each interceptor when the
     * pipeline executes.
     */
    fun intercept(phase: Any, block: Any) {
        interceptors.add(phase to block)
    }
}

class Client {
    val requestPipeline = Pipeline()
    val responsePipeline = Pipeline()
    val receivePipeline = Pipeline()
}

class ClientConfig

class ClientInterceptor(val kind: Int, val continuation: Any?, val mode: Int)

class HookBlock(val target: Any?, val continuation: Any?, val kind: Int)
