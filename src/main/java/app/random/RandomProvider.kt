/*
 * Supplies a Random by casting whatever threadLocal.get() returns, so every call goes through
 * RandomThreadLocal.
 */
package app.random

import java.util.Random

/**
 * Implementation of AbstractPlatformRandom that hands out the [Random] kept in [threadLocal].
 */
class RandomProvider : AbstractPlatformRandom() {
    val threadLocal: RandomThreadLocal = RandomThreadLocal(0)

    override fun getRandom(): Random = threadLocal.get() as Random
}
