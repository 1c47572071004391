/*
 * Stand-in for mediarouter-v7's MediaRouteSelector: that library is not served by the package
 * registry. It holds the control categories a route must offer.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {

	private final List<String> mControlCategories;

	private MediaRouteSelector(List<String> controlCategories) {
		mControlCategories = controlCategories;
	}

	List<String> getControlCategories() {
		return mControlCategories;
	}

	public static final class Builder {
		private final List<String> mControlCategories = new ArrayList<String>();

		public Builder addControlCategory(String category) {
			mControlCategories.add(category);
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector(new ArrayList<String>(mControlCategories));
		}
	}
}
