// Stand-in: z3.v_2 stands for kotlinx.coroutines' internal ThreadState (thread-context bookkeeping);
// only the type is used.
package z3

class v_2
