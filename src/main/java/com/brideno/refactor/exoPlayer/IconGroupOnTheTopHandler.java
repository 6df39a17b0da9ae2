/*
 * Shows this video screen's icon group only in the thumbnail area and never in the tab layout.
 * initGroupView inflates the group, puts it in the thumbnail container if that container exists,
 * and hides the tab-layout container. initTextView hides the labels. Both move methods are
 * overridden to do nothing, so callers cannot relocate the group.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.R;

public class IconGroupOnTheTopHandler extends IconGroupHandler{

    public IconGroupOnTheTopHandler(LayoutInflater li, ViewGroup parent, final View rootLayout) {
        super(li, parent, rootLayout);
    }

    @Override
    protected void initGroupView(LayoutInflater li, ViewGroup parent, final View rootLayout) {
        // The view is inflated without attaching, so it joins the layout only through addView
        // below; if the thumbnail container is absent, the group stays detached.
        iconGroupView = li.inflate(R.layout.layout_icon_group_detail_video, parent, false);
        contentIconGroupAtThumbnail = (ViewGroup) rootLayout.findViewById(R.id.content_icon_group2);
        contentIconGroupAtTabLayout = (ViewGroup) rootLayout.findViewById(R.id.content_icon_group);

        if(contentIconGroupAtThumbnail != null) {
            contentIconGroupAtThumbnail.addView(iconGroupView);
            contentIconGroupAtThumbnail.setVisibility(View.VISIBLE);
        }
        // The tab-layout container is hidden because the group never appears there.
        if(contentIconGroupAtTabLayout != null) {
            contentIconGroupAtTabLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initTextView(View iconGroupView) {
        super.initTextView(iconGroupView);
        // The text is hidden right after the superclass sets up the text views, so this handler
        // shows its icons without labels.
        hideText();
    }

    @Override
    public void moveIconGroupViewToTabLayout() {
        // Disable this feature because it always shows on the thumbnail
    }

    @Override
    public void moveIconGroupViewToThumbnail(int visibility) {
        // Disable this feature because it always shows on the thumbnail
    }
}
