package com.brideno.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Arrays;

public class LVAButtonGroup {

	// class to create a group of buttons with their indicators
	// instance variables
	private String[] buttonText;
	private int indicatorColor;
	private int buttonColor;
	private int buttonTextColor;
	private int padding;
	private double topMargin;
	private double leftMargin;
	private double buttonHeight;
	private double buttonWidth;
	private double leftIndicatorLeftMargin;
	private double leftIndicatorRightMargin;
	private double rightIndicatorLeftMargin;
	private double rightIndicatorRightMargin;
	private double indicatorHeight;
	private double indicatorTopOffset;
	private double buttonTextSize;
	private LVADrawRectangle[] leftIndicator;
	private LVADrawRectangle[] rightIndicator;
	private double[] rightIndicatorCorrections;
	private String[] videoTitle;
	private String[] videoInTime;
	private String[] menuToGoTo;
	private Activity mainActivity;
	private int uniqueId;
	private int groupType;
	private int numberOfButtons;
	private int[] indicatorImages;
	private String packageExtra;

	// constructor stores the activity the group belongs to
	public LVAButtonGroup(Activity main) {
		mainActivity = main;
	}

	// builds the button group and its indicator images
	public void setUpButtonGroup(RelativeLayout layout) {
		setPositionSizeAndIndicators(layout);
		setUpIndicatorImages(layout);
	}

