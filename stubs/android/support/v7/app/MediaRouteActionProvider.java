/*
 * Stand-in for mediarouter-v7's MediaRouteActionProvider: that library is not served by the
 * package registry. Its action view is the cast button: a tap selects the first route that
 * matches the selector, other than the default one; a tap while casting selects the default
 * route again. The button shows whether it is casting.
 */
package android.support.v7.app;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.Button;

public class MediaRouteActionProvider extends ActionProvider {

	private final MediaRouter mRouter;
	private MediaRouteSelector mSelector;
	private Button mButton;

	public MediaRouteActionProvider(Context context) {
		super(context);
		mRouter = MediaRouter.getInstance(context);
	}

	/** The button follows every change of a route that matches the selector. */
	public void setRouteSelector(MediaRouteSelector selector) {
		mSelector = selector;
		mRouter.addCallback(selector, new MediaRouter.Callback() {
			@Override
			public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
				refresh();
			}

			@Override
			public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
				refresh();
			}
		}, 0);
	}

	@Override
	public View onCreateActionView() {
		mButton = new Button(getContext());
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRouter.getSelectedRoute() != mRouter.getDefaultRoute()) {
					mRouter.selectRoute(mRouter.getDefaultRoute());
				} else if (mSelector != null) {
					for (MediaRouter.RouteInfo route : mRouter.getRoutes()) {
						if (route != mRouter.getDefaultRoute() && route.matchesSelector(mSelector)) {
							mRouter.selectRoute(route);
							break;
						}
					}
				}
			}
		});
		refresh();
		return mButton;
	}

	private void refresh() {
		if (mButton == null) {
			return;
		}
		boolean casting = mRouter.getSelectedRoute() != mRouter.getDefaultRoute();
		mButton.setText(casting ? "Casting" : "Cast");
		mButton.setTextColor(Color.WHITE);
		mButton.setBackgroundColor(casting ? Color.rgb(46, 125, 50) : Color.DKGRAY);
	}
}
