/*
 * Immutable value type for a cog: centre, radius, tooth count, ratio, turning direction and base
 * rotation, compared and hashed over all seven fields.
 */
package app.kml;

import app.util.StringFormatter;

public final class Cog {
    public final float baseRotation;
    public final boolean clockwise;
    public final float radius;
    public final float ratio;
    public final int teeth;
    public final float x;
    public final float y;


    public Cog(float x, float y, float radius, int teeth, float ratio, boolean clockwise, float baseRotation) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.teeth = teeth;
        this.ratio = ratio;
        this.clockwise = clockwise;
        this.baseRotation = baseRotation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Cog)) {
            return false;
        }
        Cog cog = (Cog) obj;
        // Float.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, which matches
        // how Float.hashCode hashes them.
        return Float.compare(this.x, cog.x) == 0 && Float.compare(this.y, cog.y) == 0 && Float.compare(this.radius, cog.radius) == 0 && this.teeth == cog.teeth && Float.compare(this.ratio, cog.ratio) == 0 && this.clockwise == cog.clockwise && Float.compare(this.baseRotation, cog.baseRotation) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, starting with x, multiplying the running value by
        // 31 before each addition; the teeth step goes through StringFormatter.combineHash.
        return Float.hashCode(this.baseRotation) + ((Boolean.hashCode(this.clockwise) + ((Float.hashCode(this.ratio) + StringFormatter.combineHash(this.teeth, (Float.hashCode(this.radius) + ((Float.hashCode(this.y) + (Float.hashCode(this.x) * 31)) * 31)) * 31, 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Labels clockwise as isClockwise; the other labels match the field names.
        return "Cog(x=" + this.x + ", y=" + this.y + ", radius=" + this.radius + ", teeth=" + this.teeth + ", ratio=" + this.ratio + ", isClockwise=" + this.clockwise + ", baseRotation=" + this.baseRotation + ")";
    }
}
