// Stand-in: Material's ShapeableDelegateV33 (path outline) under another name. No members of its own are used.
package app.shape;

public class PathShapeDelegate extends ShapeDelegate {
}
