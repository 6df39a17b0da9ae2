/*
 * Sizes an image view to its drawable's aspect ratio, starting from the measured or capped width
 * and height and then adjusting one side. The pixel caps come from the two setters, so they must
 * be set before measuring to take effect.
 */
package com.brideno.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
	
	private int maxHeightInPixels = -1;
    private int maxWidthInPixels = -1;

	public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        // if there is no image, keep the size given by the measure specs
        if(d == null){
        	super.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        	return;
        }
        
        int diw = d.getIntrinsicHeight();
        int div = d.getIntrinsicWidth();
        
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        
        // A cap of -1 means none; any other value replaces the spec size, even a larger one.
        if(maxHeightInPixels !=-1){
        	heightSize = maxHeightInPixels;
        }
        if(maxWidthInPixels !=-1){
        	widthSize = maxWidthInPixels;
        }
        
        float viewSizeRatio = 0;
        float imageSizeRatio = 0;
        
        if(diw > 0) {
        	// Integer division truncates before the float store: an image 300 wide by 200 high
        	// gives 1.
        	imageSizeRatio = div/diw;
        }
        if(heightSize > 0){
        	viewSizeRatio = widthSize/heightSize;
        }
        
        int scaledw = widthSize*diw/div;
        
        // Worked example: a 200 by 100 image in a 300 by 300 space gives ratios 2 and 1 and
        // scaledw 150, so the result is 300 by 150.
        if(imageSizeRatio >= viewSizeRatio && scaledw < heightSize){
            heightSize = scaledw;
        } else {
            widthSize = div*heightSize/diw;
        }

        setMeasuredDimension(widthSize, heightSize);
    }
    
    public void setMaxHeightInPixels(int theHeight) {
    	maxHeightInPixels = theHeight;
    }
    
    public void setMaxWidthInPixels(int theWidth) {
    	maxWidthInPixels = theWidth;
    }
}
