/*
 * Looks up a subscriber by email on a remote service and marks the app's products as purchased
 * from what that service reports. It also posts new purchase records to a configured webhook.
 * getCustomer fetches the customer record, and onGetCustomerResponse takes the first match, saves
 * the login details and calls getProductsForCustomer. That call's result goes to
 * onGetProductsForCustomerResponse, which sets purchase flags on LVATabUtilities.vidAppProducts
 * and shows the outcome. Both lookups use the shared LVATabUtilities.volleyRequestQueue: they
 * replace any cached copy of their URL while online and fall back to that copy when offline. All
 * dialog text is read through LVATabUtilities.mainActivity, so it must be set before any of these
 * calls.
 */
package com.brideno.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brideno.helper.LoginHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationKajabi {

	/**
	 * Both lookup URLs end with the appId key, so callers append the app id and then further query
	 * parameters starting with "&".
	 */
	private static final String GetCustomerEndPoint = "https://api.example/manage_your_apps_dev/api2_get_customer.php?appId=";
	private static final String GetProductsForCustomerEndPoint = "https://api.example/manage_your_apps_dev/api2_get_external_purchase.php?appId=";
	/**
	 * Read once when the class is first initialised, so LVATabUtilities.appProperties and
	 * appBasicInfo must already be filled by then; later changes to those maps are not seen here.
	 */
	private static final String ZapierWebhook = LVATabUtilities.appProperties.get("ZapierWebhook");
	private static final String ChannelId = LVATabUtilities.appBasicInfo.get("SourceChannelId");

	/**
	 * Form field names of the webhook body built in createKajabiPurchase's getParams.
	 */
	private static final String KEY_CHANNEL_ID = "ChannelId";
	private static final String KEY_CUSTOMER_NAME = "CustomerName";
	private static final String KEY_SOURCE_PRODUCT_ID = "SourceProductId";
	private static final String KEY_EMAIL = "Email";
	private static final String KEY_VIDAPP_CUST_ID = "VidAppCustId";

	// Encodes a query parameter value; a null value is kept as the text "null"
	private static String encodeParam(String value) {
		if (value == null) {
			return "null";
		}
		try {
			// Java guarantees UTF-8 support, so the catch below is not reached in practice; if it
			// were, the value would be returned unencoded.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Sends one purchase record to the webhook as a form POST and returns at once; the outcome
	 * only reaches the listeners below.
	 */
	public static void createKajabiPurchase(final String username, final String email, final String productId, final String customerId) {
		Log.e("BRIDENO", "username - "+username);
		Log.e("BRIDENO", "email - "+email);
		Log.e("BRIDENO", "productId - "+productId);
		Log.e("BRIDENO", "customerId - "+customerId);
		Log.e("BRIDENO", "ZapierWebhook - "+ZapierWebhook);

		// Volley builds the POST body by form-encoding the map returned from getParams, since no
		// explicit body is set.
		StringRequest createWebHookRequest = new StringRequest(Request.Method.POST,
				ZapierWebhook,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response) {
						// LOG Our response
						Log.e("BRIDENO", "The customer is successfully saved to Kajabi!");
						// Saves the name under the same CustomerName preference key that
						// onGetCustomerResponse writes; commit writes synchronously on the main
						// thread, where Volley delivers responses.
						LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putString("CustomerName", username).commit();
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error) {
						// There was an issue creating the purchase record in Zapier!
						Log.e("BRIDENO", "Zapier Json Error");
						// This is an exact class comparison, so only a NoConnectionError itself
						// shows the offline dialog, not a subclass; other errors are only logged.
						if(error.getClass().equals(NoConnectionError.class)){
							AlertDialog.Builder alertBox = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
							alertBox.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)));
							alertBox.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
							alertBox.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Pressing OK detaches and reattaches the current
											// fragment, as every dialog in this class does except
											// the login success one.
											LVATabUtilities.detachAndAttachCurrentFragment();
										}
									}).show();
						}
						error.printStackTrace();
					}
				}
		)
		{
			// Volley calls this when it builds the body, after the request is queued, so the
			// captured final arguments are read at that time.
			@Override
			protected Map<String,String> getParams() {

				Log.e("BRIDENO", "ChannelId - "+ChannelId);

				Map<String, String> params = new HashMap<String, String>();
				params.put(KEY_CHANNEL_ID, ChannelId);
				params.put(KEY_CUSTOMER_NAME, username);
				params.put(KEY_SOURCE_PRODUCT_ID, productId);
				params.put(KEY_EMAIL, email);
				params.put(KEY_VIDAPP_CUST_ID, customerId);

				return params;
			}

		};
		// A new request queue is created for each call rather than reusing
		// LVATabUtilities.volleyRequestQueue.
		Volley.newRequestQueue(LVATabUtilities.mainActivity).add(createWebHookRequest);
	}

	/**
	 * Starts the login lookup for an email. contextToDisplayDialogs is used only for the
	 * no-account dialogs; the offline dialog is shown on mainActivity.
	 */
	public static void getCustomer(final String email, final Context contextToDisplayDialogs){

		// For a GET request Volley uses the full URL as the cache key, so the same app id and
		// email always map to the same cached entry.
		String myUrl = GetCustomerEndPoint+LVATabUtilities.getAppId()+"&email="+encodeParam(email);
		Log.e("BRIDENO", " - "+myUrl);


		// When offline the request is not sent at all; only a previously stored response for this
		// exact URL can be used.
		if(LVATabUtilities.isConnected()) {
			JsonArrayRequest aRequest = new JsonArrayRequest(Request.Method.GET, myUrl, null, new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
					Log.e("BRIDENO", "Response for Kajabi Login - " + response.toString());
					// The response is handled first, and then LoginHandler.loginHandler runs on
					// every successful network reply, matched or not; the cached path below does
					// not call it.
					onGetCustomerResponse(response, email, contextToDisplayDialogs);
					LoginHandler.loginHandler();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("BRIDENO", "Kajabi Login JSON Request Error");
					// A ParseError here comes from parseNetworkResponse below when the body is not
					// a JSON array, and the user sees it as no account matching the email.
					if (error.getClass().equals(NoConnectionError.class)) {
						AlertDialog.Builder alertBox = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						alertBox.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)));
						alertBox.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
						alertBox.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										LVATabUtilities.detachAndAttachCurrentFragment();
									}
								}).show();
					} else if (error.getClass().equals(ParseError.class)) {
						// Show dialog saying no account found with that email
						AlertDialog.Builder alertBox = new AlertDialog.Builder(contextToDisplayDialogs, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						alertBox.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cant_find_user_matching_this_email)));
						alertBox.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_your_login_details)));
						alertBox.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										LVATabUtilities.detachAndAttachCurrentFragment();
									}
								}).show();
					}
					error.printStackTrace();
				}
			}) {

				@Override
				protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
					// The cache entry is built by hand rather than from the response headers, so
					// the reply is stored whatever Cache-Control headers the server sends.
					try {
						String parsed = new String(response.data);
						JSONArray jsonArrayreturn = new JSONArray(parsed);
						Map<String, String> headers = response.headers;
						final long now = System.currentTimeMillis();

						Cache.Entry entry = new Cache.Entry();
						entry.data = response.data;
						entry.etag = headers.get("ETag");
						// ttl is an absolute epoch time in milliseconds, here the current time
						// plus a fixed offset; the cache treats the entry as valid until then.
						entry.ttl = now + 118719488L;
						entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
						entry.responseHeaders = headers;
						return Response.success(jsonArrayreturn, entry);
					} catch (JSONException e) {
						e.printStackTrace();
						// Wrapping the failure as ParseError is what routes it to the "can't find
						// user" branch of the error listener.
						return Response.error(new ParseError(e));
					}

				}

			};

			// Removing the stored copy first makes the queue go to the network instead of
			// answering from a still-valid cache entry; the fresh reply is then stored again under
			// the same key.
			if (LVATabUtilities.volleyRequestQueue.getCache().get(myUrl) != null) {
				// Remove existing cached entry
				LVATabUtilities.volleyRequestQueue.getCache().remove(myUrl);
			}

			LVATabUtilities.volleyRequestQueue.add(aRequest);

		} else { // Not connected get data from cache
			try{
				// Offline with no cached entry, nothing happens: no handler runs and no dialog is
				// shown.
				Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(myUrl);
				if (entry != null) {
					// The cached bytes are the raw body saved by parseNetworkResponse, so they are
					// parsed again here just as on the network path.
					onGetCustomerResponse(new JSONArray(new String(entry.data, "UTF-8")), email, contextToDisplayDialogs);
				}
			} catch(Exception e){
				Log.d("BRIDENO", "Error loading cached result");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles a customer lookup result. The first array element is taken as the customer and any
	 * further elements are ignored; an empty array shows the login failed dialog.
	 */
	private static void onGetCustomerResponse(JSONArray response, String email, Context context) {
		try {
			if(response.length()>=1){
				Log.e("BRIDENO", "Email match! Sending email to confirm login.");

				try{
					// Both fields are read before anything else happens. If CustomerId or
					// CustomerName is missing, getString throws a JSONException that is caught
					// below, so nothing is saved and no product lookup starts.
					JSONObject details = response.getJSONObject(0);
					String customerId = details.getString("CustomerId");
					String customerName = details.getString("CustomerName");
					Log.e("BRIDENO", "Customer ID - "+customerId);

					// The product lookup starts before the login details are saved. Online, its
					// reply comes back later through the queue; offline, it runs synchronously
					// from the cache before the saves below.
					getProductsForCustomer(email, customerId, true);

					// Email, customer id and a login record tagged with the service name are
					// stored through Utilities, with the last argument of the login record passed
					// empty.
					Utilities.saveCustomerEmail(email.toString());
					Utilities.saveExternalCustomerID(customerId);
					Utilities.saveSubscriberLogin(email, "Kajabi", customerId, "");

					//Now, save the customer name
					LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putString("CustomerName", customerName).commit();

				} catch(Exception e){ e.printStackTrace(); }
			} else {
				// This is the only branch in this method that shows a dialog; failures inside the
				// match branch are only logged.
				Log.e("BRIDENO", "Email not found!");
				// Show dialog saying no product found
				AlertDialog.Builder alertBox = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				alertBox.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login_failed)));
				alertBox.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cant_find_user_with_that_product)));
				alertBox.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LVATabUtilities.detachAndAttachCurrentFragment();
							}
						}).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Fetches the purchases for a customer. isFromLogin decides whether error dialogs and the
	 * success message appear, so a call with false shows only the dialog for an empty reply.
	 */
	public static void getProductsForCustomer(final String email, String customerId, final boolean isFromLogin){

		String myUrl = GetProductsForCustomerEndPoint+LVATabUtilities.getAppId()+"&email="+encodeParam(email)+"&customerId="+encodeParam(customerId);
		Log.e("BRIDENO",  " - "+myUrl);

		if(LVATabUtilities.isConnected()) {

			JsonArrayRequest aPurchaseRequest = new JsonArrayRequest(Request.Method.GET, myUrl, null, new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
					Log.e("BRIDENO", "Response for Kajabi External Products Login - " + response.toString());
					// The parsed array goes straight to the handler, which shows both the success
					// and the no-products messages.
					onGetProductsForCustomerResponse(response, isFromLogin);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("BRIDENO", "Kajabi Login JSON Request Error");
					// Without isFromLogin, no error dialog is shown at all. With it, any error
					// other than no connection shows the login failed dialog, including a parse
					// failure below.
					if (error.getClass().equals(NoConnectionError.class) && isFromLogin) {
						AlertDialog.Builder alertBox = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						alertBox.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)));
						alertBox.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
						alertBox.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										LVATabUtilities.detachAndAttachCurrentFragment();
									}
								}).show();
					} else if (isFromLogin) {
						AlertDialog.Builder alertBox = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						alertBox.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login_failed)));
						alertBox.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cant_find_user_with_that_product)));
						alertBox.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										LVATabUtilities.detachAndAttachCurrentFragment();
									}
								}).show();
					}
					error.printStackTrace();
				}
			}) {

				@Override
				protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
					try {
						String parsed = new String(response.data);
						JSONArray jsonArrayreturn = new JSONArray(parsed);
						Map<String, String> headers = response.headers;
						final long now = System.currentTimeMillis();

						Cache.Entry entry = new Cache.Entry();
						entry.data = response.data;
						entry.etag = headers.get("ETag");
						entry.ttl = now + 118719488L;
						entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
						entry.responseHeaders = headers;
						return Response.success(jsonArrayreturn, entry);
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure becomes a plain VolleyError, so it reaches the generic
						// login failed branch of the error listener.
						return Response.error(new VolleyError("Error parsing network response"));
					}

				}

			};

			// Same cache refresh as in getCustomer: the stored copy is dropped so that the network
			// reply replaces it.
			if (LVATabUtilities.volleyRequestQueue.getCache().get(myUrl) != null) {
				// Remove existing cached entry
				LVATabUtilities.volleyRequestQueue.getCache().remove(myUrl);
			}

			LVATabUtilities.volleyRequestQueue.add(aPurchaseRequest);

		} else { // Not connected get data from cache
			try{
				Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(myUrl);
				if (entry != null) {
					// Offline, a cached purchase list is applied at once, with the same dialogs a
					// live reply would show.
					onGetProductsForCustomerResponse(new JSONArray(new String(entry.data, "UTF-8")), isFromLogin);
				}
			} catch(Exception e){
				Log.d("BRIDENO", "Error loading cached result");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Marks products as purchased from a purchase list, then shows the success message when
	 * isFromLogin and returns to the app.
	 */
	private static void onGetProductsForCustomerResponse(JSONArray response, boolean isFromLogin) {
		try {
			// An empty array shows the login failed dialog, and the steps below still run after
			// it.
			if(response.length()==0){
				Log.e("BRIDENO", "Product not found!");
				// Show dialog saying no product found
				AlertDialog.Builder alertBox = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				alertBox.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login_failed)));
				alertBox.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cant_find_user_with_that_product)));
				alertBox.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LVATabUtilities.detachAndAttachCurrentFragment();
							}
						}).show();
			}
			// Each purchase is compared with every app product, so n purchases and m products take
			// n times m comparisons; a duplicate purchase only sets the same flag again.
			for(int ii=0; ii<response.length(); ii++){
				JSONObject details = response.getJSONObject(ii);
				// get the SourceProductId
				String sourceProductId = details.getString("SourceProductId");
				// Both sides are lowercased, so "ABC" from the server matches a product whose
				// source id is "abc".
				sourceProductId = sourceProductId.toLowerCase();
				Log.e("BRIDENO", "Found purchased sourceProductId - "+sourceProductId);

				// Set each product as purchased if there is a SourceProductId match
				for(int jj=0; jj<LVATabUtilities.vidAppProducts.size(); jj++) {
					Log.d("BRIDENO", "Checking against - " + LVATabUtilities.vidAppProducts.get(jj).getProductId().toLowerCase());
					if(sourceProductId.equals(LVATabUtilities.vidAppProducts.get(jj).getSourceProductId().toLowerCase())){
						Log.e("BRIDENO", "Matched! "+LVATabUtilities.vidAppProducts.get(jj).getProductId().toLowerCase());
						// Flags are only ever set to true here, so a product missing from this
						// list keeps any earlier true flag.
						LVATabUtilities.vidAppProducts.get(jj).setPurchased(true);
					}
				}
			}

			// The success dialog does not depend on how many products matched.
			if(isFromLogin) { // Let's show the standard dialog
				// Show the user the success dialog
				AlertDialog.Builder alertBox = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				alertBox.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login_success)));
				alertBox.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.all_content_has_been_unlocked)));
				// The dialog cannot be cancelled, so it closes only through OK, whose listener
				// does nothing beyond closing it.
				alertBox.setCancelable(false);

				alertBox.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			}
			// Runs for every list that parsed, whether or not isFromLogin is set and even when the
			// list was empty; an exception anywhere above skips it.
			Utilities.returnToAppAfterPurchaseComplete();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
