// Stand-in: Material's ShapeableDelegate (shape outline helper) under another name, with the fields
// app.chips.ChipOutlineProvider reads.
package app.shape;

import android.graphics.Path;
import android.graphics.RectF;

public abstract class ShapeDelegate {
    public Object shapeAppearance;
    public final RectF maskBounds = new RectF();
    public final Path shapePath = new Path();
}
