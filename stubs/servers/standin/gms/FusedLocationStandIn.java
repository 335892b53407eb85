/*
 * Stand-in for Google Play services' fused location provider (play-services-location's
 * FusedLocationProviderClient talks to the Play services program, which the host lacks). The client
 * that LocationServices hands out reads the device's own location: android.location.LocationManager,
 * which under Robolectric is ShadowLocationManager. A test feeds the device's position with
 * shadowOf(locationManager).simulateLocation(location) (last known location and live updates) after
 * granting the permission (shadowOf(application).grantPermissions(ACCESS_FINE_LOCATION)). Installed for
 * every test by src/test/resources/robolectric.properties ("shadows").
 */
package standin.gms;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.DeviceOrientationListener;
import com.google.android.gms.location.DeviceOrientationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Both getFusedLocationProviderClient overloads hand out a new DeviceLocationClient over the
 * application context's LocationManager, and fine or coarse permission is enough for reads and
 * requests. Each update request first cancels any earlier one under the same callback or listener.
 * It then registers one framework listener per enabled provider except passive and posts the
 * newest last-known fix, if any, through the same executor. Since the map is static, any client
 * can remove that request.
 */
public final class FusedLocationStandIn {

    private FusedLocationStandIn() {
    }

    @Implements(value = LocationServices.class, isInAndroidSdk = false)
    public static class ShadowLocationServices {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return new DeviceLocationClient(context);
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return new DeviceLocationClient(activity);
        }
    }

    /** The fused client over the device's location providers (GPS, network). */
    static final class DeviceLocationClient implements FusedLocationProviderClient {
        private final Context context;
        private final LocationManager manager;
        /** Requests by callback or listener, shared by all clients as in Play services: a new request replaces the old. */
        private static final Map<Object, List<android.location.LocationListener>> listeners = new HashMap<>();

        DeviceLocationClient(Context context) {
            this.context = context.getApplicationContext();
            this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }

        private boolean permitted() {
            return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        /** The newest fix any enabled provider has. */
        @SuppressWarnings("MissingPermission")
        private Location lastKnown() {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        }

        @Override
        public Task<Location> getLastLocation() {
            return permitted() ? Tasks.forResult(lastKnown()) : Tasks.forException(new SecurityException("no location permission"));
        }

        @Override
        public Task<Location> getLastLocation(LastLocationRequest request) {
            return getLastLocation();
        }

        @Override
        public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
            // Play services computes a fresh fix and honours the token, but here priority and
            // token are ignored and the newest last-known fix comes back, which is null until one
            // has been simulated.
            return getLastLocation();
        }

        @Override
        public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
            return getLastLocation();
        }

        @Override
        public Task<LocationAvailability> getLocationAvailability() {
            return unsupported();
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            Handler handler = new Handler(looper != null ? looper : Looper.myLooper());
            return request(request, handler::post, callback,
                    l -> callback.onLocationResult(LocationResult.create(Collections.singletonList(l))));
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) {
            return request(request, executor, callback,
                    l -> callback.onLocationResult(LocationResult.create(Collections.singletonList(l))));
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
            Handler handler = new Handler(looper != null ? looper : Looper.myLooper());
            return request(request, handler::post, listener, listener::onLocationChanged);
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) {
            return request(request, executor, listener, listener::onLocationChanged);
        }

        /** Updates from every enabled provider, the newest known fix first, as the fused provider gives them. */
        @SuppressWarnings("MissingPermission")
        private Task<Void> request(LocationRequest request, Executor executor, Object key, android.location.LocationListener deliver) {
            if (!permitted()) {
                return Tasks.forException(new SecurityException("no location permission"));
            }
            remove(key);
            List<android.location.LocationListener> perProvider = new ArrayList<>();
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // one listener per provider: a listener registered again replaces its earlier request
                    android.location.LocationListener listener = deliver::onLocationChanged;
                    perProvider.add(listener);
                    // Only interval and minimum distance reach the providers, and the priority
                    // that Play services honours is ignored.
                    manager.requestLocationUpdates(provider, request.getIntervalMillis(), request.getMinUpdateDistanceMeters(),
                            executor, listener);
                }
            }
            listeners.put(key, perProvider);
            Location last = lastKnown();
            if (last != null) {
                executor.execute(() -> deliver.onLocationChanged(last));
            }
            return Tasks.forResult(null);
        }

        private Task<Void> remove(Object key) {
            List<android.location.LocationListener> old = listeners.remove(key);
            if (old != null) {
                old.forEach(manager::removeUpdates);
            }
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
            return unsupported();
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationListener listener) {
            return remove(listener);
        }

        @Override
        public Task<Void> removeLocationUpdates(LocationCallback callback) {
            return remove(callback);
        }

        @Override
        public Task<Void> removeLocationUpdates(PendingIntent intent) {
            return unsupported();
        }

        @Override
        public Task<Void> flushLocations() {
            // Completes at once, whereas Play services first delivers any batched locations.
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> setMockMode(boolean mockMode) {
            return unsupported();
        }

        @Override
        public Task<Void> setMockLocation(Location location) {
            return unsupported();
        }

        @Override
        public Task<Void> requestDeviceOrientationUpdates(DeviceOrientationRequest request, Executor executor,
                                                          DeviceOrientationListener listener) {
            return unsupported();
        }

        @Override
        public Task<Void> requestDeviceOrientationUpdates(DeviceOrientationRequest request, DeviceOrientationListener listener,
                                                          Looper looper) {
            return unsupported();
        }

        @Override
        public Task<Void> removeDeviceOrientationUpdates(DeviceOrientationListener listener) {
            return unsupported();
        }

        @Override
        public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
            return null;
        }

        /**
         * Play services carries out the availability, PendingIntent, mock and orientation calls,
         * but in this stub each of them fails its task with UnsupportedOperationException.
         */
        private static <T> Task<T> unsupported() {
            return Tasks.forException(new UnsupportedOperationException("not offered by the device's location stand-in"));
        }
    }
}
