/*
 * A LIFO stack of objects in a fixed array. Slots 0 to size-1 are occupied. acquire pops the top
 * item and clears its slot, while release and tryRelease push onto it. mode only records which
 * constructor ran, because both branches of acquire behave the same.
 */
package pool

import pooled.PooledItem

class SimplePool {

  // 0: pool sized by the caller, 1: default pool with 256 slots
  val mode: Int
  val pool: Array<Any?>
  var size: Int = 0

  constructor(maxPoolSize: Int) {
    mode = 0
    if (maxPoolSize <= 0) {
      throw IllegalArgumentException("The max pool size must be > 0")
    }
    this.pool = arrayOfNulls<Any>(maxPoolSize)
  }

  constructor() {
    mode = 1
    this.pool = arrayOfNulls<Any>(256)
  }

  fun acquire(): Any? {
    var acquired: Any?
    when (mode) {
      0 -> if (size > 0) {
        acquired = pool[--size]
        pool[size] = null
      } else {
        acquired = null
      }
      else -> if (size > 0) {
        acquired = pool[--size]
        pool[size] = null
      } else {
        acquired = null
      }
    }
    return acquired
  }

  /**
   * When the pool is full, the instance is silently dropped, and duplicates are not checked here.
   */
  fun release(instance: PooledItem) {
    if (size < pool.size) {
      pool[size++] = instance
    }
  }

  /**
   * Scans the occupied slots by identity. A duplicate throws, and a full pool returns false.
   */
  fun tryRelease(instance: Any): Boolean {
    var containsInstance = false
    for (i in 0 until size) {
      if (pool[i] === instance) {
        containsInstance = true
        break
      }
    }
    if (containsInstance) {
      throw IllegalStateException("Already in the pool!")
    } else {
      if (size < pool.size) {
        pool[size++] = instance
        return true
      }
    }
    return false
  }

}
