/*
 * Opens app store pages for the running app, another app, the app's "Pro" variant or the
 * publisher's app list. The store is chosen by the static APP_MARKET string, and the URIs are
 * built from the constant prefixes below. Each launcher tries the store's own URI scheme first,
 * then the store's web URL, then the publisher site page, reusing one ACTION_VIEW intent
 * throughout. rateOnMarket counts launches and records a first-launch time in the "apprater"
 * preferences, then shows a three-button rating dialog once both thresholds pass; the buttons
 * rewrite those preferences or call rate. getAppStoreUrl and getAppStoreName return a web URL and
 * a display name for the same APP_MARKET setting, defaulting to Google Play.
 */
package com.fenvavia.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

/**
 * All members are static: callers configure it by assigning the public static fields before
 * calling the launchers.
 */
public class ExternalServicesHelper {
	private static final String TAG =  ExternalServicesHelper.class.getSimpleName();

	public static final String app_publisher_name= "Examplepub";
	public static final String app_publisher_samsung_deeplink = "SAMSUNG_SELLER_ID";
	public static final String app_publisher_namespace = "com.examplepub";

	// Publisher
	public static final String url_publisherSite= "http://www."+app_publisher_name.toLowerCase()+".example";
	/**
	 * The launchers' last fallback appends app_name to this base, so an empty app_name opens the
	 * site root.
	 */
	public static final String url_publisherSite_AppPage= url_publisherSite+"/";
	public static final String url_publisherSite_MoreAppls= url_publisherSite+"/AllApps";

	// Social Network
	public static final String url_facebook = "http://www.facebook.com/"+app_publisher_name;
	public static final String url_twitter = "http://www.twitter.com/"+app_publisher_name;
	public static final String url_googleplus = "https://plus.google.com/100000000000000000000";

	//================Google Play=============================
	// URL schem to open google play product list
	public static final String url_googlePlay_MktProductList = "market://search?q=pub:" + app_publisher_name;

	// URL schem to open Google play product details
	public static final String url_googlePlay_MktProductDetails = "market://details?id=";

	// HTTP URL to open Google play product list
	public static final String url_googlePlay_HttpProductList = "http://play.google.com/store/search?q=pub:" + app_publisher_name;

	// HTTP URL to open Google play product details
	public static final String url_googlePlay_HttpProductDetails = "http://play.google.com/store/apps/details?id=";


	//================Amazon=============================
	//URL schem to open Amazon product list
	public static final String url_amazon_MktProductList = "amzn://apps/android?s=" +  app_publisher_namespace;

	//URL schem to open Amazon product details
	public static final String url_amazon_MktProductDetails = "amzn://apps/android?p=";

	//HTTP URL to open Amazon product list
	public static final String url_amazon_HttpProductList = "http://www.amazon.com/gp/mas/dl/android?s=" +  app_publisher_namespace;

	//HTTP URL to open Amazon product details
	public static final String url_amazon_HttpProductDetails = "http://www.amazon.com/gp/mas/dl/android?p=";


	//================Samsung=============================
	//URL scheme to open publisher list of products
	public static final String url_samsung_MktProductList = "samsungapps://SellerDetail/"  + app_publisher_samsung_deeplink;  //SellerDetail/<Seller ID>

	//URL scheme to open deep link individual product details
	public static final String url_samsung_MktProductDetails = "samsungapps://ProductDetail/";     //ProductDetail/<Product ID>

	//HTTP URL to open seller's product list
	public static final String url_samsung_HttpProductList = "http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=" + app_publisher_samsung_deeplink;      //sellerProductList.as?SellerID=<Seller ID>

	//HTTP URL to open product details
	public static final String url_samsung_HttpProductDetails = "http://www.samsungapps.com/appquery/appDetail.as?appId=";       //appDetail.as?appId=<product-id>


	//================SlideMe========================
	//URL schem to open SlideMe product list
	public static final String url_slideme_MktProductList  = "sam://search?q=pub:" + app_publisher_name;

	//URL schem to open SlideMe product details
	public static final String url_slideme_MktProductDetails  = "sam://details?id=";

	//HTTP URL to SlideMe product list
	public static final String url_slideme_HttpProductList  = "http://slideme.org/user/";

	//HTTP URL to SlideMe product details
	public static final String url_slideme_HttpProductDetails  = "http://slideme.org/app/";

