/*
 * Stand-in for mediarouter-v7's MediaRouter: that library is not served by the package registry,
 * and there is no real cast device here. It knows two routes: the phone's own default route and
 * one stand-in cast device, whose extras carry its CastDevice. Selecting a route tells each
 * callback whose selector the old route matches that it was unselected, and each callback whose
 * selector the new route matches that it was selected.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {

	public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

	private static MediaRouter sInstance;

	private final Context mContext;
	private final RouteInfo mDefaultRoute;
	private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();
	private final Map<Callback, MediaRouteSelector> mCallbacks = new LinkedHashMap<Callback, MediaRouteSelector>();
	private RouteInfo mSelectedRoute;

	private MediaRouter(Context context) {
		mContext = context;
		mDefaultRoute = new RouteInfo("Phone", "android.media.intent.category.LIVE_VIDEO", new Bundle());
		Bundle castExtras = new Bundle();
		new CastDevice("stand-in-cast-device", "Living room TV").putInBundle(castExtras);
		mRoutes.add(mDefaultRoute);
		mRoutes.add(new RouteInfo("Living room TV", CastMediaControlIntent.CATEGORY_CAST, castExtras));
		mSelectedRoute = mDefaultRoute;
	}

	/** One router for the application. */
	public static synchronized MediaRouter getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new MediaRouter(app);
		}
		return sInstance;
	}

	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		mCallbacks.put(callback, selector);
	}

	public void removeCallback(Callback callback) {
		mCallbacks.remove(callback);
	}

	public RouteInfo getDefaultRoute() {
		return mDefaultRoute;
	}

	public RouteInfo getSelectedRoute() {
		return mSelectedRoute;
	}

	public List<RouteInfo> getRoutes() {
		return mRoutes;
	}

	public void selectRoute(RouteInfo route) {
		RouteInfo old = mSelectedRoute;
		if (route == old) {
			return;
		}
		mSelectedRoute = route;
		List<Map.Entry<Callback, MediaRouteSelector>> entries = new ArrayList<Map.Entry<Callback, MediaRouteSelector>>(mCallbacks.entrySet());
		for (Map.Entry<Callback, MediaRouteSelector> entry : entries) {
			if (old.matchesSelector(entry.getValue())) {
				entry.getKey().onRouteUnselected(this, old);
			}
		}
		for (Map.Entry<Callback, MediaRouteSelector> entry : entries) {
			if (route.matchesSelector(entry.getValue())) {
				entry.getKey().onRouteSelected(this, route);
			}
		}
	}

	public static abstract class Callback {
		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}
	}

	public static final class RouteInfo {
		private final String mName;
		private final String mControlCategory;
		private final Bundle mExtras;

		RouteInfo(String name, String controlCategory, Bundle extras) {
			mName = name;
			mControlCategory = controlCategory;
			mExtras = extras;
		}

		public Bundle getExtras() {
			return mExtras;
		}

		/** A route offers its category and every sub-category of it, such as one receiver app's. */
		public boolean matchesSelector(MediaRouteSelector selector) {
			for (String category : selector.getControlCategories()) {
				if (category.equals(mControlCategory) || category.startsWith(mControlCategory + "/")) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String toString() {
			return mName;
		}
	}
}
