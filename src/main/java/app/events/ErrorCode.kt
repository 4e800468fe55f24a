package app.events

/**
 * Kind-switch lambda. Kind 16 is the balance callback AccessManager starts with: it takes the new
 * balance and does nothing more (the screen's own callback shows it).
 */
class ErrorCode(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = Unit
}
