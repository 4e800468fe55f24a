// Stand-in: the registry app.repository.ScheduleDefaults registers a kind-switch lambda with when it is initialised
// (library internals). Only register is called; it keeps what it is given.
package common;

import java.util.ArrayList;
import java.util.List;

public final class Registry {
    public static final List<Object> entries = new ArrayList<>();

    public static void register(Object entry) {
        entries.add(entry);
    }
}
