package app.sync

// EventFieldWriter.kt — writes a value as SSE fields, splitting multi-line values.
object EventFieldWriter {
  val LINE_BREAK_PATTERN: Regex = Regex("\r\n|\r|\n")

  fun appendField(builder: StringBuilder, name: String, value: Any?) {
    if (value != null) {
      // Each line becomes a separate field; a null value writes nothing.
      LINE_BREAK_PATTERN.split(value.toString()).forEach { line ->
        builder.append("$name: $line\r\n")
      }
    }
  }
}
