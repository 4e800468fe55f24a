/*
 * Supplies a view outline from one of three sources, chosen by kind. Kind 0 uses a Chip's
 * ChipDrawable outline, kind 1 a rounded rectangle from a RoundRectShapeDelegate, and any other
 * value a PathShapeDelegate's path. target is cast to the type that kind expects, so a mismatched
 * pair makes getOutline throw ClassCastException.
 */
package app.chips;

import app.shape.PathShapeDelegate;
import app.shape.ShapeDelegate;
import app.shape.RoundRectShapeDelegate;

import android.graphics.Outline;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider {

    public final int kind;

    public ChipOutlineProvider(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    public final Object target;

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (kind) {
            case 0:
                ChipDrawable drawable = (ChipDrawable) ((Chip) this.target).getChipDrawable();
                if (drawable != null) {
                    drawable.getOutline(outline);
                } else {
                    // Without a drawable, the outline is made fully transparent rather than left
                    // unset.
                    outline.setAlpha(0.0f);
                }
                return;
            case 1:
                RoundRectShapeDelegate roundRect = (RoundRectShapeDelegate) this.target;
                // With no shape appearance or an empty mask, the outline is left untouched. The
                // float bounds are truncated to ints, so a left edge of 2.7 becomes 2.
                if (roundRect.shapeAppearance != null && !roundRect.maskBounds.isEmpty()) {
                    RectF rect = roundRect.maskBounds;
                    outline.setRoundRect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom, roundRect.cornerRadius);
                }
                return;
            default:
                ShapeDelegate pathDelegate = (PathShapeDelegate) this.target;
                // An empty path is skipped and the outline stays as it was.
                if (pathDelegate.shapePath.isEmpty()) {
                    return;
                }
                outline.setPath(pathDelegate.shapePath);
                return;
        }
    }
}