	/**
	 * Uses the lowercased publisher name, while moreApps appends app_publisher_name unchanged to
	 * url_slideme_HttpProductList.
	 */
	public static final String url_slideme = "http://slideme.org/user/"+app_publisher_name.toLowerCase();


	//================Aptoide=============================
	//URL scheme to open Aptoid product details
	public static final String url_aptoide_MktProductDetails = "http://"+app_publisher_name.toLowerCase()+".store.aptoide.com/";

	//URL scheme to open Aptoid product list
	public static final String url_aptoide_MktProductList = "http://"+app_publisher_name.toLowerCase()+".store.aptoide.com/";

	//HTTP URL to open Aptoid product details
	public static final String url_aptoide_HttpProductDetails = "http://"+app_publisher_name.toLowerCase()+".store.aptoide.com/";

	//HTTP URL to open Aptoid product list
	public static final String url_aptoide_HttpProductList = "http://"+app_publisher_name.toLowerCase()+".store.aptoide.com/";

	/**
	 * Same store root as the four Aptoide constants above; the product-details launchers append a
	 * package name to that root.
	 */
	public static final String url_aptoide = "http://"+app_publisher_name.toLowerCase()+".store.aptoide.com/";
	//============================


	//---------------------------------------------------------
	public enum AppStore {GOOGLE, AMAZON, SAMSUNG, SLIDEME, APTOID}

	/**
	 * Appended to url_publisherSite_AppPage in every launcher's final fallback.
	 */
	public static String app_name = ""; 

	public static String APP_MARKET = "GOOGLE";	
	public static String APP_MARKET_NAME = "Google play";	
	/**
	 * getProVersion appends this suffix to the running package name.
	 */
	public static String APP_PRO = "Pro";	
	public static final String URL_GOOGLEMAPS = "http://maps.google.com/maps?q=loc:";

	public static String url_paypal_donation = "";
	//---------------------------------------------------------

	private static final int DAYS_UNTIL_PROMPT_DEF = 2;
	/**
	 * With both defaults, the dialog first appears on the seventh counted call, and only once two
	 * days have passed since the first counted call.
	 */
	private static final int LAUNCHES_UNTIL_PROMPT_DEF = 7;


	// Number of days before showing the rate box since the first  
	public static int days_until_prompt = DAYS_UNTIL_PROMPT_DEF;  

	// Number of app diffrent launches before showing the rate box  
	public static int launches_until_prompt = LAUNCHES_UNTIL_PROMPT_DEF;

	/**
	 * Cached by rateOnMarket on each asking call; the same editor is passed to the dialog so its
	 * buttons write to the "apprater" file.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	/**
	 * Holds the count computed by the latest asking call to rateOnMarket; it stays 0 until such a
	 * call, and the dialog buttons change only the stored value, not this field.
	 */
	private static long launch_count;
	private static long date_firstLaunch;



	/**
	 *  @param ctx
	 *  @param askFirt true shows the rate dialog once the launch and day conditions are met,
	 *                   false opens the store page right away without checking conditions
	 *  @param icon dialog icon
	 *  @param title dialog title
	 *  @param rataStr dialog message
	 *  @param rateBt1 - rate now
	 *  @param rateBt2 - remind me later
	 *  @param rateBt3 - never ask again
	 */
	public static void rateOnMarket(Context ctx, boolean askFirt, Drawable icon, String title, String rataStr, String rateBt1, String rateBt2, String rateBt3){

		// The direct path returns before any counter or date is touched, so only asking calls
		// count as launches.
		if(askFirt == false){
			ExternalServicesHelper.rate(ctx);
			return;
		}

		// The "apprater" file holds launch_count, date_firstlaunch and dontshowagain.
		prefs = ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		editor = prefs.edit();

		// Increment launch counter
		launch_count = prefs.getLong("launch_count", 0) + 1; 
		// Incremented on every asking call, including after "dontshowagain" is set.
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

		// A stored 0 means no date yet; the time is written once here, and none of the dialog
		// buttons reset it.
		if (date_firstLaunch == 0) {  
			date_firstLaunch = System.currentTimeMillis();  
			editor.putLong("date_firstlaunch", date_firstLaunch);  
		}

		// Committed before the checks so the new count persists whether or not the dialog is
		// shown.
		editor.commit();  

		// Wait at least n days before opening  
		// Check if is time yet to show the rate box
		if (!prefs.getBoolean("dontshowagain", false) && launch_count >= launches_until_prompt) {  
			// 24L makes the product a long: with days_until_prompt = 2 the wait is 2 * 86,400,000
			// = 172,800,000 ms, and large day counts cannot overflow the int range (about 24.8
			// days in ms).
			if (System.currentTimeMillis() >= date_firstLaunch +   
					(days_until_prompt * 24L * 60 * 60 * 1000)) {  
				// While both conditions hold, every later asking call shows the dialog again until
				// a button changes the count or the flag; closing it any other way changes
				// nothing.
				ExternalServicesHelper.showRateDialog(ctx, editor, icon, title, rataStr,  rateBt1, rateBt2, rateBt3);
			}  
		}  
	}

