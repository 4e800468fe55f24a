// Stand-in: the library class (ktor serialization internals) whose suspend load and readText
// app.repository.LoadContinuation and ReadTextContinuation resume. Only those two are called.
package app.repository;

import kotlin.coroutines.Continuation;

public abstract class ScheduleRepository {
    public abstract Object load(Object first, Object second, Object third, Continuation continuation);

    public static Object readText(ScheduleRepository owner, Object source, Object charset, Object parser, Object reader,
                                  Continuation continuation) {
        throw new UnsupportedOperationException("library internals stand-in");
    }
}
