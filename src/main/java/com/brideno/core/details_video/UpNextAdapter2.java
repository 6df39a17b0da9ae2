/*
 * Shows a list of Video items, building a section-header holder for items flagged as headers and
 * an up-next row holder for all others. Each row binds a title, a duration or PDF label chosen by
 * file name and type, an optional more-options menu, and a coming-soon label for purchased items
 * listed in DataProvider's set. A row tap calls the listener or shows an unavailable dialog, and a
 * menu tap opens a bottom sheet. Thumbnails go through showImageItem, which measures the first
 * laid-out image once and reuses that size for later rows through shared fields.
 */
package com.brideno.core.details_video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DataProvider;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.viewHolder.UpNextSectionHeaderHolder;

public class UpNextAdapter2 extends BaseAdapter<Video, BaseHolder> {

	public interface OnItemClickListener {
		void onItemClick(Video item, int position);
	}

	/**
	 * getItemViewType returns this for header items and onCreateViewHolder checks for it; any
	 * other type value builds a row ViewHolder.
	 */
	private static final int SECTION_HEADER_TYPE = 10001;

	private int textColor = 0;
	/**
	 * Set from the first image view that has a width; zero means not yet measured, and once set
	 * the values are shared by every row's thumbnail.
	 */
	private int widthImage = 0;
	private int heightImage = 0;
	int paddingItem = 0;
	private OnItemClickListener listener;

	public UpNextAdapter2(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
		super(inflater);
		this.textColor = textColor;
		this.listener = listener;
	}