	/**
	 * There are 2 possible types of ButtonGroups. VERTICAL_GROUP contains a list of buttons arranged vertically,
	 * HORIZONTAL_GROUP contains a row of buttons
	 * 
	 * @param layout the layout the button group is added to
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setPositionSizeAndIndicators(RelativeLayout layout) {

		int[] tempArray = LVAButtonGroup.getScreenSize(mainActivity);
		int areaWidth = tempArray[0];
		int areaHeight = tempArray[1];
		int groupWidth;
		int groupHeight;
		if (groupType == LVAConstants.HORIZONTAL_GROUP) {
			groupWidth = (int) Math.round(buttonWidth * numberOfButtons * areaWidth * 1.08);
			groupHeight = (int) Math.round(buttonHeight * areaHeight * 1.08);
		}
		else { // is vertical, vertical groups are a lists
			groupWidth = (int) Math.round(buttonWidth * areaWidth * 1.10);
			groupHeight = (int) Math.round(buttonHeight * numberOfButtons * areaHeight * 1.35);
		}

		// creates the area group with correct size and margins
		RelativeLayout buttonGroup = new RelativeLayout(mainActivity);
		buttonGroup.setId(getRelativeLayoutId());
		RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(groupWidth, groupHeight);
		groupParams.leftMargin = (int) Math.round(leftMargin * areaWidth);
		groupParams.topMargin = (int) Math.round(topMargin * areaHeight);

		// creates the linear layout which will contain the buttons and add's it to the group
		LinearLayout linear = new LinearLayout(mainActivity);
		linear.setId(getLinearLayoutId());

		// sets the buttons according to the button type
		if (groupType == LVAConstants.HORIZONTAL_GROUP) {
			linear.setOrientation(LinearLayout.HORIZONTAL);
		}
		else if (groupType == LVAConstants.VERTICAL_GROUP) {
			linear.setOrientation(LinearLayout.VERTICAL);
		}

		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// set the positions of the thick bars to fit in with the buttons
		int buttonWidthPx = (int) Math.round(buttonWidth * areaWidth);
		int buttonHeightPx = (int) Math.round(buttonHeight * areaHeight);
		int indicatorLLM = (int) Math.round(leftIndicatorLeftMargin * areaWidth);
		int indicatorLRM = (int) Math.round(leftIndicatorRightMargin * areaWidth);
		int indicatorRLM = (int) Math.round(rightIndicatorLeftMargin * areaWidth);
		int indicatorRRM = (int) Math.round(rightIndicatorRightMargin * areaWidth);
		int indicatorHeightPx = (int) Math.round(indicatorHeight * areaHeight);
		int indicatorTopPx = (int) Math.round(indicatorTopOffset * areaHeight);
		int[] indicatorCorr = new int[numberOfButtons];
		Arrays.fill(indicatorCorr, 0);
		if (rightIndicatorCorrections != null) {
			for (int i = 0; i < Math.min(numberOfButtons, rightIndicatorCorrections.length); i++) {
				indicatorCorr[i] = (int) Math.round(rightIndicatorCorrections[i] * areaWidth);
			}
		}
		leftIndicator = new LVADrawRectangle[numberOfButtons];
		rightIndicator = new LVADrawRectangle[numberOfButtons];

		if (groupType == LVAConstants.HORIZONTAL_GROUP) {
			for (int i = 0; i < numberOfButtons; i++) {
				Button foo = new Button(mainActivity);
				LinearLayout.LayoutParams offsetParams = new LinearLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
				foo.setLayoutParams(offsetParams);
				// create the indicators
				leftIndicator[i] = new LVADrawRectangle(mainActivity, indicatorLLM + i * buttonWidthPx, indicatorTopPx, indicatorLRM + i * buttonWidthPx,
						indicatorTopPx + indicatorHeightPx, indicatorColor);
				rightIndicator[i] = new LVADrawRectangle(mainActivity, indicatorRLM + i * buttonWidthPx + indicatorCorr[i], indicatorTopPx, indicatorRRM + i
						* buttonWidthPx + indicatorCorr[i], indicatorTopPx + indicatorHeightPx, indicatorColor);
				linear.addView(foo);
			}
		}
		else if (groupType == LVAConstants.VERTICAL_GROUP) {
			for (int i = 0; i < numberOfButtons; i++) {
				Button foo = new Button(mainActivity);
				foo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							String nameOfButton = ((Button) v).getText().toString();
							((LVAButtonTouchHandler) mainActivity).processButtonTouch(nameOfButton);
						}
						return false;
					}
				});

				foo.setText(buttonText[i]);
				foo.setTextColor(Color.parseColor("#FFFFFF"));
				foo.setId(uniqueId);
				foo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (buttonTextSize * areaHeight));

				int[] colorOfButton = { 0, 0, 0, 0, 0 };
				float[] hsvColor = new float[3];

				Color.colorToHSV(buttonColor, hsvColor);
				colorOfButton[0] = Color.HSVToColor(hsvColor);
				colorOfButton[4] = Color.HSVToColor(hsvColor);

				Color.colorToHSV(buttonColor, hsvColor);
				colorOfButton[1] = Color.HSVToColor(hsvColor);
				colorOfButton[2] = Color.HSVToColor(hsvColor);
				colorOfButton[3] = Color.HSVToColor(hsvColor);

				// background used when the button is not pressed
				GradientDrawable defaultColor = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorOfButton);
				defaultColor.setShape(GradientDrawable.RECTANGLE);
				double p = 0.005 * areaHeight;
				defaultColor.setCornerRadius((int) Math.round(p));

				// background used while the button is pressed
				GradientDrawable myGrad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { buttonColor, buttonColor });
				myGrad.setCornerRadius((int) Math.round(p));

				StateListDrawable stateColor = new StateListDrawable();
				stateColor.addState(new int[] { android.R.attr.state_pressed }, myGrad);
				stateColor.addState(StateSet.WILD_CARD, defaultColor);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					foo.setBackgroundDrawable(stateColor);
				}
				else {
					foo.setBackground(stateColor);
				}

				LinearLayout.LayoutParams offsetParams = new LinearLayout.LayoutParams(buttonWidthPx, buttonHeightPx);
				offsetParams.setMargins(0, padding, 0, padding);
				offsetParams.height = buttonHeightPx;
				foo.setLayoutParams(offsetParams);
				// create the indicators
				leftIndicator[i] = new LVADrawRectangle(mainActivity, indicatorLLM, indicatorTopPx + i * buttonHeightPx, indicatorLRM, indicatorTopPx + i
						* buttonHeightPx + indicatorHeightPx, indicatorColor);
				rightIndicator[i] = new LVADrawRectangle(mainActivity, indicatorRLM + indicatorCorr[i], indicatorTopPx + i * buttonHeightPx, indicatorRRM
						+ indicatorCorr[i], indicatorTopPx + i * buttonHeightPx + indicatorHeightPx, indicatorColor);
				linear.addView(foo);
			}
		}

		// adds linear layout to the button group and adds button group to the screen
		buttonGroup.addView(linear, linearParams);
		layout.addView(buttonGroup, groupParams);

	}

	// adds the (initially invisible) indicator images to the layout
	public void setUpIndicatorImages(RelativeLayout layout) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;

		if (indicatorImages != null) {
			for (int i = 0; i < indicatorImages.length; i++) {
				ImageView previewMark = new ImageView(mainActivity);
				previewMark.setAdjustViewBounds(true);
				RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				previewMark.setLayoutParams(param2);
				previewMark.setVisibility(View.INVISIBLE);
				previewMark.setScaleType(ImageView.ScaleType.FIT_XY);
				previewMark.setImageBitmap(BitmapFactory.decodeResource(mainActivity.getResources(), getIndicatorImages()[i], options));
				previewMark.setId(indicatorImages[i]);
				layout.addView(previewMark);
			}
		}
	}

	// coordinates of the start of the area
	public double getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(double leftMargin) {
		this.leftMargin = leftMargin;
	}

	// coordinates of the start of the area
	public double getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(double topMargin) {
		this.topMargin = topMargin;
	}

	// width for each button
	public double getButtonWidth() {
		return buttonWidth;
	}

	public void setButtonWidth(double buttonWidth) {
		this.buttonWidth = buttonWidth;
	}

	// height for each button
	public double getButtonHeight() {
		return buttonHeight;
	}

	public void setButtonHeight(double buttonHeight) {
		this.buttonHeight = buttonHeight;
	}

	// left margin for the left indicator
	public double getLeftIndicatorLeftMargin() {
		return leftIndicatorLeftMargin;
	}

	public void setLeftIndicatorLeftMargin(double leftIndicatorLeftMargin) {
		this.leftIndicatorLeftMargin = leftIndicatorLeftMargin;
	}

	// right margin of the left indicator
	public double getLeftIndicatorRightMargin() {
		return leftIndicatorRightMargin;
	}

	public void setLeftIndicatorRightMargin(double leftIndicatorRightMargin) {
		this.leftIndicatorRightMargin = leftIndicatorRightMargin;
	}

	// left margin for the right indicator
	public double getRightIndicatorLeftMargin() {
		return rightIndicatorLeftMargin;
	}

	public void setRightIndicatorLeftMargin(double rightIndicatorLeftMargin) {
		this.rightIndicatorLeftMargin = rightIndicatorLeftMargin;
	}

	// right margin of the right indicator
	public double getRightIndicatorRightMargin() {
		return rightIndicatorRightMargin;
	}

	public void setRightIndicatorRightMargin(double rightIndicatorRightMargin) {
		this.rightIndicatorRightMargin = rightIndicatorRightMargin;
	}

	// indicator height over each button
	public double getIndicatorHeight() {
		return indicatorHeight;
	}

	public void setIndicatorHeight(double indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
	}

	// vertical offset at which the indicators start
	public double getIndicatorTopOffset() {
		return indicatorTopOffset;
	}

	public void setIndicatorTopOffset(double indicatorTopOffset) {
		this.indicatorTopOffset = indicatorTopOffset;
	}

	// the color of the indicators
	public int getIndicatorColor() {
		return indicatorColor;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	public LVADrawRectangle[] getLeftIndicator() {
		return leftIndicator;
	}

	public void setLeftIndicator(LVADrawRectangle[] leftIndicator) {
		this.leftIndicator = leftIndicator;
	}

	public LVADrawRectangle[] getRightIndicator() {
		return rightIndicator;
	}

	public void setRightIndicator(LVADrawRectangle[] rightIndicator) {
		this.rightIndicator = rightIndicator;
	}

	// per-button horizontal corrections for the right indicator position
	public double[] getRightIndicatorCorrections() {
		return rightIndicatorCorrections;
	}

	public void setRightIndicatorCorrections(double[] corrections) {
		this.rightIndicatorCorrections = corrections;
	}

	// gets the video titles for the buttons
	public String[] getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitles(String[] videoTitle) {
		this.videoTitle = videoTitle;
	}

	public void setExtraPackage(String pack) {
		this.packageExtra = pack;
	}

	// gets the menu to go to
	public String[] getMenuToGoTo() {
		return menuToGoTo;
	}

	public void setMenuToGoTo(String[] menuToGoTo) {
		this.menuToGoTo = menuToGoTo;
	}

	// returns the indicator images
	public int[] getIndicatorImages() {
		return indicatorImages;
	}

	public void setIndicatorImages(int[] indicatorImages) {
		this.indicatorImages = indicatorImages;
	}

	/**
	 * Determines the width and the height of the screen,
	 * the height excluding the action bar and the status bar
	 *
	 * @return int [width] [height]
	 */
	@SuppressLint("NewApi")
	public static int[] getScreenSize(Activity activity) {

		// gets the current display width and height
		int[] returnArray = new int[2];
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		returnArray[0] = metrics.widthPixels;
		returnArray[1] = metrics.heightPixels;
		// account for the action bar
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
			returnArray[1] -= actionBarHeight;
		}
		// account for the status bar
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			returnArray[1] -= activity.getResources().getDimensionPixelSize(resId);
		}

		return returnArray;
	}

	/**
	 * Indicates which type of group to create, this
	 * can either be horizontal with a row of buttons
	 * or vertical with a list of buttons
	 *
	 * @return the group type
	 */
	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getNumberOfButtons() {
		return numberOfButtons;
	}

	public void setNumberOfButtons(int numberOfButtons) {
		this.numberOfButtons = numberOfButtons;
	}

	public String[] getVideoInTime() {
		return videoInTime;
	}

	public void setVideoInTime(String[] videoInTime) {
		this.videoInTime = videoInTime;
	}

	public int getId() {
		return uniqueId;
	}

	public void setId(int unique) {
		this.uniqueId = unique;
	}

	public int getRelativeLayoutId() {
		return uniqueId - 10000 + LVAConstants.BUTTON_GROUP_RELATIVE_LAYOUT_ID;
	}

	public int getLinearLayoutId() {
		return uniqueId - 1000 + LVAConstants.BUTTON_GROUP_LINEAR_LAYOUT_ID;
	}

	public String[] getButtonText() {
		return buttonText;
	}

	public void setButtonText(String[] buttonText) {
		this.buttonText = buttonText;
	}

	public int getButtonColor() {
		return buttonColor;
	}

	public void setButtonColor(int buttonColor) {
		this.buttonColor = buttonColor;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public Activity getActivity() {
		return mainActivity;
	}

	public void setActivity(Activity act) {
		this.mainActivity = act;
	}

	public int getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(int uniqueId) {
		this.uniqueId = uniqueId;
	}

	public int getButtonTextColor() {
		return buttonTextColor;
	}

	public void setButtonTextColor(int buttonTextColor) {
		this.buttonTextColor = buttonTextColor;
	}

	public void setVideoTitle(String[] vidTitle) {
		this.videoTitle = vidTitle;
	}

	public double getButtonTextSize() {
		return buttonTextSize;
	}

	public void setButtonTextSize(double buttonTextSize) {
		this.buttonTextSize = buttonTextSize;
	}
}
