/*
 * Abstract base that listens to all enabled providers and passes each better location to
 * onUpdateLocation; subclasses supply the four callbacks. start registers with every provider and,
 * while no location is kept, posts the progress runnable on the main looper. The runnable re-posts
 * itself every second until a location is accepted, stop is called, or sixty seconds have passed.
 * currentLocation is the state shared by isBetter, onLocationChanged and stop.
 */
package travel.itours.malps.en;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;

/**
 * Listens to every enabled location provider and keeps the better fix. Until the first fix it
 * reports progress every second, and gives up waiting after a minute; updates keep coming until
 * stop(), which also forgets the kept fix.
 */
public abstract class BetterLocationManager implements LocationListener {
	private static final long PROGRESS_INTERVAL = 1000;
	private static final long TIMEOUT = 60 * 1000;
	/** A fix this much newer replaces the kept one even when it is less accurate. */
	private static final long NEWER = 2 * 60 * 1000;

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Location currentLocation;
	private long startTime;

	private final Runnable progress = new Runnable() {
		public void run() {
			long elapsed = SystemClock.elapsedRealtime() - startTime;
			if (elapsed >= TIMEOUT) {
				onLocationTimeout();
			} else {
				onLocationProgress(elapsed);
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public BetterLocationManager(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public void start() {
		List<String> providers = locationManager.getProviders(true);
		if (providers.isEmpty()) {
			onLocationProviderNotAvailable();
			return;
		}
		// Reset on each start, so the timeout counts from the latest start.
		startTime = SystemClock.elapsedRealtime();
		for (String provider : providers) {
			// minTime and minDistance of 0 ask for every update the provider gives.
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		}
		// After a stop the kept location is null, so a restart shows progress again.
		if (currentLocation == null) {
			handler.postDelayed(progress, PROGRESS_INTERVAL);
		}
	}

	public void stop() {
		locationManager.removeUpdates(this);
		handler.removeCallbacks(progress);
		// Clearing the kept location lets the first location after the next start pass isBetter
		// whatever its accuracy.
		currentLocation = null;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	private boolean isBetter(Location location) {
		// A first location, or one more than two minutes newer by getTime, wins at once: kept at
		// t=0 with 5 m, a new one at t=150000 ms with 50 m replaces it. Otherwise the new one
		// needs an accuracy no worse than the kept one, and one without accuracy never wins inside
		// that window.
		if (currentLocation == null || location.getTime() - currentLocation.getTime() > NEWER) {
			return true;
		}
		return location.hasAccuracy()
				&& (!currentLocation.hasAccuracy() || location.getAccuracy() <= currentLocation.getAccuracy());
	}

	@Override
	public void onLocationChanged(Location location) {
		if (isBetter(location)) {
			currentLocation = location;
			// The first accepted location ends the progress and timeout callbacks.
			handler.removeCallbacks(progress);
			// Accuracy is passed rounded to whole metres.
			onUpdateLocation(location, Math.round(location.getAccuracy()));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	protected abstract void onLocationProviderNotAvailable();

	protected abstract void onLocationProgress(long elapsedTime);

	protected abstract void onLocationTimeout();

	protected abstract void onUpdateLocation(Location location, int accuracy);
}
