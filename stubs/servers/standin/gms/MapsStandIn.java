/*
 * Stand-in for the map renderer of Google Play services (the maps module that play-services-maps'
 * SupportMapFragment, GoogleMap, Marker, CameraUpdateFactory and BitmapDescriptorFactory load from the
 * Play services program, which the host lacks). The client library from Maven Central stays on the
 * class path and SupportMapFragment runs its own lifecycle; the stand-in gives it a map view that draws
 * no tiles (a plain area), hands getMapAsync callers a GoogleMap at once (onMapReady, posted on the main
 * looper), and keeps what the app does to the map: markers with their position, icon and title, camera
 * moves, map type, the my-location layer (which, as on a device, needs the location permission), UI
 * settings and listeners; the map counts as loaded as soon as it is shown. Only what the app calls.
 * Tests read the map of a fragment with map(fragment) and its markers with markers(map), and tap a
 * marker, the map or an info window as a user would with tapMarker, tapMap and tapInfoWindow.
 * Installed for every test by src/test/resources/robolectric.properties ("shadows").
 */
package standin.gms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapsStandIn {

    private MapsStandIn() {
    }

    /** The GoogleMap that the fragment hands to getMapAsync callers. */
    public static GoogleMap map(SupportMapFragment fragment) {
        ShadowSupportMapFragment shadow = Shadow.extract(fragment);
        if (shadow.map == null) {
            shadow.map = Shadow.newInstanceOf(GoogleMap.class);
        }
        return shadow.map;
    }

    /** The markers the map shows, in the order they were added. */
    public static List<Marker> markers(GoogleMap map) {
        return Collections.unmodifiableList(((ShadowGoogleMap) Shadow.extract(map)).markers);
    }

    /** A tap on a marker: the app's listener, else the map's own reaction (info window, camera to it). */
    public static void tapMarker(Marker marker) {
        ShadowMarker m = Shadow.extract(marker);
        ShadowGoogleMap map = m.map;
        if (map.markerClick == null || !map.markerClick.onMarkerClick(marker)) {
            m.infoWindowShown = true;
            map.camera = new CameraPosition(m.position, map.camera.zoom, 0, 0);
        }
    }

    public static void tapMap(GoogleMap map, LatLng point) {
        ShadowGoogleMap shadow = Shadow.extract(map);
        if (shadow.mapClick != null) {
            shadow.mapClick.onMapClick(point);
        }
    }

    public static void tapInfoWindow(Marker marker) {
        ShadowMarker m = Shadow.extract(marker);
        if (m.infoWindowShown && m.map.infoWindowClick != null) {
            m.map.infoWindowClick.onInfoWindowClick(marker);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * SupportMapFragment's lifecycle helper (play-services-maps 19.0.0 names it zzaw), which asks
     * Play services' maps module for the map's delegate; here the delegate is the plain map view.
     */
    @Implements(className = "com.google.android.gms.maps.zzaw", isInAndroidSdk = false)
    public static class ShadowMapFragmentHelper {
        @Implementation
        @SuppressWarnings({"rawtypes", "unchecked"})
        protected void createDelegate(OnDelegateCreatedListener listener) {
            listener.onDelegateCreated(new MapViewDelegate());
        }
    }

    /** The map's view: an area in the map's background colour; no tiles are drawn. */
    static final class MapViewDelegate implements LifecycleDelegate {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            View view = new FrameLayout(inflater.getContext());
            view.setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xE4));
            return view;
        }

        @Override
        public void onCreate(Bundle state) {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onDestroyView() {
        }

        @Override
        public void onInflate(Activity activity, Bundle attrs, Bundle state) {
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onSaveInstanceState(Bundle state) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    }

    @Implements(value = SupportMapFragment.class, isInAndroidSdk = false)
    public static class ShadowSupportMapFragment {
        @RealObject
        private SupportMapFragment real;
        private GoogleMap map;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            GoogleMap ready = map(real);
            post(() -> callback.onMapReady(ready));
        }
    }

    @Implements(value = GoogleMap.class, isInAndroidSdk = false)
    public static class ShadowGoogleMap {
        private final List<Marker> markers = new ArrayList<>();
        private final UiSettings uiSettings = Shadow.newInstanceOf(UiSettings.class);
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private int mapType = GoogleMap.MAP_TYPE_NORMAL;
        private boolean myLocation;
        private GoogleMap.OnMarkerClickListener markerClick;
        private GoogleMap.OnMapClickListener mapClick;
        private GoogleMap.OnInfoWindowClickListener infoWindowClick;

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = Shadow.newInstanceOf(Marker.class);
            ShadowMarker m = Shadow.extract(marker);
            m.map = this;
            m.id = "m" + markers.size();
            m.position = options.getPosition();
            m.title = options.getTitle();
            m.icon = options.getIcon();
            m.visible = options.isVisible();
            markers.add(marker);
            return marker;
        }

        @Implementation
        protected void clear() {
            markers.clear();
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            ShadowCameraUpdate u = Shadow.extract(update);
            LatLng target = u.bounds != null ? u.bounds.getCenter() : u.target;
            camera = new CameraPosition(target, u.zoom != null ? u.zoom : camera.zoom, 0, 0);
        }

        @Implementation
        protected void animateCamera(CameraUpdate update) {
            moveCamera(update);
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected void setMapType(int type) {
            mapType = type;
        }

        @Implementation
        protected int getMapType() {
            return mapType;
        }

        @Implementation
        protected void setMyLocationEnabled(boolean enabled) {
            Context context = RuntimeEnvironment.getApplication();
            if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
            myLocation = enabled;
        }

        @Implementation
        protected boolean isMyLocationEnabled() {
            return myLocation;
        }

        @Implementation
        protected UiSettings getUiSettings() {
            return uiSettings;
        }

        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            markerClick = listener;
        }

        @Implementation
        protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
            mapClick = listener;
        }

        @Implementation
        protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
            infoWindowClick = listener;
        }

        /** Nothing to render: the map has loaded as soon as it is shown. */
        @Implementation
        protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
            if (callback != null) {
                post(callback::onMapLoaded);
            }
        }
    }

    @Implements(value = Marker.class, isInAndroidSdk = false)
    public static class ShadowMarker {
        private ShadowGoogleMap map;
        private String id;
        private LatLng position;
        private String title;
        private BitmapDescriptor icon;
        private boolean visible;
        private boolean infoWindowShown;

        @Implementation
        protected String getId() {
            return id;
        }

        @Implementation
        protected LatLng getPosition() {
            return position;
        }

        @Implementation
        protected void setPosition(LatLng latLng) {
            position = latLng;
        }

        @Implementation
        protected String getTitle() {
            return title;
        }

        @Implementation
        protected void setTitle(String text) {
            title = text;
        }

        @Implementation
        protected void setIcon(BitmapDescriptor descriptor) {
            icon = descriptor;
        }

        @Implementation
        protected boolean isVisible() {
            return visible;
        }

        @Implementation
        protected void setVisible(boolean shown) {
            visible = shown;
        }

        @Implementation
        protected void showInfoWindow() {
            infoWindowShown = true;
        }

        @Implementation
        protected void hideInfoWindow() {
            infoWindowShown = false;
        }

        @Implementation
        protected boolean isInfoWindowShown() {
            return infoWindowShown;
        }

        @Implementation
        protected void remove() {
            map.markers.removeIf(m -> Shadow.extract(m) == this);
        }
    }

    @Implements(value = UiSettings.class, isInAndroidSdk = false)
    public static class ShadowUiSettings {
        private boolean myLocationButton = true;
        private boolean mapToolbar = true;
        private boolean gestures = true;

        @Implementation
        protected void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButton = enabled;
        }

        @Implementation
        protected void setMapToolbarEnabled(boolean enabled) {
            mapToolbar = enabled;
        }

        @Implementation
        protected void setAllGesturesEnabled(boolean enabled) {
            gestures = enabled;
        }
    }

    /** A camera move: to a point at a zoom, or to fit bounds. */
    @Implements(value = CameraUpdate.class, isInAndroidSdk = false)
    public static class ShadowCameraUpdate {
        private LatLng target;
        private Float zoom;
        private LatLngBounds bounds;

        static CameraUpdate of(LatLng target, Float zoom, LatLngBounds bounds) {
            CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
            ShadowCameraUpdate u = Shadow.extract(update);
            u.target = target;
            u.zoom = zoom;
            u.bounds = bounds;
            return update;
        }
    }

    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            return ShadowCameraUpdate.of(latLng, zoom, null);
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            return ShadowCameraUpdate.of(null, null, bounds);
        }
    }

    @Implements(value = BitmapDescriptorFactory.class, isInAndroidSdk = false)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap image) {
            return new BitmapDescriptor(ObjectWrapper.wrap(image));
        }
    }
}
