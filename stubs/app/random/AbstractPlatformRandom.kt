// Stand-in: app.random.CompatDecoder (RandomProvider's supertype) is Kotlin's internal
// kotlin.random.AbstractPlatformRandom: a kotlin.random.Random drawing its bits from getRandom(), a java.util.Random.
package app.random

abstract class CompatDecoder : kotlin.random.Random() {
    abstract fun getRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int = getRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
