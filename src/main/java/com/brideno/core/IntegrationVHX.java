/*
 * Fetches a video catalogue from the VHX API through Volley and turns the JSON into tabs, tab
 * items, videos and product items in the static maps and lists of LVATabUtilities. getVHXData maps
 * a string tag to a URL and sends an authenticated GET, or replays Volley's cache when offline;
 * processVHXDataResponse then routes the JSON by the same tag to an update method. The chain runs
 * from "products" to the purchase check and "collections", then from each collections page to
 * "items", which sends one request per stored collection and product id; paged replies call
 * getVHXData again with the next link added to the tag. productIDs, collectionIDs and the retry
 * counter are static state shared by every request. postComment and createVHXCustomer send POSTs,
 * and every request built here carries the Basic Authorization header from
 * getVHXHttpBasicAuthCredentials.
 */
package com.brideno.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.brideno.helper.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationVHX {

	/**
	 * Ids of active products, appended while the products response is processed; nothing in this
	 * class clears them, so a second products response appends its ids again. The "items" fan-out
	 * reads every entry, and the purchase check reads the first.
	 */
	private static ArrayList<String> productIDs = new ArrayList<String>();
	/**
	 * Every collection id seen on each collections page, added before the availability check, so
	 * unavailable collections are still asked for their items.
	 */
	private static ArrayList<String> collectionIDs = new ArrayList<String>();
	/**
	 * One counter shared by all requests; it resets to zero on any successful response, not per
	 * tag.
	 */
	private static int numberOfVHXDataRetries; //Used to prevent situations where you get NoConnectionError but have internet connection.
	private static final int MAXnumberOfVHXDATARetries = 30; //Same thing.

	public static void setUpVHX(){
	}
	
	/**
	 * The tag is "products", "collections" or "collections" plus a next-page URL, "items",
	 * "itemsForProduct" or "itemsForCollection" plus an id or URL, "videosForItem" plus an id, or
	 * "checkVHXPurchasedProducts". It must be non-null. A tag that matches no branch leaves the
	 * URL empty.
	 */
	public static void getVHXData(String typeOfRequest){
		Log.e("BRIDENO","getVHXData - " + typeOfRequest);
		// An empty URL is the "send nothing" marker that is checked before queueing.
		String myURLString = "";
		if(typeOfRequest.equals("products")){
			//Get information about VHX products...
			myURLString = "https://api.vhx.tv/products";
		}else if(typeOfRequest.startsWith("collections")){
			if(typeOfRequest.length() > 11){
				//There's a "Next Collections Page" to process.
				myURLString = typeOfRequest.substring(11);
				Log.e("BRIDENO","Collections URL - " + myURLString);
			}else{
				//The base collections URL hasn't been created yet - let's get subscription videos...
				for(int i = 0; i < LVATabUtilities.vidAppProducts.size(); i ++){
					if(LVATabUtilities.vidAppProducts.get(i).getProductType().equals("subscription")){
						myURLString = "https://api.vhx.tv/collections?product=" + "https://api.vhx.tv/products/" + LVATabUtilities.vidAppProducts.get(i).getSourceProductId();
						Log.e("BRIDENO","Setting subscription URL to - " + myURLString);
					}
				}
			}			
		}else if(typeOfRequest.equals("items")){
			// "items" sends no request of its own. It re-enters this method once per stored id,
			// and its own URL stays empty, so nothing is queued for it.
			for(int a = 0; a < collectionIDs.size(); a ++){
				getVHXData("itemsForCollection" + collectionIDs.get(a));
			}
			
			for(int b = 0; b < productIDs.size(); b ++){
				getVHXData("itemsForProduct" + productIDs.get(b));
			}
		}else if(typeOfRequest.startsWith("itemsForProduct")){
			// Paged tags carry the full next link; otherwise 15 is the length of
			// "itemsForProduct", and the rest is the product id, which is placed in a first-page
			// query of 100 per page.
			if(typeOfRequest.contains("http")){
				myURLString = typeOfRequest.substring("itemsForProduct".length());
			}else{
				myURLString = "https://api.vhx.tv/videos?page=1&per_page=100&product=" + "https://api.vhx.tv/products/" + typeOfRequest.substring(15);
			}
		}
		else if(typeOfRequest.startsWith("itemsForCollection")){
			if(typeOfRequest.contains("http")){
				myURLString = typeOfRequest.substring("itemsForCollection".length());
			}else{
				Log.e("BRIDENO","Type of request - " + typeOfRequest);

				myURLString = "https://api.vhx.tv/collections/" + typeOfRequest.substring("itemsForCollection".length()) + "/items";
				Log.e("BRIDENO","Query URL - " + myURLString);

			}
		}
		else if(typeOfRequest.startsWith("videosForItem")){
			myURLString = "https://api.vhx.tv/videos/" + typeOfRequest.substring("videosForItem".length());
		}

		else if(typeOfRequest.startsWith("checkVHXPurchasedProducts")){
			// Needs at least one stored product id. The products handler fills the list before it
			// issues this tag.
			myURLString = "https://api.vhx.tv/customers/" + Utilities.getExternalCustomerID() + "?product=" + productIDs.get(0);
		}

		// Offline, the same tag is answered from Volley's cache, so the whole chain can replay
		// from earlier responses.
		if(LVATabUtilities.isConnected()){
			JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET,
					myURLString, 
					null, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				// Resetting on success gives later NoConnectionErrors the full retry budget again.
				numberOfVHXDataRetries = 0;
				processVHXDataResponse(typeOfRequest,response);
			}
			
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
				
					// Only NoConnectionError is retried, and only while the shared counter is
					// below 30. The retry rebuilds the URL and request from the same tag at once,
					// with no delay. Any other error, including a parse failure, is only logged.
					if(error.getClass().equals(NoConnectionError.class) && numberOfVHXDataRetries < MAXnumberOfVHXDATARetries){
						Log.d("BRIDENO","getVHXData - Received NoConnectionError when there should be an internet connection. Trying again.");
						numberOfVHXDataRetries = numberOfVHXDataRetries + 1;
						getVHXData(typeOfRequest);
					}else{
						Log.d("BRIDENO","getVHXData JSON Request Error");
						error.printStackTrace();
					}
				}
			}) {
			
		    @Override  
		    public Map<String, String> getHeaders() throws AuthFailureError {  
		        Map<String,String> headers = new HashMap<String, String>();  
		        headers.put("Authorization", getVHXHttpBasicAuthCredentials());
		        return headers;  
		    }
			
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			    try {
			        // The bytes are decoded with the platform default charset here. The offline
			        // branch decodes the same bytes as UTF-8.
			        String jsonString = new String(response.data);
			        JSONObject jsonObject = new JSONObject(jsonString);
			        Map<String, String> headers = response.headers;
			        //Build our own cache entry so the result can be used when offline
			        long now = System.currentTimeMillis();
		           // The cache entry is built by hand so its lifetime is the current time plus a
		           // fixed offset rather than anything from Cache-Control. The offline branch can
		           // therefore still find the body later. For a GET, Volley stores it under the
		           // URL.
		           Cache.Entry cacheEntry = new Cache.Entry();
		           cacheEntry.data = response.data;
		           cacheEntry.etag = headers.get("ETag");
		           cacheEntry.ttl = now + 118719488L;
		           cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headers.get("Date"));
		           cacheEntry.responseHeaders = headers;
	           return Response.success ( jsonObject,  cacheEntry);
	           
			    } catch (JSONException e) {
			        e.printStackTrace();
			        // A parse failure reaches the error listener as a plain VolleyError, so it is
			        // not retried.
			        return Response.error(new VolleyError("Error parsing network response"));
			    }
			}
			};
			
			if(!myURLString.equals("")){
				// The old entry is removed so Volley's cache dispatcher does not answer from the
				// long-lived copy. The request goes to the network and its reply is cached anew.
				if(LVATabUtilities.volleyRequestQueue.getCache().get(myURLString)!=null){
					LVATabUtilities.volleyRequestQueue.getCache().remove(myURLString);
				}
				
				LVATabUtilities.volleyRequestQueue.add(myReq);
			}
			
		}else{
			//No connection - get cached result...
			Log.d("BRIDENO","No internet connection, getting cached result");
			try{	
				// A cache miss does nothing, so the chain stops at this tag. A hit is processed
				// synchronously, and the tags it triggers also take this offline branch.
				Cache.Entry cacheEntry = LVATabUtilities.volleyRequestQueue.getCache().get(myURLString);
				if (cacheEntry != null) {
				  // A hit was indeed found in the cache - just take the data and do processing on it
					JSONObject myResponseObject = new JSONObject(new String(cacheEntry.data,"UTF-8"));
					processVHXDataResponse(typeOfRequest,myResponseObject);
				} 
			}catch(Exception e){
				//Cached query not found...
				Log.d("BRIDENO", "Error loading cached result");
				e.printStackTrace();
			}
		}
		

		
	}
	
	/**
	 * Routes by the same tag that built the request. For "products", the product list is updated
	 * first so that productIDs is filled before the purchase check, which reads its first entry.
	 */
	private static void processVHXDataResponse(String typeOfRequest, JSONObject response){
		Log.e("BrideNo","processVHXDataResponse - " + typeOfRequest);
		if(typeOfRequest.equals("products")){
			updateIAPFromVHXRequest(response);
			
			// The purchase check runs only when a customer email is stored.
			if(!Utilities.getCustomerEmail().isEmpty()){
				getVHXData("checkVHXPurchasedProducts");
			}
			
			getVHXData("collections");
			
		}else if(typeOfRequest.startsWith("collections")){
			Log.e("BRIDENO","typeOfRequest - " + typeOfRequest);

			// The page offset comes from "page=N" in the tag, for N from 2 to 5. Later checks
			// override earlier ones, so "page=5" gives 4, and the first request, with the bare
			// "collections" tag, gives 0.
			int pageNumberOffset = 0;
			if(typeOfRequest.contains("page=2")){
				pageNumberOffset = 1;
			}

			if(typeOfRequest.contains("page=3")){
				pageNumberOffset = 2;
			}

			if(typeOfRequest.contains("page=4")){
				pageNumberOffset = 3;
			}

			if(typeOfRequest.contains("page=5")){
				pageNumberOffset = 4;
			}


			//Process collections, then get items for each collection
			updateCollectionsFromVHXRequest(response,pageNumberOffset);
			// Runs after every collections page. Because collectionIDs and productIDs keep
			// growing, ids from earlier pages are requested again. The next-page request has
			// already been queued by the update call before this fan-out.
			getVHXData("items");
		}else if(typeOfRequest.startsWith("itemsForProduct")){
			//The request includes the product ID so that we know which tab to process...
			updateItemsFromVHXProductRequest("VHXProduct" + typeOfRequest.substring(15), response,0);

		}else if(typeOfRequest.startsWith("itemsForCollection")){
			//The request includes the collection ID so that we know which tab to process...
			if(typeOfRequest.contains("http")){
				Log.e("BRIDENO","TYPE OF REQUEST - " + typeOfRequest);
				String[] tempStringArray = typeOfRequest.split("\\/");

				int pageNumberOffset = 0;
				// Only pages 2 to 4 are detected here; other pages keep offset 0.
				if(typeOfRequest.contains("page=2")){
					pageNumberOffset = 1;
				}

				if(typeOfRequest.contains("page=3")){
					pageNumberOffset = 2;
				}

				if(typeOfRequest.contains("page=4")){
					pageNumberOffset = 3;
				}

				updateItemsFromVHXProductRequest("VHXCollection" + tempStringArray[4], response,pageNumberOffset);
			}else{
				// 18 is the length of "itemsForCollection", so the rest of the tag is the bare
				// collection id.
				updateItemsFromVHXProductRequest("VHXCollection" + typeOfRequest.substring(18), response,0);
			}

		}else if(typeOfRequest.startsWith("checkVHXPurchasedProducts")){
			updatePurchasedProductsFromVHXRequest(response);
		}
	}
	
	/**
	 * Callback for postComment: success receives the parsed object, and fail is called on any
	 * Volley error.
	 */
	public interface ListenerResponse<T> {
		void success(T object);
		void fail();

	}
	/**
	 * The video URL, customer URL and content all go in the query string, and the body is null.
	 * Only the content is URI-encoded. A null listener is allowed, and the result is then only
	 * logged.
	 */
	public static void postComment(String videoKey, String content, final ListenerResponse<Comment> listenerResponse) {
		String vhx_video = "https://api.vhx.tv/videos/" + videoKey;
		String vhx_customer = "https://api.vhx.tv/customers/" + Utilities.getExternalCustomerID();
		String url = "https://api.vhx.tv/comments?video=" + vhx_video + "&customer=" + vhx_customer + "&content=" + Uri.encode(content);

			Log.e("BRIDENO", "URL to get app properties - " + url);

			JsonObjectRequest myReq2 = new JsonObjectRequest(Request.Method.POST,
					url,
												 null, new Response.Listener<JSONObject>() {


				@Override
				public void onResponse(JSONObject response) {
					Log.e("BRIDENO", "getAppProperties Response - " + response.toString());
					Comment comment = new Comment();
					// Missing numeric ids default to -1 and a missing comments_count to 0.
					// optString gives an empty string for absent text fields.
					comment.id = response.optInt("id", -1);
					comment.video_id = response.optInt("video_id", -1);
					comment.content = response.optString("content");
					comment.comments_count = response.optInt("comments_count");
					comment.created_at = response.optString("created_at");
					comment.updated_at = response.optString("updated_at");
					JSONObject _embedded = response.optJSONObject("_embedded");
					// The customer and thumbnail blocks are optional. When they are absent, the
					// name, email and image fields of the comment are left unset.
					if (_embedded != null) {
						JSONObject customer = _embedded.optJSONObject("customer");
						if (customer != null) {
							comment.name = customer.optString("name");
							comment.email = customer.optString("email");
							JSONObject thumbnail = customer.optJSONObject("thumbnail");
							if (thumbnail != null) {
								comment.small = thumbnail.optString("small");
								comment.medium = thumbnail.optString("medium");
								comment.large = thumbnail.optString("large");
							}
						}
					}
					if (listenerResponse != null) {
						listenerResponse.success(comment);
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("BRIDENO", "getAppProperties JSON Request Error");
					error.printStackTrace();
					if (listenerResponse != null) {
						listenerResponse.fail();
					}

				}
			}) {
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
					// Unlike getVHXData, this decodes with the charset from the response headers,
					// defaulting to UTF-8, and uses Volley's standard header-based cache entry.
					try {
						String jsonString = new String(response.data,
								HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
						return Response.success(new JSONObject(jsonString),
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						return Response.error(new ParseError(e));
					} catch (JSONException je) {
						return Response.error(new ParseError(je));
					}
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", getVHXHttpBasicAuthCredentials());
					return headers;
				}
			};
			LVATabUtilities.volleyRequestQueue.add(myReq2);
		}


	
	
	/**
	 * Loops "total" times rather than over the array length. If total is larger than the array,
	 * getJSONObject throws, the outer catch logs it, and the remaining products are skipped.
	 */
	private static void updateIAPFromVHXRequest(JSONObject response){
		//Base the IAP off of the VHX response.
		Log.d("BRIDENO","updateIAPFromVHXRequest - " + response);
		try{
			int productAmount = response.getInt("total"); 
			JSONArray myProductsJSONArray = response.getJSONObject("_embedded").getJSONArray("products");
			
			//Link all collection and product numbers to the VHX Titles tab
			String vhxTitlesTabID = "";
	        // When several VHX tabs have the type "Titles", the last one iterated wins.
	        Iterator<Map.Entry<String, Tab>> it = LVATabUtilities.vidAppTabs.entrySet().iterator();
	        while (it.hasNext()) {
	        	Map.Entry<String, Tab> entry = it.next();
	        	if(entry.getValue().getDataSource().equals("VHX") && 
	        			entry.getValue().getProperties().get("VHXTabType") != null &&
	        			entry.getValue().getProperties().get("VHXTabType").equals("Titles")){
	        		vhxTitlesTabID = entry.getValue().getTabId();
	        	}
	        }
			
			// Positions start at 1 and advance only for products with a purchase price, so they
			// stay contiguous among the tabs created here.
			int productPosition = 1;
			for(int i = 0; i < productAmount; i ++){
				JSONObject productJSONObject = myProductsJSONArray.getJSONObject(i);

                //Remove any currently existing tabs with this ID so that it can be replaced...
				if(LVATabUtilities.vidAppTabs.get(productJSONObject.getString("id"))!=null){
					LVATabUtilities.vidAppTabs.remove(productJSONObject.getString("id"));
				}

				// Every active product is recorded for the "items" fan-out, but only those with a
				// purchase price get a tab of their own.
				if(productJSONObject.getBoolean("is_active")){
					productIDs.add(productJSONObject.getString("id"));
					
					if(productJSONObject.getJSONObject("price").has("purchase")){
						//It's not just a subscription product, it can be sold on its own.
		        		Tab newTab = new Tab();		        		
		        		newTab.setType("collection");
		        		newTab.setDataSource("VHX");
		        		newTab.setName(productJSONObject.getString("name"));
		        		newTab.setDescription(productJSONObject.getString("description"));
		        		newTab.setTabId(productJSONObject.getString("id"));
		        		newTab.setPublished(true);
		        		
		        		// A horizontal-scroll parent maps its children to the collection-details
		        		// template; any other parent template is inherited as is.
		        		if(LVATabUtilities.vidAppTabs.get(vhxTitlesTabID).getTemplateName().equals("Videos (Horizontal Scroll)")){
		        			newTab.setTemplateName("Videos (Collection Details Large Thumbnail With Button)");
		        		}else{
		        			newTab.setTemplateName(LVATabUtilities.vidAppTabs.get(vhxTitlesTabID).getTemplateName());		        			
		        		}
		        		
		        		
		        		newTab.getProperties().put("VHXTabType", "TitleCollection");
		        		// Each size is read in its own try, so a missing size does not stop the
		        		// others. The medium size also becomes the thumbnail source.
		        		try{
		        			newTab.getThumbnails().put("small",productJSONObject.getJSONObject("thumbnail").getString("small"));
	        			}catch(Exception e){
	        				e.printStackTrace();
	        			}
	        			
	        			try{
		        			newTab.getThumbnails().put("medium",productJSONObject.getJSONObject("thumbnail").getString("medium"));
		        			newTab.setThumbnailSource(productJSONObject.getJSONObject("thumbnail").getString("medium"));
	        			}catch(Exception e){
	        				e.printStackTrace();
	        			}
	        			
	        			try{
		        			newTab.getThumbnails().put("large",productJSONObject.getJSONObject("thumbnail").getString("large"));
	        			}catch(Exception e){
	        				e.printStackTrace();
	        			}
		        		
	        			LVATabUtilities.vidAppTabs.put(productJSONObject.getString("id"),newTab);
	        			
	        			// The link is keyed by product id in the Titles tab, so processing the
	        			// same product again replaces the link instead of adding one.
	        			TabItem newTabItem = new TabItem();
	        			newTabItem.setTabId(vhxTitlesTabID);
	        			newTabItem.setChildId(productJSONObject.getString("id"));
	        			newTabItem.setType("collection");
	        			try{
	        				newTabItem.setVhxItemsCount(productJSONObject.getString("items_count"));

	        			}catch(JSONException e){
	        				e.printStackTrace();
	        			}
	        			newTabItem.setPosition(String.valueOf(productPosition));
	        			LVATabUtilities.vidAppTabs.get(vhxTitlesTabID).getTabItems().put(productJSONObject.getString("id"), newTabItem);
	        			productPosition = productPosition + 1;
					}
				}
			}
		}catch(Exception e){
			Log.d("BRIDENO","updateIAPFromVHXRequest ERROR");
			e.printStackTrace();
		}
	}
	
	/**
	 * For each collection on a page, this records the id, builds a tab for available ones, and
	 * links it into the subscription tab, the subscription products and a tab for its type. It
	 * then requests the next page.
	 */
	private static void updateCollectionsFromVHXRequest(JSONObject response, int pageOffset){
		Log.e("BRIDENO","updateCollectionsFromVHXRequest - " + response);
		try{
			JSONArray myCollections = response.getJSONObject("_embedded").getJSONArray("collections");
			// Counts only available, non-FEATURED collections. Position is pageOffset*50 +
			// collectionPosition + 1; for example, the third linked collection on page 2 (offset
			// 1) gets position 50+2+1 = 53.
			int collectionPosition = 0;
			String vhxSubscriptionID = getVHXSubscriptionTabId();
			
			for(int i = 0; i < myCollections.length(); i ++){
				JSONObject collectionJSONObject = myCollections.getJSONObject(i);
				Log.e("BRIDENO","Processing collection - " + collectionJSONObject);				
				collectionIDs.add(collectionJSONObject.getString("id"));
				// getString turns a JSON boolean into the text "true", so both boolean and string
				// values pass.
				if(collectionJSONObject.getString("is_available").equals("true")){
	        		Tab newTab = new Tab();
	        		newTab.setDataSource("VHX");
	        		newTab.setType("collection");
	        		newTab.setName(collectionJSONObject.getString("name"));
	        		newTab.setDescription(collectionJSONObject.getString("description"));
	        		newTab.setTabId(collectionJSONObject.getString("id"));
	        		newTab.setPublished(true);
	        		
	        		if(LVATabUtilities.vidAppTabs.get(vhxSubscriptionID).getTemplateName().equals("Videos (Horizontal Scroll)")){
	        			newTab.setTemplateName("Videos (Collection Details Large Thumbnail With Button)");
	        		}else{
	        			newTab.setTemplateName(LVATabUtilities.vidAppTabs.get(vhxSubscriptionID).getTemplateName());	        			
	        		}

	        		Log.e( "BRIDENO", "Collection ID - " + collectionJSONObject.getString("id"));
	        		newTab.getProperties().put("VHXTabType", "SubscriptionCollection");
	        		
        			try{
	        			Log.e("BRIDENO","Setting small thumbnail to " + collectionJSONObject.getJSONObject("thumbnail").getString("small") );
		        		newTab.getThumbnails().put("small",collectionJSONObject.getJSONObject("thumbnail").getString("small"));
	        			}catch(Exception e){
	        				Log.e("BRIDENO","Error setting small thumbnail");
	        				e.printStackTrace();
	        			}
	        			
	        			try{
		        			newTab.getThumbnails().put("medium",collectionJSONObject.getJSONObject("thumbnail").getString("medium"));
		        			newTab.setThumbnailSource(collectionJSONObject.getJSONObject("thumbnail").getString("medium"));
	        			}catch(Exception e){
	        				e.printStackTrace();
	        			}
	        			
	        			try{
		        			newTab.getThumbnails().put("large",collectionJSONObject.getJSONObject("thumbnail").getString("large"));
	        			}catch(Exception e){
	        				e.printStackTrace();
	        			}

	        			// An existing tab under this id is kept. The new object is still passed to
	        			// the links below, which use only its id.
	        			if(LVATabUtilities.vidAppTabs.get(collectionJSONObject.getString("id"))==null){
		        			LVATabUtilities.vidAppTabs.put(collectionJSONObject.getString("id"),newTab);
	        			}
	        		
		         	//The FEATURED collection is not listed in the subscription tab
		         	if(!newTab.getName().equals("FEATURED")){
			         	TabItem newTabItem = new TabItem();
			         	newTabItem.setTabId(vhxSubscriptionID);
			         	newTabItem.setChildId(collectionJSONObject.getString("id"));
			         	newTabItem.setType("collection");
			         	newTabItem.setVhxItemsCount(collectionJSONObject.getString("items_count"));
			         	newTabItem.setPosition(String.valueOf((pageOffset * 50) + collectionPosition + 1));

			         	collectionPosition = collectionPosition + 1;
			         	LVATabUtilities.vidAppTabs.get(vhxSubscriptionID).getTabItems().put(collectionJSONObject.getString("id"), newTabItem);
			         	
			         	addCollectionToSubscriptionProducts(newTab);
		         	}
		         	// Types other than movie, series, category and playlist get no type tab.
		         	if(collectionJSONObject.getString("type").equals("movie")){
			         	addCollectionToVHXMoviesTab(newTab,collectionJSONObject.getString("items_count"));
		         	}else if(collectionJSONObject.getString("type").equals("series")){
			         	addCollectionToVHXSeriesTab(newTab,collectionJSONObject.getString("items_count"));
		         	}else if(collectionJSONObject.getString("type").equals("category")){
			         	addCollectionToVHXCategoryTab(newTab,collectionJSONObject.getString("items_count"));
		         	}else if(collectionJSONObject.getString("type").equals("playlist")){
			         	addCollectionToVHXPlaylistTab(newTab,collectionJSONObject.getString("items_count"));
		         	}
				}
			}	

			// When there is no next page, getString returns the text "null". If "_links" or "next"
			// is missing, the catch logs it, and processVHXDataResponse still goes on to request
			// "items".
			String nextLink = response.getJSONObject("_links").getJSONObject("next").getString("href");
			if(!nextLink.equals("null")){
				//There's another page that we must now fetch to get a full collection of videos...
				Log.e("BRIDENO", "There's another page of collection results, so pulling those.");
				Log.e("BRIDENO","nextLink - " + nextLink);
				getVHXData("collections" + nextLink);
			}			
		}catch(Exception e){
			Log.d("BRIDENO","updateVideosFromVHXCollectionsRequest ERROR");
			e.printStackTrace();
		}
	}
	
	/**
	 * currentTabID is "VHXProduct" or "VHXCollection" followed by an id. The target tab key keeps
	 * only its digits, so "VHXCollection123" becomes "123". Videos become Video entries, and other
	 * available entries become nested collection tabs.
	 */
	private static void updateItemsFromVHXProductRequest(String currentTabID, JSONObject response, int pageOffset){
		try{
			// The value is not used, but a missing "total" throws and skips the whole page.
			response.getInt("total"); 
			JSONArray productJSONArray;
			// Product video listings return "videos", and collection item listings return "items".
			try{
				productJSONArray = response.getJSONObject("_embedded").getJSONArray("videos");
			}catch(JSONException e){
				productJSONArray = response.getJSONObject("_embedded").getJSONArray("items");
			}
			
			for(int i = 0; i < productJSONArray.length(); i++){
				JSONObject videoJSONObject = productJSONArray.getJSONObject(i);
				TabItem newTabItem = new TabItem();
				newTabItem.setTabId(currentTabID.replaceAll("[^\\d]",""));
				Video newVideo = new Video();
				Tab newTab = new Tab();
				// File entries and unavailable entries still leave an empty TabItem, which is
				// stored at the end of the loop.
				if(videoJSONObject.getString("type").equals("file")){
					//Don't process the request.
					//Bandaid.
				}
				else if(videoJSONObject.getString("type").equals("video") && videoJSONObject.getString("is_available").equals("true")){
					newVideo.setTitle(videoJSONObject.getString("title"));
					newVideo.setDescription(videoJSONObject.getString("description"));
					newVideo.setDataSource("VHX");
					newVideo.setDurationSeconds(String.valueOf(videoJSONObject.getJSONObject("duration").getInt("seconds")));
					
					try{
						newVideo.getThumbnails().put("small",videoJSONObject.getJSONObject("thumbnail").getString("small"));
					}catch(Exception e){
						e.printStackTrace();
					}
					
					try{
						newVideo.getThumbnails().put("medium",videoJSONObject.getJSONObject("thumbnail").getString("medium"));
						newVideo.setThumbnailSource(videoJSONObject.getJSONObject("thumbnail").getString("medium"));	
					}catch(Exception e){
						e.printStackTrace();
					}
					
					try{
						newVideo.getThumbnails().put("large",videoJSONObject.getJSONObject("thumbnail").getString("large"));
					}catch(Exception e){
						e.printStackTrace();
					}
					
					
					// Free videos get product id "0"; paid videos use their own id as the product
					// id.
					if(videoJSONObject.getBoolean("is_free")){
						newVideo.setProductId("0");
					}else{
						//the TABITEM doesn't have a product for VHX...
						//Therefore we have to add a product item to every product we want to unlock... even if it's only one item.
						newVideo.setProductId(videoJSONObject.getString("id"));
					}
					newVideo.setVideoId(videoJSONObject.getString("id"));
					newVideo.setSourceId(videoJSONObject.getString("id"));
					newVideo.setPublished(true);
					try{
						// The product key is the AndroidPackageName property, a dot, and the tab
						// id without "VHXProduct", with a "_new" variant as fallback. If neither
						// exists, the null product throws here, and only the product link is
						// skipped; the video is still added.
						Product myProduct = LVATabUtilities.getProduct(LVATabUtilities.getAppProperty("AndroidPackageName") + "." + currentTabID.replace("VHXProduct",""));
						if(myProduct == null){
							//Fall back to the "_new" variant of the product...
							myProduct = LVATabUtilities.getProduct(LVATabUtilities.getAppProperty("AndroidPackageName") + "." + currentTabID.replace("VHXProduct","") + "_new");
						}
						ProductItem myProductItem = new ProductItem();
						myProductItem.setType("video");
						myProductItem.setChildId(newVideo.getProductId());
						myProduct.getProductItems().put(videoJSONObject.getString("id"), myProductItem);
						
					}catch(Exception e){
						e.printStackTrace();
					}

					newTabItem.setChildId(videoJSONObject.getString("id"));
					newTabItem.setType("video");
					// The position counts every array index, including skipped entries. For
					// example, offset 2 and i = 4 give 105.
					newTabItem.setPosition(String.valueOf((pageOffset * 50) + i + 1));
					
					
					
					LVATabUtilities.vidAppVideos.put(videoJSONObject.getString("id"), newVideo);	
				}else if(videoJSONObject.getString("is_available").equals("true")){
					//Product item has its own collectionID
					newTab.setName(videoJSONObject.getString("name"));
					newTab.setDescription(videoJSONObject.getString("description"));
					newTab.setDataSource("VHX");
					newTab.setType("collection");
					newTab.getProperties().put("VHXTabType", "SubscriptionCollection");
					
					try{
						newTab.getThumbnails().put("small",videoJSONObject.getJSONObject("thumbnail").getString("small"));
					}catch(Exception e){
						e.printStackTrace();
					} 
		        			
					try{
						newTab.getThumbnails().put("medium",videoJSONObject.getJSONObject("thumbnail").getString("medium"));
	        			newTab.setThumbnailSource(videoJSONObject.getJSONObject("thumbnail").getString("medium"));	
	        		}catch(Exception e){
        				e.printStackTrace();
        			}
					
					try{
						newTab.getThumbnails().put("large",videoJSONObject.getJSONObject("thumbnail").getString("large"));
	        		}catch(Exception e){
        				e.printStackTrace();
        			}
					
					newTab.setTabId(videoJSONObject.getString("id"));
					newTab.setPublished(true);
					newTabItem.setChildId(videoJSONObject.getString("id"));
					newTabItem.setType("collection");
					newTabItem.setVhxItemsCount(videoJSONObject.getString("items_count"));
		        	newTabItem.setPosition(String.valueOf((pageOffset * 50) +  i + 1));
					if(LVATabUtilities.vidAppTabs.get(videoJSONObject.getString("id"))==null){
						LVATabUtilities.vidAppTabs.put(videoJSONObject.getString("id"),newTab);
					}
				}
				// The key is the position string, so an entry with the same position on a later
				// pass overwrites the earlier one. A missing target tab throws, and the outer
				// catch ends the page.
				LVATabUtilities.vidAppTabs.get(currentTabID.replaceAll("[^\\d]","")).getTabItems().put(String.valueOf((pageOffset * 50) + i + 1), newTabItem);
			}

			String nextLink = response.getJSONObject("_links").getJSONObject("next").getString("href");
			if(!nextLink.equals("null")){
				//There's another page that we must now fetch to get a full collection of videos...
				Log.e("BRIDENO", "There's another page of collection results, so pulling those.");
				Log.e("BRIDENO","nextLink - " + nextLink);
				// A "product=" query in the link sends the next page back through the product
				// branch; otherwise it goes through the collection branch, with the URL appended
				// to the tag.
				if(nextLink.contains("product=")){
					getVHXData("itemsForProduct" + nextLink);
				}else{
					getVHXData("itemsForCollection" + nextLink);
				}
			}else{
				Log.e("BRIDENO", "This was the last page of collections, so now get all items for the collections.");			
			}

		}catch(Exception e){
			Log.d("BRIDENO","updateVideosFromVHXCollectionsRequest ERROR - " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * POSTs a JSON body with the stored email, the user name and the URL of the product being
	 * purchased. sourceCustomerID is not used. Success is recorded only for subscription products,
	 * by saving the email under "VHXCustomerEmail".
	 */
	public static void createVHXCustomer(String sourceCustomerID){
		//source customer ID is unused for VHX...
		Log.e("BRIDENO", "createVHXCustomerToVHX!");
		String myURLString = "";
		
		myURLString = "https://api.vhx.tv/customers";	

		// productBeingPurchased must resolve to a product, or this throws before any request is
		// built.
		String sourceProductID = LVATabUtilities.getProduct(LVATabUtilities.productBeingPurchased).getSourceProductId();
		String vhxProductURL = "";
		vhxProductURL = "https://api.vhx.tv/products/" + sourceProductID;

		//POST the e-mail, name and product to VHX
		final String requestBody;
		JSONObject body = new JSONObject();
        // If a field cannot be added, the error is logged and the body is sent with whatever
        // fields were set.
        try
        {    
            //Add your data
            body.put("email", Utilities.getCustomerEmail());
            body.put("name",SharedPreferences.getUserName(LVATabUtilities.context));
            body.put("product",vhxProductURL);
        }
        catch (Exception e)
        {
            e.printStackTrace();  
        }
        
        requestBody = body.toString();
        
        Log.e("BRIDENO","JSON request object - " + requestBody);
        
		// Request a string response from the provided URL.
        
        String url = myURLString;
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() 
                {
                    @Override
                    public void onResponse(String response) {
                    	Log.e("VIDAPP","Successfully created a VHX user!");
						if(LVATabUtilities.getProduct(LVATabUtilities.productBeingPurchased).getProductType().equals("subscription")){
							//Remember that this is a VHX subscription customer...
							LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(),
									Context.MODE_PRIVATE).edit().putString("VHXCustomerEmail",Utilities.getCustomerEmail()).commit();
						}

                    }
                },
                new Response.ErrorListener() 
                {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                     	Log.e("BRIDENO","VHX Login JSON Request Error");
            			// Only a NoConnectionError shows the dialog; other errors are only logged.
            			if(error.getClass().equals(NoConnectionError.class)){
            				AlertDialog.Builder myAlert = new AlertDialog.Builder(LVATabUtilities.mainActivity, 5);
            				myAlert.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)));
            				myAlert.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)));
            				myAlert.setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
            					
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            						Utilities.detachAndAttachCurrentFragment();
            					}
            				});
            				myAlert.show();
            			}
                         error.printStackTrace();
                     }
                }
        ) 
        {
            @Override
            public String getBodyContentType() 
            {
                return "application/json; charset=utf-8";
            }
            
            
            

        	@Override
        	public byte[] getBody() throws AuthFailureError 
        	{
                try 
                {
                    // Encoded as UTF-8 to match the content type declared above.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } 
                catch (UnsupportedEncodingException uee) 
                {
                    Log.e("BRIDENO", "Error adding body to request - " + requestBody);
                    return null;
                }
        	}

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                
            	// The response body is discarded, and the listener receives only the status code
            	// as text, for example "201".
            	String responseString = "";
                if (response != null) {
                        responseString = String.valueOf(response.statusCode);
                        // can get more details such as response.headers
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
            
		    @Override  
		    public Map<String, String> getHeaders() throws AuthFailureError {  
		        Map<String,String> headers = new HashMap<String, String>();  
		        headers.put("Authorization", getVHXHttpBasicAuthCredentials());
		        return headers;  
		    }
        };
        

        
        LVATabUtilities.volleyRequestQueue.add(postRequest);
		
	}
	
	/**
	 * Marks each known product as purchased or not according to the customer's product list, then
	 * sends the unlock action. Purchased values are saved even when parsing fails, because the
	 * save sits after the catch.
	 */
	private static void updatePurchasedProductsFromVHXRequest(JSONObject response){
		Log.d("BRIDENO","updatePurchasedProductsFromVHXRequest - " + response);
		try{
			JSONArray myProductsJSONArray = response.getJSONObject("_embedded").getJSONArray("products");
			// Wrapping the ids in commas, as in ",12,345,", lets contains(",12,") match whole ids
			// only, so ",2," does not match.
			String purchasedProductsCSV = ",";
			for(int i = 0; i < myProductsJSONArray.length(); i ++){
				purchasedProductsCSV = purchasedProductsCSV + myProductsJSONArray.getJSONObject(i).getString("id") + ",";
			}
			
			Log.e("BRIDENO","purchasedProductsCSV - " + purchasedProductsCSV);

			for(int c = 0; c < LVATabUtilities.vidAppProducts.size(); c ++){
				// The log shows getProductId, while the check uses getSourceProductId.
				Log.e("BRIDENO","Checking if \"," + LVATabUtilities.vidAppProducts.get(c).getProductId().replace("VHXProduct","") + ", is included.");
				if(purchasedProductsCSV.contains("," + LVATabUtilities.vidAppProducts.get(c).getSourceProductId().replace("VHXProduct","") + ",")){
					//If this user purchased this product, unlock referenced videos...
					LVATabUtilities.vidAppProducts.get(c).setPurchased(true);
				}else{
					LVATabUtilities.vidAppProducts.get(c).setPurchased(false);
				}
			}

			Utilities.sendActionUnlockVideos();
			
		}catch(Exception e){
			Log.d("BRIDENO","updatePurchasedProductsFromVHXRequest ERROR");
			e.printStackTrace();
		}
		
		Utilities.saveIAPPurchasedValues();
	}

	/**
	 * Links the collection to every subscription product, keyed by tab id, so repeated calls
	 * overwrite instead of adding.
	 */
	public static void addCollectionToSubscriptionProducts(Tab newTab){
		Log.d("BRIDENO","addCollectionToSubscriptionProducts");
		for(Product product : LVATabUtilities.vidAppProducts){
			if(product.isSubscription()){
				Log.d("BRIDENO","Subscription found - adding item");
				//Link Product ID to child item...
				ProductItem tempProductItem = new ProductItem();
				tempProductItem.setType("collection");
				tempProductItem.setChildId(newTab.getTabId());
				product.getProductItems().put(newTab.getTabId(), tempProductItem);
			}
		}
	}
	
	/**
	 * Position is the current item count plus 1, and the map key is the count before insertion;
	 * for an empty tab that gives position "1" and key "0". The "VHXMovies" tab must exist. Each
	 * call adds a new entry, even for a collection already linked.
	 */
	public static void addCollectionToVHXMoviesTab(Tab newTab, String itemsCount){
		Log.e("BRIDENO","addCollectionToVHXMoviesTab");

		TabItem newTabItem = new TabItem();
		newTabItem.setTabId("VHXMovies");
		newTabItem.setPosition("" + (int)(LVATabUtilities.vidAppTabs.get("VHXMovies").getTabItems().size() + 1));
		newTabItem.setChildId(newTab.getTabId());
		newTabItem.setType("collection");
		newTabItem.setVhxItemsCount(itemsCount);

		Log.e("BRIDENO","Movie - Set position to " + newTabItem.getPosition());
		LVATabUtilities.vidAppTabs.get("VHXMovies").getTabItems().put(LVATabUtilities.vidAppTabs.get("VHXMovies").getTabItems().size() + "", newTabItem);
	}
	
	/**
	 * Follows the same count-based position and key rule as the movies tab, applied to
	 * "VHXSeries".
	 */
	public static void addCollectionToVHXSeriesTab(Tab newTab,String itemsCount){
		TabItem newTabItem = new TabItem();
		newTabItem.setTabId("VHXSeries");
		newTabItem.setPosition("" + (int)(LVATabUtilities.vidAppTabs.get("VHXSeries").getTabItems().size() + 1));
		newTabItem.setChildId(newTab.getTabId());
		newTabItem.setType("collection");
		newTabItem.setVhxItemsCount(itemsCount);

		Log.e("BRIDENO","Series - Set position to " + newTabItem.getPosition());
		LVATabUtilities.vidAppTabs.get("VHXSeries").getTabItems().put(LVATabUtilities.vidAppTabs.get("VHXSeries").getTabItems().size() + "", newTabItem);
	}
	
	/**
	 * Follows the same rule for "VHXCategory", which must already exist.
	 */
	public static void addCollectionToVHXCategoryTab(Tab newTab, String itemsCount){
		TabItem newTabItem = new TabItem();
		newTabItem.setTabId("VHXCategory");
		newTabItem.setPosition("" + (int)(LVATabUtilities.vidAppTabs.get("VHXCategory").getTabItems().size() + 1));
		newTabItem.setChildId(newTab.getTabId());
		newTabItem.setType("collection");
		newTabItem.setVhxItemsCount(itemsCount);

		Log.e("BRIDENO","Category - Set position to " + newTabItem.getPosition());
		LVATabUtilities.vidAppTabs.get("VHXCategory").getTabItems().put(LVATabUtilities.vidAppTabs.get("VHXCategory").getTabItems().size() + "", newTabItem);
	}
	
	/**
	 * Follows the same rule for "VHXPlaylist", which must already exist.
	 */
	public static void addCollectionToVHXPlaylistTab(Tab newTab,String itemsCount){
		TabItem newTabItem = new TabItem();
		newTabItem.setTabId("VHXPlaylist");
		newTabItem.setPosition("" + (int)(LVATabUtilities.vidAppTabs.get("VHXPlaylist").getTabItems().size() + 1));
		newTabItem.setChildId(newTab.getTabId());
		newTabItem.setType("collection");
		newTabItem.setVhxItemsCount(itemsCount);

		Log.e("BRIDENO","Playlist - Set position to " + newTabItem.getPosition());
		LVATabUtilities.vidAppTabs.get("VHXPlaylist").getTabItems().put(LVATabUtilities.vidAppTabs.get("VHXPlaylist").getTabItems().size() + "", newTabItem);
	}
	
	/**
	 * Returns the id of the first VHX tab, in map iteration order, whose type is "Subscription".
	 * Otherwise it returns a fixed message string, which callers then use as a tab key.
	 */
	public static String getVHXSubscriptionTabId(){
		for(Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet()) {
        	if(entry.getValue().getDataSource().equals("VHX") && 
        			entry.getValue().getProperties().get("VHXTabType") != null &&
        			entry.getValue().getProperties().get("VHXTabType").equals("Subscription")){
        		return entry.getValue().getTabId();
	        }
	    }
		return "VHX Subscription Tab Not Found";
	}
	
	/**
	 * Returns the stored header if there is one. Otherwise it Base64-encodes the "VHXAPI" property
	 * followed by a colon, which gives an empty password. NO_WRAP keeps line breaks out of the
	 * header, and the result is stored in appProperties so later calls reuse it.
	 */
	public static String getVHXHttpBasicAuthCredentials(){
		String result = LVATabUtilities.getAppProperty("VHXHttpBasicAuthCredentials");
		if(TextUtils.isEmpty(result)){
			result =  "Basic " + Base64.encodeToString((LVATabUtilities.appProperties.get("VHXAPI")+":").getBytes(),
                                             Base64.NO_WRAP);
			LVATabUtilities.appProperties.put("VHXHttpBasicAuthCredentials",result);
		}
		return result;
	}
}
