// Stand-in: z3.v_2 is the decompiled name of kotlinx.coroutines' internal ThreadState (thread-context bookkeeping);
// only the type is used.
package z3

class v_2
