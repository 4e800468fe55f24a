/*
 * Static one-line wrappers around newer Android platform calls: creating and filling
 * WindowInsets.Builder objects, saving styleable attribute data on a CoordinatorLayout, starting a
 * service in the foreground with a declared type, and turning on TLS session tickets. Each method
 * forwards its arguments and keeps no state.
 */
package app.coordinator;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.example.mapfest2.services.ReticulumService;

import javax.net.ssl.SSLSocket;

/**
 * Abstract with only static members, so callers use it without an instance.
 */
public abstract class CompatHelper {

	public static void setSystemGestureInsets(final WindowInsets.Builder b, final Insets i) {
		// The builder is changed in place; the builder it returns is discarded.
		b.setSystemGestureInsets(i);
	}

	public static void setMandatorySystemGestureInsets(final WindowInsets.Builder b, final Insets i) {
		b.setMandatorySystemGestureInsets(i);
	}

	public static void setTappableElementInsets(final WindowInsets.Builder b, final Insets i) {
		b.setTappableElementInsets(i);
	}

	public static WindowInsets.Builder createInsetsBuilder() {
		return new WindowInsets.Builder();
	}

	public static WindowInsets.Builder createInsetsBuilderFrom(final WindowInsets insets) {
		// The new builder starts from the values already held by the given insets.
		return new WindowInsets.Builder(insets);
	}

	public static void setSystemWindowInsets(final WindowInsets.Builder b, final Insets i) {
		b.setSystemWindowInsets(i);
	}

	public static void saveStyleableAttributes(final CoordinatorLayout parent, final Context context, final int[] attrs,
																			final AttributeSet set, final TypedArray a) {
		// The fixed integer fills the default-style-attribute argument, and 0 fills the
		// default-style-resource argument, where 0 means none.
		parent.saveAttributeDataForStyleable(context, attrs, set, a, 2130968892, 0);
	}

	public static void startForegroundCompat(final ReticulumService service, final int id, final Notification notification) {
		// The third argument sets the foreground service type, which the platform checks against
		// the types the service declares.
		service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
	}

	public static void enableSessionTickets(final SSLSocket socket) {
		// The platform rejects sockets that are not from its own TLS provider.
		SSLSockets.setUseSessionTickets(socket, true);
	}

	public static void setStableInsets(final WindowInsets.Builder b, final Insets i) {
		b.setStableInsets(i);
	}
}