	/**
	 * Builds and shows the rating dialog at once; with a null editor the buttons still dismiss it,
	 * and the rate-now button still calls rate, but nothing is written.
	 */
	public static void showRateDialog(final Context ctx, final SharedPreferences.Editor editor, Drawable icon, 
			String title, String text, String bt1Text, String bt2Text, String bt3Text) {

		(new AlertDialog.Builder(ctx)).setIcon(icon).setTitle(title).setMessage(text)
		.setPositiveButton(bt1Text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {  
					// Pushes the next prompt back: the following asking call stores -9, so with
					// launches_until_prompt = 7 the count reaches 7 again on the 17th call, when
					// the day condition is already met.
					editor.putLong("launch_count", -10);  
					editor.commit();  
				}  
				rate(ctx);  
				dialog.dismiss();  
			}  
		}).
		setNeutralButton(bt2Text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {  
					// With the default threshold of 7, the next asking call makes the count 3, so
					// the dialog returns on the fifth call after this.
					editor.putLong("launch_count", 2);  
					editor.commit();  
				}  
				dialog.dismiss(); 
			}  
		}).
		setNegativeButton(bt3Text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (editor != null) {  
					// Checked first in rateOnMarket, so the dialog is not shown again while the
					// flag stays set.
					editor.putBoolean("dontshowagain", true);  
					editor.commit();  
				}  
				dialog.dismiss();  
			}  
		}).create().show(); 
	}

	/**
	 * Opens the running app's own details page through the scheme, web and publisher-site chain.
	 */
	public static void rate(Context ctx) {
 
		String app_pakname = ctx.getApplicationContext().getPackageName();  

		Intent i = new Intent(Intent.ACTION_VIEW);  
		try { 
			if(APP_MARKET == AppStore.GOOGLE.toString())
				i.setData(Uri.parse(url_googlePlay_MktProductDetails + app_pakname)); 
			else if(APP_MARKET == AppStore.AMAZON.toString())
				i.setData(Uri.parse(url_amazon_MktProductDetails + app_pakname));
			else if(APP_MARKET == AppStore.SAMSUNG.toString())
				i.setData(Uri.parse(url_samsung_MktProductDetails + app_pakname));
			else if(APP_MARKET == AppStore.SLIDEME.toString())
				i.setData(Uri.parse(url_slideme_MktProductDetails + app_pakname)); 
			else if(APP_MARKET == AppStore.APTOID.toString())
				i.setData(Uri.parse(url_aptoide_MktProductDetails + app_pakname)); 

			// Throws ActivityNotFoundException when no installed app handles that scheme, which
			// moves on to the web URL.
			ctx.startActivity(i);
			
		} catch (ActivityNotFoundException e) {

			// setData replaces the scheme URI on the same intent with the store's web details URL.
			if(APP_MARKET == AppStore.GOOGLE.toString())
				i.setData(Uri.parse(url_googlePlay_HttpProductDetails + app_pakname));
			else if(APP_MARKET == AppStore.AMAZON.toString())
				i.setData(Uri.parse(url_amazon_HttpProductDetails + app_pakname));
			else if(APP_MARKET == AppStore.SAMSUNG.toString())
				i.setData(Uri.parse(url_samsung_HttpProductDetails + app_pakname));
			else if(APP_MARKET == AppStore.SLIDEME.toString())
				i.setData(Uri.parse(url_slideme_HttpProductDetails + app_pakname)); 
			else if(APP_MARKET == AppStore.APTOID.toString())
				i.setData(Uri.parse(url_aptoide_HttpProductDetails + app_pakname)); 

			try {
				ctx.startActivity(i);
			} catch (ActivityNotFoundException e2) {
				// Final fallback with no handler around it: if nothing opens this page, the
				// exception reaches the caller.
				i.setData(Uri.parse(url_publisherSite_AppPage + app_name));  
				ctx.startActivity(i);
			}  
		}  
	} 


	/**
	 * Same three-step chain as rate, but for the given packageName instead of the running app.
	 */
	public static void goApp(Context ctx, String packageName) {

		Intent i = new Intent(Intent.ACTION_VIEW);  
		try { 
			if(APP_MARKET == AppStore.GOOGLE.toString())
				i.setData(Uri.parse(url_googlePlay_MktProductDetails + packageName)); 

			else if(APP_MARKET == AppStore.AMAZON.toString())
				i.setData(Uri.parse(url_amazon_MktProductDetails + packageName));

			else if(APP_MARKET == AppStore.SAMSUNG.toString())
				i.setData(Uri.parse(url_samsung_MktProductDetails + packageName));

			else if(APP_MARKET == AppStore.SLIDEME.toString())
				i.setData(Uri.parse(url_slideme_MktProductDetails + packageName)); 
			else if(APP_MARKET == AppStore.APTOID.toString())
				i.setData(Uri.parse(url_aptoide_MktProductDetails + packageName)); 

			ctx.startActivity(i);

		} catch (ActivityNotFoundException e) {

			if(APP_MARKET == AppStore.GOOGLE.toString())
				i.setData(Uri.parse(url_googlePlay_HttpProductDetails + packageName)); 

			else if(APP_MARKET == AppStore.AMAZON.toString())
				i.setData(Uri.parse(url_amazon_HttpProductDetails + packageName));

			else if(APP_MARKET == AppStore.SAMSUNG.toString())
				i.setData(Uri.parse(url_samsung_HttpProductDetails + packageName));

			else if(APP_MARKET == AppStore.SLIDEME.toString())
				i.setData(Uri.parse(url_slideme_HttpProductDetails + packageName)); 
			else if(APP_MARKET == AppStore.APTOID.toString())
				i.setData(Uri.parse(url_aptoide_HttpProductDetails + packageName)); 

			try {
				ctx.startActivity(i);
			} catch (ActivityNotFoundException e2) {
				// Falls back to the running app's publisher page (app_name), not to one for
				// packageName.
				i.setData(Uri.parse(url_publisherSite_AppPage + app_name));  
				ctx.startActivity(i);
			}  
		}  
	} 	


	public static void getProVersion(Context ctx) {
		// The Pro package is the running package name plus APP_PRO, e.g. "com.x.app" becomes
		// "com.x.appPro".
		String app_pakname = ctx.getApplicationContext().getPackageName()+APP_PRO;  


		// Logs the derived package name so the store lookup target can be checked in logcat.
		Log.d(TAG, "app_pakname="+app_pakname);
		Intent i = new Intent(Intent.ACTION_VIEW); 
		try { 

			if(APP_MARKET == AppStore.GOOGLE.toString())
				i.setData(Uri.parse(url_googlePlay_MktProductDetails + app_pakname)); 

			else if(APP_MARKET == AppStore.AMAZON.toString())
				i.setData(Uri.parse(url_amazon_MktProductDetails + app_pakname));

			else if(APP_MARKET == AppStore.SAMSUNG.toString())
				i.setData(Uri.parse(url_samsung_MktProductDetails + app_pakname));

			else if(APP_MARKET == AppStore.SLIDEME.toString())
				i.setData(Uri.parse(url_slideme_MktProductDetails + app_pakname)); 
			else if(APP_MARKET == AppStore.APTOID.toString())
				i.setData(Uri.parse(url_aptoide_MktProductDetails + app_pakname)); 

			ctx.startActivity(i);
			
		} catch (ActivityNotFoundException e) {

			if(APP_MARKET == AppStore.GOOGLE.toString())
				i.setData(Uri.parse(url_googlePlay_HttpProductDetails + app_pakname)); 

			else if(APP_MARKET == AppStore.AMAZON.toString())
				i.setData(Uri.parse(url_amazon_HttpProductDetails + app_pakname));

			else if(APP_MARKET == AppStore.SAMSUNG.toString())
				i.setData(Uri.parse(url_samsung_HttpProductDetails + app_pakname));

			else if(APP_MARKET == AppStore.SLIDEME.toString())
				i.setData(Uri.parse(url_slideme_HttpProductDetails + app_pakname)); 
			else if(APP_MARKET == AppStore.APTOID.toString())
				i.setData(Uri.parse(url_aptoide_HttpProductDetails + app_pakname)); 

			try {
				ctx.startActivity(i);
			} catch (ActivityNotFoundException e2) {
				i.setData(Uri.parse(url_publisherSite_AppPage + app_name));  
				ctx.startActivity(i);
			}
		}  
	}

	/**
	 * Opens the publisher's product list rather than a single app, so no package name is appended.
	 */
	public static void moreApps(Context ctx) {

		// The list URI is set before the try, since only startActivity below can throw
		// ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_VIEW);
		if(APP_MARKET == AppStore.GOOGLE.toString())
			i.setData(Uri.parse(url_googlePlay_MktProductList)); 

		else if(APP_MARKET == AppStore.AMAZON.toString())
			i.setData(Uri.parse(url_amazon_MktProductList));

		else if(APP_MARKET == AppStore.SAMSUNG.toString())
			i.setData(Uri.parse(url_samsung_MktProductList));

		else if(APP_MARKET == AppStore.SLIDEME.toString())
			i.setData(Uri.parse(url_slideme_MktProductList)); 
		else if(APP_MARKET == AppStore.APTOID.toString())
			i.setData(Uri.parse(url_aptoide_MktProductList)); 

		try { 
			ctx.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// Web list URLs; SlideMe is the only store whose web list URL gets the publisher name
			// appended here.
			if(APP_MARKET == AppStore.GOOGLE.toString())
				i.setData(Uri.parse(url_googlePlay_HttpProductList)); 

			else if(APP_MARKET == AppStore.AMAZON.toString())
				i.setData(Uri.parse(url_amazon_HttpProductList));

			else if(APP_MARKET == AppStore.SAMSUNG.toString())
				i.setData(Uri.parse(url_samsung_HttpProductList));

			else if(APP_MARKET == AppStore.SLIDEME.toString())
				i.setData(Uri.parse(url_slideme_HttpProductList + app_publisher_name)); 
			else if(APP_MARKET == AppStore.APTOID.toString())
				i.setData(Uri.parse(url_aptoide_HttpProductList)); 

			try {
				ctx.startActivity(i);
			} catch (ActivityNotFoundException e2) {
				i.setData(Uri.parse(url_publisherSite_AppPage + app_name));  
				ctx.startActivity(i);
			}  
		}
	}

	/**
	 * Returns the in-memory count from the latest asking rateOnMarket call, not a fresh read of
	 * the preferences.
	 */
	public static long getLaunch_count() {
		return launch_count;
	}

	/**
	 * Returns a web details URL without starting anything; unlike the launchers it compares with
	 * equals, and any unmatched APP_MARKET value gets the Google Play URL.
	 */
	public static String getAppStoreUrl(Context ctx){
		String url = "";
		if(APP_MARKET.equals(AppStore.GOOGLE.toString()))
			url =  url_googlePlay_HttpProductDetails + ctx.getApplicationInfo().packageName;
		else if(APP_MARKET.equals(AppStore.AMAZON.toString()))
			url = url_amazon_HttpProductDetails + ctx.getApplicationInfo().packageName;
		else if(APP_MARKET.equals(AppStore.SAMSUNG.toString()))
			url = url_samsung_HttpProductDetails + ctx.getApplicationInfo().packageName;
		else if(APP_MARKET.equals(AppStore.SLIDEME.toString()))
			url =  url_slideme_HttpProductDetails + ctx.getApplicationInfo().packageName;
		else if(APP_MARKET.equals(AppStore.APTOID.toString()))
			url =  url_aptoide_HttpProductDetails + ctx.getApplicationInfo().packageName;
		else // Google play is the default App store.
			url = url_googlePlay_HttpProductDetails + ctx.getApplicationInfo().packageName;

		return url;
	}
	
	/**
	 * Maps APP_MARKET to a display name, e.g. "SAMSUNG" to "Samsungapps", with "Google play" for
	 * any unmatched value.
	 */
	public static String getAppStoreName(){
		String appStore = "";
		if(APP_MARKET.equals(AppStore.GOOGLE.toString()))
			appStore = "Google play";
		else if(APP_MARKET.equals(AppStore.AMAZON.toString()))
			appStore = "Amazon"; 
		else if(APP_MARKET.equals(AppStore.SAMSUNG.toString()))
			appStore = "Samsungapps";
		else if(APP_MARKET.equals(AppStore.SLIDEME.toString()))
			appStore = "SlideME";
		else if(APP_MARKET.equals(AppStore.APTOID.toString()))
			appStore = "Aptoide";
		else // Google play is the default App store.
			appStore = "Google play"; 

		return appStore;
	}

}
