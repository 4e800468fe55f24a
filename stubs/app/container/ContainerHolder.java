// Stand-in: a Material popup's holder under a decompiled name; only its container is read
// (app.map.AnimationUpdateListener).
package app.container;

public class ContainerHolder {
    public Object container;
}
