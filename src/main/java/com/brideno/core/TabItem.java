/*
 * Resolves a tab entry to the Tab or Video it points at by looking up its child id in the
 * vidAppTabs or vidAppVideos maps of LVATabUtilities, chosen by whether the type is "tab" or
 * "collection" in any case. Each getter repeats that lookup and falls back to an empty string or
 * null when the target is absent. Count and minute labels are built from localized strings read
 * through the main activity, and entries sort by their numeric position string.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.TextResourceProvider;

import java.util.Map;

public class TabItem extends CoreTabItem {
	public String getItemNameOrTitle()
	{
		// Lowercasing before the full-string regex match lets "Tab" or "COLLECTION" resolve to
		// vidAppTabs; every other type, section headers included, is looked up in vidAppVideos.
		if( getType().toLowerCase().matches( "tab|collection") )
		{
			Tab t = LVATabUtilities.vidAppTabs.get(getChildId());
			if( t != null )
				return t.getName();
			else
				return "";
		}
		else
		{
			Video v = LVATabUtilities.vidAppVideos.get(getChildId());
			if( v != null )
				return v.getTitle();
			else
				return "";
		}
	}
	
	/**
	 * Returns null rather than an empty map when the target is missing, so callers must
	 * null-check.
	 */
	public Map<String, String> getThumbnails()
	{
		if( getType().toLowerCase().matches( "tab|collection") )
		{
			Tab t = LVATabUtilities.vidAppTabs.get(getChildId());
			if( t != null )
				return t.getThumbnails();
			else
				return null;
		}
		else
		{
			Video v = LVATabUtilities.vidAppVideos.get(getChildId());
			if( v != null )
				return v.getThumbnails();
			else
				return null;
		}
	}

	public String getThumbnailURI(String size)
	{
		if( getType().toLowerCase().matches( "tab|collection") )
		{
			Tab t = LVATabUtilities.vidAppTabs.get(getChildId());
			if( t != null )
				return t.getThumbnailURI(size);
			else
				return "";
		}
		else
		{
			Video v = LVATabUtilities.vidAppVideos.get(getChildId());
			if( v != null )
				return v.getThumbnailURI(size);
			else
				return "";
		}
	}
	
	public String getRunningTimeOrNumberOfItemsInSubTabs()
	{
		// This test is exact and case-sensitive, unlike the tab test above, so any type other than
		// "video", including "Video", takes the count branch below.
		if( getType().equals("video") )
		{
			// Documents, audio and posts, as isPdfFile defines them, show no duration.
			if(isPdfFile()){
				return "";
			}
			Video v = LVATabUtilities.vidAppVideos.get(getChildId());
			String min = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.min));
			String mins = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.mins));
			
			if( v == null )
				return "0 "+ mins;
			else
			{
				String s = "";
				
				if(!TextUtils.isEmpty(v.getDurationSeconds()))
				{
					try
					{
						int intSeconds = Integer.parseInt(v.getDurationSeconds());
						int intMinute = 0;
						
						//convert second to minute
						intMinute = intSeconds / 60 + 1;
						
						// Integer division plus one rounds up and also adds a minute on exact
						// multiples: 59 s gives 1 min, 60 s gives 2 mins, 0 s gives 1 min.
						if(intMinute ==1)
						{
							s = intMinute + " " + min;
						}
						else
						{
							s = intMinute + " " + mins; 
						}
					}
					catch(NumberFormatException ex)
					{
						// Non-numeric durations such as "12.5" are logged and shown as zero
						// minutes instead of failing.
						ex.printStackTrace();
						
						s = "0 "+ mins;
					}
				}
				else
				{
					s = "0 "+ mins;
				}
				
				return s;
			}
		}
		else
		{
			Tab t = LVATabUtilities.vidAppTabs.get(getChildId());
			if( t != null && t.getTabItems() != null)
			{
				// The label is chosen in this order: a VHX data source, a tab of collections
				// (isItems), a tab holding any PDF-like item, then the default video label; in
				// each case 0 children give an empty string, 1 the singular and more the plural.
				int s = t.getTabItems().size();
				if (t.getDataSource().equals("VHX"))
				{
					if( s > 1 )
						return s + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
					else if( s == 0 )
						return "";
					else
						return s + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
				}
				else if(t.isItems()){
					if( s > 1 )
						return s + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collections));
					else if( s == 0 )
						return "";
					else
						return s + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collection));
				}
				else if(containsPdfFile(getChildId())) {
					if( s > 1 )
						return s + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
					else if( s == 0 )
						return "";
					else
						return s + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
				}
				else
				{
					// The TextResourceProvider label is appended with no space, so any separator
					// must come from the label text itself.
					if( s > 1 )
						return s + TextResourceProvider.getLabelCollectionVideos(true);
					else if( s == 0 )
						return "";
					else
						return s + TextResourceProvider.getLabelCollectionVideos(false);
				}
			}
			else
				return "";
		}
	}
	
	/**
	 * Strips "VHXCollection" from this entry's tab id and passes the result to setTabId on the
	 * Video object held in the shared map, so each call changes that shared object.
	 */
	public Video getVideo() {
		Video v = LVATabUtilities.vidAppVideos.get(getChildId());
		
		if( v != null )
			v.setTabId(getTabId().replace("VHXCollection", "")); //if exists
		
		return v;
	}
	
	public Tab getTab() {
		Tab t = LVATabUtilities.vidAppTabs.get(getChildId());
		if( t != null )
			return t;
		return null;
	}
	
	public String getProductId() {
		Video v = LVATabUtilities.vidAppVideos.get(getChildId());
		if( v == null)
			return "";
		return v.getProductId();
	}
	
	
	public boolean isPurchased() {
		return Utilities.isItemPurchased(getType(), getChildId());
	}
	
	
	public boolean isPurchasable() {
		return Utilities.isItemPurchasable(getType(), getChildId());
	}
	
	public boolean isPdfFile(){
		Video v = LVATabUtilities.vidAppVideos.get(getChildId());
		// Besides .pdf, .mp3 and .wav files and videos of type "post" count here; extension
		// matching ignores case.
		return (v != null && (v.getOriginalFilename().toLowerCase().endsWith(".pdf") || v.getOriginalFilename().toLowerCase().endsWith(".mp3") || v.getType().equals("post") || v.getOriginalFilename().toLowerCase().endsWith(".wav")));
	}
	
	
	public IItem getItem() {
		if( getType().toLowerCase().matches( "tab|collection") )
			return getTab();
		else
			return getVideo();
	}
	
	public boolean isPdfType() {
		Video v = LVATabUtilities.vidAppVideos.get(getChildId());
		return (v != null && (v.getOriginalFilename().toLowerCase().endsWith(".pdf")));
	}
	
	public boolean isPngType() {
		Video v = LVATabUtilities.vidAppVideos.get(getChildId());
		return (v != null && (v.getOriginalFilename().toLowerCase().endsWith(".png")));
	}

	public boolean isWebViewCollection()
	{
		Tab t = LVATabUtilities.vidAppTabs.get(getChildId());

		// Only tabs whose template name is exactly "About" or "Website" qualify; video entries and
		// unloaded tabs return false.
		if(getType().toLowerCase().matches( "tab|collection") && t != null)
		{
			if(t.getTemplateName().equals("About") || t.getTemplateName().equals("Website"))
			{
				return true;
			}
			else
			{
				return false;
			}

		}
		else
		{
			return false;
		}
	}
	
	// PDF-like items (see isPdfFile) in the collection count as items rather than videos
	public boolean containsPdfFile(String collId) {
		// An unknown collection id or a tab with no item map counts as containing none.
		if( (LVATabUtilities.vidAppTabs.get(collId) == null) || (LVATabUtilities.vidAppTabs.get(collId).getTabItems() == null) )
			return false;
			
		for( Map.Entry<String, TabItem> ti : LVATabUtilities.vidAppTabs.get(collId).getTabItems().entrySet() )
			if( ti.getValue().isPdfFile() )
				return true;
		
		return false;
	}
	
	public boolean isCollection() {
		return getType().toLowerCase().matches( "tab|collection");
	}
	
	public boolean isPivotShareCarousel(){
		return false;
	}
	
	public boolean isPivotShareFeatureCollection(){
		return false;
	}
	
	public boolean isSectionHeader()
	{
		return getType().equalsIgnoreCase("sectionheader");
	}
	
	@Override
	public int compareTo(TabItem other) {
		 int tmp1, tmp2;
		 
		 try
		 {
			 // Unparseable or null positions count as 0, as does a null other, so positions "3"
			 // and "abc" compare as 3 - 0 = 3 and this entry sorts after.
			 tmp1 = Integer.parseInt(this.getPosition());
		 }
		 catch(NumberFormatException ex)
		 {
			 ex.printStackTrace();
			 
			 tmp1 = 0;
		 }
		 catch (Exception e) {
			e.printStackTrace();

			tmp1 = 0;
		}
		 
		 try
		 {
			 tmp2 = (other != null) ? Integer.parseInt(other.getPosition()) : 0;
		 }
		 catch(NumberFormatException ex)
		 {
			 ex.printStackTrace();
			 
			 tmp2 = 0;
		 }
		 catch (Exception e) {
			e.printStackTrace();

			tmp2 = 0;
		}
		 
         
         return tmp1-tmp2;
	}
}
