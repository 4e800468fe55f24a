// Stand-in: tasks.DirectExecutor is kotlinx-coroutines-play-services' internal executor that runs a Task's listener
// on the thread that completes it (app.compat2.CompatDecoder's Task.await).
package tasks

import java.util.concurrent.Executor

object DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
