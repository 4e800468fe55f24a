// Stand-in for the fused location provider (it lives in the Play services app, absent here): the
// accuracy levels a LocationRequest can ask for. The stand-in serves every level from GPS.
package com.google.android.gms.location;

public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_PASSIVE = 105;

    private Priority() {}
}
