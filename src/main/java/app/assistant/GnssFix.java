/*
 * Immutable satellite position fix whose equals, hashCode and toString cover all five fields. The
 * constructor always sets isValid to true and stores 0.0 as the altitude when the mask says the
 * altitude was left out.
 */
package app.assistant;

/**
 * Represents a single, parsed satellite position fix.
 */
public final class GnssFix {
    public final double latitude;
    public final double longitude;
    public final double altitude;
    public final int satellites;
    public final boolean isValid;

    public GnssFix(double latitude, double longitude, double altitude, int satellites, int mask) {
        // Default-argument mask: bit 4 marks an omitted altitude.
        double alt = (mask & 4) != 0 ? 0.0 : altitude;
        this.latitude = latitude;
        this.longitude = longitude;
        // alt holds the mask-resolved value: mask 5 gives 5 & 4 = 4, so 0.0 is stored; mask 3
        // gives 0, so the passed altitude is kept.
        this.altitude = alt;
        this.satellites = satellites;
        this.isValid = true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof GnssFix)) return false;
        GnssFix that = (GnssFix) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
        // Double.hashCode and keeps equals and hashCode consistent.
        if (Double.compare(this.latitude, that.latitude) != 0) return false;
        if (Double.compare(this.longitude, that.longitude) != 0) return false;
        if (Double.compare(this.altitude, that.altitude) != 0) return false;
        if (this.satellites != that.satellites) return false;
        return this.isValid == that.isValid;
    }

    @Override
    public final int hashCode() {
        int h = Double.hashCode(this.latitude) * 31;
        h = (Double.hashCode(this.longitude) + h) * 31;
        h = (Double.hashCode(this.altitude) + h) * 31;
        h = (Integer.hashCode(this.satellites) + h) * 31;
        return Boolean.hashCode(this.isValid) + h;
    }

    @Override
    public final String toString() {
        return "GnssFix(latitude=" + this.latitude
                + ", longitude=" + this.longitude
                + ", altitude=" + this.altitude
                + ", satellites=" + this.satellites
                + ", isValid=" + this.isValid + ")";
    }
}
