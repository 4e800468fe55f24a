/*
 * Immutable record of a peer's location report: sender id, position, battery level and three
 * status flags. The constructor stores every argument as given, and equals, hashCode and toString
 * each go through all eight fields in declaration order.
 */
package app.assistant;

/**
 * Represents a location packet received from a peer.
 */
public final class MllPacket {
    public final long senderId;
    public final double latitude;
    public final double longitude;
    public final double altitude;
    /**
     * There is no range check, so a value outside 0 to 100 is kept as it is.
     */
    public final int batteryPercent;
    public final boolean isSos;
    public final boolean isOnboardGnss;
    public final boolean isLowBattery;

    public MllPacket(long senderId, double latitude, double longitude, double altitude,
                     int batteryPercent, boolean isSos, boolean isOnboardGnss, boolean isLowBattery) {
        this.senderId = senderId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.batteryPercent = batteryPercent;
        this.isSos = isSos;
        this.isOnboardGnss = isOnboardGnss;
        this.isLowBattery = isLowBattery;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MllPacket)) return false;
        MllPacket that = (MllPacket) obj;
        if (this.senderId != that.senderId) return false;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, so two packets
        // with NaN coordinates still compare equal.
        if (Double.compare(this.latitude, that.latitude) != 0) return false;
        if (Double.compare(this.longitude, that.longitude) != 0) return false;
        if (Double.compare(this.altitude, that.altitude) != 0) return false;
        if (this.batteryPercent != that.batteryPercent) return false;
        if (this.isSos != that.isSos) return false;
        if (this.isOnboardGnss != that.isOnboardGnss) return false;
        return this.isLowBattery == that.isLowBattery;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the high and low 32 bits of the id together; each later field is
        // added in and the sum is multiplied by 31.
        int h = Long.hashCode(this.senderId) * 31;
        h = (Double.hashCode(this.latitude) + h) * 31;
        h = (Double.hashCode(this.longitude) + h) * 31;
        h = (Double.hashCode(this.altitude) + h) * 31;
        h = (Integer.hashCode(this.batteryPercent) + h) * 31;
        // Boolean.hashCode gives 1231 for true and 1237 for false, so flipping a flag changes the
        // hash.
        h = (Boolean.hashCode(this.isSos) + h) * 31;
        h = (Boolean.hashCode(this.isOnboardGnss) + h) * 31;
        return Boolean.hashCode(this.isLowBattery) + h;
    }

    @Override
    public final String toString() {
        return "MllPacket(senderId=" + this.senderId
                + ", latitude=" + this.latitude
                + ", longitude=" + this.longitude
                + ", altitude=" + this.altitude
                + ", batteryPercent=" + this.batteryPercent
                + ", isSos=" + this.isSos
                + ", isOnboardGnss=" + this.isOnboardGnss
                + ", isLowBattery=" + this.isLowBattery + ")";
    }
}
