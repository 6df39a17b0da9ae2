/*
 * Supplies the rows for tabs that do not fit in the bottom bar. The row count comes from the
 * number of main tabs minus the bottom-bar maximum plus one, and getView moves each row position
 * forward into the tab list. When the app has no raw properties_app resource, the icon is loaded
 * from a CDN URL and the label comes from the tab object. Otherwise both come from Tab<n>Image and
 * Tab<n>Name app properties. A row that fails to build is returned hidden.
 */
package com.brideno.core;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.helper.GetPropertiesApp;

public class LVATabBarOverflowTabAdapter extends ArrayAdapter<String> {
	
	private int numberOfOverflowItems;
	private final Context context;

	public LVATabBarOverflowTabAdapter(Context context) {
		super(context, R.layout.overflow_item);
		// Example: 7 main tabs with a maximum of 5 gives 7 - 5 + 1 = 3 rows.
		numberOfOverflowItems = LVATabUtilities.mainTabs.size() - LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() + 1;
		this.context = (Context) context;	
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView logo;

		Log.d("BRIDENO" , "LVATabBarOverflowTabAdapter getView " + position);

		try {
			//INFLATE LAYOUT
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.overflow_item, parent, false);

			//PICK LOGO	
			int maxCount = LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
			// With a maximum of 5, row 0 maps to tab index 4, so with 7 tabs the rows show indices
			// 4, 5 and 6.
			position = position + maxCount - 1;

			//WITHOUT A PROPERTIES FILE, LOAD THE TAB ICON FROM THE SERVER
			int appPropertiesConfigFile = LVATabUtilities.mainActivity.getResources().getIdentifier("properties_app", "raw", LVATabUtilities.mainActivity.getPackageName());
			// getIdentifier returns 0 when no raw resource with that name exists, which selects
			// the server-icon path.
			if(appPropertiesConfigFile==0){

				logo = (ImageView)itemView.findViewById(R.id.logo);
				String url = "http://icons-cdn.example/images/icons/" + LVATabUtilities.mainTabs.get(position).getIcon();
				Glide.with(LVATabUtilities.context).load(url).fitCenter().into(logo);	
				logo.setColorFilter(GetPropertiesApp.getTabBarTintHEX());

				//FIELD
				TextView label = (TextView)itemView.findViewById(R.id.label);	
				label.setText(LVATabUtilities.mainTabs.get(position).getName());
				label.setVisibility(View.VISIBLE);

				return itemView;
			}
			

			////USE PREPACKAGED CODE
			logo = (ImageView)itemView.findViewById(R.id.logo);
			// The text before the first dot of the Tab<n>Image property (for example, a file name
			// without its extension) is looked up as a drawable with that name in this package.
			Glide.with(LVATabUtilities.context).load(context.getResources().getIdentifier(LVATabUtilities.getAppProperty("Tab" + position + "Image").split("\\.")[0], "drawable", context.getPackageName())).fitCenter().into(logo);	
			logo.setColorFilter(GetPropertiesApp.getTabBarTintHEX());
			
			//FIELD
			TextView label = (TextView)itemView.findViewById(R.id.label);
			label.setText(LVATabUtilities.getAppProperty("Tab" + position + "Name"));
			label.setVisibility(View.VISIBLE);

			return itemView;

		} catch (Exception e) {  
			e.printStackTrace();

			//ERROR ITEM

			//INFLATE LAYOUT
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.overflow_item, parent, false);
			itemView.setVisibility(View.GONE);

			return itemView;
		}
	}
	
	/**
	 * The constructor adds no strings to the ArrayAdapter, so this override alone sets how many
	 * rows are built.
	 */
	@Override
	public int getCount() {
		return numberOfOverflowItems;
	}
}