	@Override
	public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == SECTION_HEADER_TYPE)
			return new UpNextSectionHeaderHolder(
					inflater.inflate(R.layout.item_section_header, parent, false),
					"Videos (Large Thumbnails No Button)", null);
		return new ViewHolder(inflater.inflate(R.layout.layout_item_up_next, parent, false));
	}

	@Override
	public int getItemViewType(int position) {
		// Whether a position is a header is decided per item, so dataSource needs a non-null Video
		// at every position.
		if (dataSource.get(position).isSectionHeader())
			return SECTION_HEADER_TYPE;
		return super.getItemViewType(position);
	}


	class ViewHolder extends BaseHolder<Video> implements View.OnClickListener{

		public ImageView ivThumb;
		public TextView tvDuration;
		public TextView tvTitle;
		public ImageView ivMenu;
		private TextView comingSoon;

		public ViewHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvTitle.setTextColor(textColor);
			FontHandler.setupFont(tvTitle, 7);

			tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
			tvDuration.setTextColor(Color.WHITE);
			tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
			tvDuration.setTypeface(LVATabUtilities.getCustomFont2());

			ivThumb = (ImageView) itemView.findViewById(R.id.ivThumb);
			ivMenu = (ImageView)itemView.findViewById(R.id.ivMenu);
			comingSoon = (TextView)itemView.findViewById(R.id.coming_soon);

			itemView.setOnClickListener(this);
		}

		@Override
		public void bind(Video item, int position) {
			tvTitle.setText(item.getTitle());
			// Branch order matters: an .mp3 file or a post hides the label before the PDF test
			// runs. For example, "Talk.PDF" of a non-post type lowercases to "talk.pdf" and shows
			// the localized PDF text instead of a duration.
			if (item.getOriginalFilename().toLowerCase().endsWith(".mp3") ||
					item.getType().equals("post")){
				tvDuration.setVisibility(View.GONE);
			} else if (item.getOriginalFilename().toLowerCase().endsWith(".pdf")){
				tvDuration.setVisibility(View.VISIBLE);
				String pdfString = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf));
				tvDuration.setText(pdfString);
			} else {
				String tempVal = item.getVideoEntryTimeText();
				if (!TextUtils.isEmpty(tempVal)) {
					tvDuration.setText(tempVal);
					tvDuration.setVisibility(View.VISIBLE);
				} else
					tvDuration.setVisibility(View.GONE);
			}

			// Visibility is set in both branches because a holder is rebound to other items, and a
			// menu left visible from an earlier item would otherwise stay.
			if (item.shouldShowMoreOptions()) {
				ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
				ivMenu.setOnClickListener(this);
				ivMenu.setVisibility(View.VISIBLE);
			} else {
				ivMenu.setVisibility(View.GONE);
			}

			// The label shows only when DataProvider's set is non-empty, the item is purchased and
			// its id is in the set; every other case hides it. onClick uses the same
			// purchased-and-listed test to block the item.
			if(!DataProvider.isEmptySet()){
				if (item.isPurchased()){
					if(DataProvider.isSetContainItemId(item.getId())){
						comingSoon.setVisibility(View.VISIBLE);
						String comingSoonString = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.coming_soon));
						comingSoon.setText(comingSoonString);
					}else{
						comingSoon.setVisibility(View.GONE);
					}
				}else{
					comingSoon.setVisibility(View.GONE);
				}
			}else{
				comingSoon.setVisibility(View.GONE);
			}

			// Prefers the medium thumbnail and falls back to the small one when medium is null or
			// empty; the small URI is passed on even if it is also empty.
			String thumbMedium = item.getThumbnailURI("medium");
			if (!TextUtils.isEmpty(thumbMedium))
				showImageItem(thumbMedium, ivThumb);
			else {
				String thumbSmall = item.getThumbnailURI("small");
				showImageItem(thumbSmall, ivThumb);
			}
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time; a negative value or one at or past the end of
			// dataSource ends the click with no action.
			final int position = getAdapterPosition();
			if(position < 0 || position >= dataSource.size()){
				return;
			}
			final Video item = dataSource.get(position);

			// One handler serves both the whole row and the menu icon, so the clicked view's id
			// tells them apart.
			if (v.getId() == R.id.ivMenu) {
				if (item != null){
					TabItem tabItem = new TabItem();
					tabItem.setChildId(item.getId());
					tabItem.setType("video");
					// Only the child id reaches the sheet, and it is shown only while the main
					// activity reference is set.
					BaseActionMoreBottomSheet upnexFrag = UpNextBottomSheet.instanceUpNextSheet(tabItem.getChildId());
					if (LVATabUtilities.mainActivity != null)
						upnexFrag.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), upnexFrag.getTag());
				}
			} else {
				if (item != null){
					// A purchased item whose id is in DataProvider's set gets the unavailable
					// dialog instead of the listener call.
					if(!item.isPurchased() || !DataProvider.isSetContainItemId(item.getId())){
						if (listener != null) {
							listener.onItemClick(item, position);
						}
					}else{
						new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
								.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.easy_tiger)))
								.setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.this_content_not_available)))
								.setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								})
								.show();
					}
				}
			}
		}
	}

	/**
	 * When neither the cached width nor the view's width is known yet, the call is deferred to the
	 * next pre-draw pass and the listener removes itself first, so the retry runs once.
	 */
	public void showImageItem(final String url, final ImageView imageView) {
		if (widthImage == 0 && imageView.getWidth() == 0) {
			// Wait for layout so the width is known
			final ViewTreeObserver observer = imageView.getViewTreeObserver();
			observer.addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							imageView.getViewTreeObserver().removeOnPreDrawListener(this);
							showImageItem(url, imageView);
							return true;
						}
					});
		} else {
			if (widthImage == 0) {
				widthImage = imageView.getWidth();
				// Keeps a 16:9 ratio, e.g. a width of 320 gives 320 * 9 / 16 = 180.
				heightImage = widthImage * 9 / 16;
			}
			// The minimum height is applied only above 73 pixels, so a small first measurement
			// leaves rows at their layout height.
			if (heightImage != 0 && heightImage > 73)
				imageView.setMinimumHeight(heightImage);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(LVATabUtilities.context)
					.load(url)
					.transform(
							new CenterCrop(),
							new RoundedCorners(
									(int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)
							)
					)
					.into(imageView);
		}
	}
}
