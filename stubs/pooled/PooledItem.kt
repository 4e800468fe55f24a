// Stand-in: the element type androidx.core's Pools.SimplePool (pool.SimplePool) releases. No members are called.
package pooled

interface PooledItem
