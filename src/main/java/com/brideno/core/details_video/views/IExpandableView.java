package com.brideno.core.details_video.views;

import android.widget.ImageView;

/**
 * A description view that can be collapsed or expanded with a toggle button.
 */
public interface IExpandableView {

    void setExpand(boolean isExpand);

    void setToggleButton(ImageView toggleButton);

    boolean isExpanded();

    void expand();

    void collapse();
}
