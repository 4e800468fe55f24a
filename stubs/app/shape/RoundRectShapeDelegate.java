// Stand-in: Material's ShapeableDelegateV22 (round-rect outline) under another name; adds cornerRadius.
package app.shape;

public class RoundRectShapeDelegate extends ShapeDelegate {
    public float cornerRadius;
}
