// Stand-in: a Material popup's holder under another name; only its container is read
// (app.map.AnimationUpdateListener).
package app.container;

public class ContainerHolder {
    public Object container;
}
