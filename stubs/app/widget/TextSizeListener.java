// Stand-in: Material's TextDrawableHelper.TextDrawableDelegate under another name; only onTextSizeChanged is
// called.
package app.widget;

public interface TextSizeListener {
    void onTextSizeChanged();
}
