/*
 * Layout parameters for CoordinatorLayout children: gravity, anchor, keyline, inset edges and
 * dodge flags, plus an optional Behavior built by reflection from a class name in XML. The
 * attribute constructor reads the typed values and resolves the class name. It then calls a cached
 * public (Context, AttributeSet) constructor from a per-thread map. Once the behavior exists, it
 * is told it was attached. The copy constructors pass only sizes and margins to the superclass, so
 * every CoordinatorLayout-specific field keeps its default.
 */
package app.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import attrs.CoordinatorLayoutAttrs;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * The no-argument form uses -2 for both sizes, which is WRAP_CONTENT. An anchorId or keyline
 * of -1 means none is set.
 */
public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {

	/**
	 * Null unless XML named a non-empty Behavior class.
	 */
	public Behavior behavior;
	public boolean dodgeAfter;
	public boolean dodgeBefore;
	public View dodgeView;
	public int insetLeft;
	public int insetTop;
	public View anchorView;
	/**
	 * Each instance gets its own empty Rect; copies never share it.
	 */
	public final Rect insetsRect;
	/**
	 * True whenever the attribute is present, even if its string is empty and behavior stays null.
	 */
	public boolean hasBehavior = false;
	public int gravity = 0;
	public int anchorGravity = 0;
	public int keyline = -1;
	public int anchorId = -1;
	public int insetEdge = 0;
	public int dodgeInsetEdges = 0;
	// CoordinatorLayout's own cache (sConstructors), its package name and CONSTRUCTOR_PARAMS are package-private:
	// the code below uses this cache, CoordinatorLayout.class's package and (Context, AttributeSet) instead.
	static final ThreadLocal BEHAVIOR_CONSTRUCTORS = new ThreadLocal();

	public CoordinatorLayoutParams() {
		super(-2, -2);
		insetsRect = new Rect();
	}

	public CoordinatorLayoutParams(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		insetsRect = new Rect();
		// The positions read below follow the order of CoordinatorLayoutAttrs.LAYOUT_PARAMS.
		final TypedArray a = context.obtainStyledAttributes(attrs, CoordinatorLayoutAttrs.LAYOUT_PARAMS);
		gravity = a.getInteger(0, 0);
		anchorId = a.getResourceId(1, -1);
		anchorGravity = a.getInteger(2, 0);
		keyline = a.getInteger(6, -1);
		insetEdge = a.getInt(5, 0);
		dodgeInsetEdges = a.getInt(4, 0);
		hasBehavior = a.hasValue(3);
		if (hasBehavior) {
			String className = a.getString(3);
			Behavior parsed;
			if (TextUtils.isEmpty(className)) {
				parsed = null;
			} else {
				// a leading dot is relative to the app package, a bare name to the widget package
				if (className.startsWith(".")) {
					// For example, ".MyBehavior" in package com.example.app becomes
					// "com.example.app.MyBehavior".
					className = context.getPackageName() + className;
				} else if (className.indexOf('.') < 0) {
					// A bare name such as "Foo" is prefixed with CoordinatorLayout's package; a
					// name with an inner dot is used unchanged.
					final String packageName = CoordinatorLayout.class.getPackage().getName();
					if (!TextUtils.isEmpty(packageName)) {
						className = packageName + "." + className;
					}
				}
				try {
					// The cache is per thread, so threads never share the map and need no locking;
					// keys are the fully rewritten names.
					final ThreadLocal constructors = BEHAVIOR_CONSTRUCTORS;
					Map map = (Map) constructors.get();
					if (map == null) {
						map = new HashMap<>();
						constructors.set(map);
					}
					Constructor constructor = (Constructor) map.get(className);
					if (constructor == null) {
						// The class is loaded without being initialized; a missing public
						// (Context, AttributeSet) constructor throws here.
						constructor = Class.forName(className, false, context.getClassLoader())
								.getConstructor(Context.class, AttributeSet.class);
						constructor.setAccessible(true);
						map.put(className, constructor);
					}
					// A class that is not a Behavior fails on this cast.
					parsed = (Behavior) constructor.newInstance(context, attrs);
				} catch (Exception e) {
					// Any failure here is rethrown unchecked and names the class: not found, no
					// matching constructor, a constructor that throws, or a bad cast.
					throw new RuntimeException("Could not inflate Behavior subclass " + className, e);
				}
			}
			behavior = parsed;
		}
		// The class name was already copied out, so the array can be released before the callback.
		a.recycle();
		final Behavior b = behavior;
		if (b != null) {
			b.onAttachedToLayoutParams(this);
		}
	}

	/**
	 * Only sizes and margins are copied; gravity, anchor, keyline and behavior keep their
	 * defaults.
	 */
	public CoordinatorLayoutParams(final CoordinatorLayoutParams p) {
		super(p);
		insetsRect = new Rect();
	}

	public CoordinatorLayoutParams(final ViewGroup.MarginLayoutParams p) {
		super(p);
		insetsRect = new Rect();
	}

	public CoordinatorLayoutParams(final ViewGroup.LayoutParams p) {
		super(p);
		insetsRect = new Rect();
	}

	/**
	 * Axis 0 gives dodgeBefore and axis 1 gives dodgeAfter; any other value gives false.
	 */
	public final boolean isDodgedOn(int checkAxis) {
		switch (checkAxis) {
			case 0:
				return dodgeBefore;
			case 1:
				return dodgeAfter;
			default:
				return false;
		}
	}
}
