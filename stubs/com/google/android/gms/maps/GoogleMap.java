// Stand-in for the Google Maps SDK (its renderer lives in the Play services app, absent here): a map
// that draws nothing but keeps its markers, polylines, polygons, ground and tile overlays and camera,
// answers camera/projection queries, calls the app's listeners and callbacks on the main thread, shows
// info windows (from the InfoWindowAdapter) as views over the SupportMapFragment's view, and hands a
// blank bitmap to snapshot callbacks. The perform* methods stand for a user's taps, drags and camera
// gestures, so the app's handlers can be driven as on a device.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No method checks its thread here, whereas the SDK's GoogleMap throws IllegalStateException when
 * called off the main thread.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    /**
     * These zoom limits are fixed here, while in the SDK the maximum zoom depends on the map type
     * and on the place the camera looks at.
     */
    private static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap snapshot); }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final FrameLayout view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private InfoWindowAdapter infoWindowAdapter;

    /** Made by SupportMapFragment for its view. */
    GoogleMap(FrameLayout view) { this.view = view; }

    // ---- objects on the map

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) { Polyline p = new Polyline(this, options); polylines.add(p); return p; }

    public Polygon addPolygon(PolygonOptions options) { Polygon p = new Polygon(this, options); polygons.add(p); return p; }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay o = new GroundOverlay(this, options);
        groundOverlays.add(o);
        return o;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) { TileOverlay o = new TileOverlay(this, options); tileOverlays.add(o); return o; }

    public void clear() {
        showInfoWindow(null);
        markers.clear(); polylines.clear(); polygons.clear(); groundOverlays.clear(); tileOverlays.clear();
    }

    /** What is on the map now, in the order added (not in the real SDK; for tests). */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }
    public List<Polyline> getPolylines() { return Collections.unmodifiableList(polylines); }
    public List<Polygon> getPolygons() { return Collections.unmodifiableList(polygons); }
    public List<GroundOverlay> getGroundOverlays() { return Collections.unmodifiableList(groundOverlays); }
    public List<TileOverlay> getTileOverlays() { return Collections.unmodifiableList(tileOverlays); }

    /** Called by an object's remove(). */
    public void detach(Object shape) {
        markers.remove(shape); polylines.remove(shape); polygons.remove(shape);
        groundOverlays.remove(shape); tileOverlays.remove(shape);
    }

    // ---- camera

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() { return new Projection(camera, width(), height(), density()); }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        move(update.applyTo(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * With no duration given, the camera lands at the next turn of the main looper, whereas the
     * SDK animates over a default duration.
     */
    public void animateCamera(CameraUpdate update) { animateCamera(update, 0, null); }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) { animateCamera(update, 0, callback); }

    /**
     * The camera reaches its target durationMs later on the main looper; then onCameraMove, the
     * callback's onFinish and onCameraIdle run. A camera change before then calls onCancel instead.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cancelAnimation();
        CameraPosition target = update.applyTo(this);
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        pendingCallback = callback;
        pendingAnimation = () -> {
            pendingAnimation = null;
            pendingCallback = null;
            // onCameraMove runs once, at the end, where the SDK calls it again and again while the
            // animation is under way.
            setCamera(target);
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        };
        // A zero or negative duration is clamped to zero here, while the SDK's animateCamera
        // rejects a duration that is not positive with IllegalArgumentException.
        main.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    private void cancelAnimation() {
        if (pendingAnimation == null) return;
        main.removeCallbacks(pendingAnimation);
        CancelableCallback callback = pendingCallback;
        pendingAnimation = null;
        pendingCallback = null;
        if (callback != null) callback.onCancel();
    }

    private void move(CameraPosition target, int reason) {
        if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
        setCamera(target);
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    private void setCamera(CameraPosition target) {
        float zoom = target.zoom >= MIN_ZOOM ? Math.min(target.zoom, MAX_ZOOM) : MIN_ZOOM; // NaN too
        camera = new CameraPosition(target.target, zoom, Math.max(0f, Math.min(90f, target.tilt)), target.bearing);
        placeInfoWindow();
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap blank = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        main.post(() -> callback.onSnapshotReady(blank));
    }

    int width() { return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels; }

    int height() { return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels; }

    float density() { return view.getResources().getDisplayMetrics().density; }

    // ---- settings

    public UiSettings getUiSettings() { return uiSettings; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /**
     * No permission check and no built-in provider: the SDK throws SecurityException without
     * location permission and uses its own source when none is set, while here no fix arrives
     * until setLocationSource supplies a source.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) locationSource.activate(location -> myLocation = location); else locationSource.deactivate();
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) locationSource.deactivate();
        locationSource = source;
        if (myLocationEnabled && source != null) source.activate(location -> myLocation = location);
    }

    /** The last fix the location source handed on, or null. */
    public Location getMyLocation() { return myLocationEnabled ? myLocation : null; }

    // ---- listeners

    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    public void setOnMapLongClickListener(OnMapLongClickListener listener) { mapLongClickListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { cameraMoveStartedListener = listener; }
    public void setOnCameraMoveListener(OnCameraMoveListener listener) { cameraMoveListener = listener; }
    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    // ---- info windows

    public Marker getInfoWindowMarker() { return infoWindowMarker; }

    /**
     * Shows marker's info window (null hides it): the adapter's getInfoWindow view, else its
     * getInfoContents view, else the title and snippet; nothing for a marker without a title then.
     */
    public void showInfoWindow(Marker marker) {
        if (infoWindowView != null) view.removeView(infoWindowView);
        infoWindowView = null;
        infoWindowMarker = null;
        if (marker == null) return;
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            if (marker.getTitle() == null) return;
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setBackgroundColor(Color.WHITE);
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        // The window is added as a live view over the map, while the SDK draws info windows as an
        // image, so clicks on their child views never reach them there; the SDK also puts a
        // getInfoContents view inside its default frame, while here it stands alone.
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        infoWindowView = window;
        infoWindowMarker = marker;
        placeInfoWindow();
    }

    /** Puts the info window just above its marker's point on the screen. */
    private void placeInfoWindow() {
        if (infoWindowView == null) return;
        infoWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point p = getProjection().toScreenLocation(infoWindowMarker.getPosition());
        infoWindowView.setTranslationX(p.x - infoWindowView.getMeasuredWidth() / 2f);
        infoWindowView.setTranslationY(p.y - infoWindowView.getMeasuredHeight());
    }

    // ---- a user's gestures (not in the real SDK): what a tap, long press, drag or swipe would do

    /** A tap on empty map: closes the info window and calls the map-click listener. */
    public void performMapClick(LatLng point) {
        showInfoWindow(null);
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    public void performMapLongClick(LatLng point) {
        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(point);
    }

    /** A tap on a visible marker; unless the listener consumes it, the camera centres on it and its info window opens. */
    public void performMarkerClick(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) return;
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    /** A tap on the info window that is showing. */
    public void performInfoWindowClick() {
        if (infoWindowMarker != null && infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
    }

    /** A long press and drag of a draggable marker to a new position. */
    public void performMarkerDrag(Marker marker, LatLng to) {
        if (!markers.contains(marker) || !marker.isVisible() || !marker.isDraggable()) return;
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDragListener != null) markerDragListener.onMarkerDrag(marker);
        if (markerDragListener != null) markerDragListener.onMarkerDragEnd(marker);
    }

    /** A pan, pinch or rotate by the user that ends at the update's camera. */
    public void performCameraGesture(CameraUpdate update) {
        cancelAnimation();
        move(update.applyTo(this), OnCameraMoveStartedListener.REASON_GESTURE);
    }
}
