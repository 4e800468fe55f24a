// Stand-in: O3.CharsetNames stands for ktor's charset helpers; nameOf(charset) is the charset's name.
package O3

import java.nio.charset.Charset

object CharsetNames {
    fun nameOf(charset: Charset): String = charset.name()
}
