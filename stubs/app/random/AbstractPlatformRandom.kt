// Stand-in: Kotlin's internal kotlin.random.AbstractPlatformRandom, which code outside the standard library can't
// extend: a kotlin.random.Random drawing its bits from getRandom(), a java.util.Random.
package app.random

abstract class AbstractPlatformRandom : kotlin.random.Random() {
    abstract fun getRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int = getRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
