/*
 * Holds a zero default and registers an ErrorCode when the class loads.
 */
package app.repository;

import common.Registry;

import errors.ErrorCode;

public abstract class ScheduleDefaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Registry.register(new ErrorCode(7));
    }
}
