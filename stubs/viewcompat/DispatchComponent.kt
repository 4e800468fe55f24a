// Stand-in: viewcompat.DispatchComponent is the decompiled name of androidx.core's KeyEventDispatcher.Component
// (app.compat2.CompatDecoder.dispatchKeyEventCompat).
package viewcompat

typealias DispatchComponent = androidx.core.view.KeyEventDispatcher.Component
