/*
 * Binds a title header row that shows the name of the child tab the item points to, plus a "view
 * all" label when that tab holds enough items. Clicking either label pushes a collection detail
 * fragment through TabLayoutNavigator, built from the item that bind stored.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

public class TitleHeaderViewHolder extends BaseHolder<TabItem> implements View.OnClickListener {

    private TextView textView;
    private TextView viewAll;

    public  TitleHeaderViewHolder(View itemView){
        super(itemView);
        setupTitleText(itemView);
        setupViewAll(itemView);
    }

    private void setupTitleText(View itemView) {
        textView = itemView.findViewById(R.id.labelTextView);
        textView.setTextColor(GetPropertiesApp.getTextNormal());

    }

    private void setupViewAll(View itemView) {
        viewAll = itemView.findViewById(R.id.labelRunningTime);
    }

    @Override
    public void bind(TabItem item, int position) {
        super.bind(item, position);
        // If vidAppTabs has no entry for the child id, nothing on the row is updated, so the views
        // keep what an earlier bind left.
        Tab tab = LVATabUtilities.vidAppTabs.get(item.getChildId());
        if (tab != null) {
            textView.setText(tab.getName());
            // The label appears only above three items: a tab with 3 items hides it and one with 4
            // shows it. Click listeners are attached only on this path.
            if (tab.getTabItems().size() > 3) {
                viewAll.setVisibility(View.VISIBLE);
                FontHandler.setupFont(viewAll, 15);
                viewAll.setTextColor(GetPropertiesApp.getTextNormal());
                viewAll.setOnClickListener(this);
                textView.setOnClickListener(this);
                String viewAllText = viewAll.getResources().getString(R.string.view_all_horizontal_scoll);
                viewAllText = LVATabUtilities.getLocalizedString(viewAllText);
                viewAll.setText(viewAllText);
            } else
                viewAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab is looked up again at click time, so a tab removed after binding makes the click
        // do nothing.
        if(getData() != null && LVATabUtilities.vidAppTabs.get(getData().getChildId()) != null) {
            LVAFragment fragment = CollectionOrVideoTab.newInstance(getData(), "Videos (Collection Details Large Thumbnail No Button)");
            String idTab =  getData().getChildId();
            // The back-stack tag joins the fragment class name with the child id, so each child
            // tab gets its own tag.
            TabLayoutNavigator.add(fragment,fragment.getClass().getName()+ idTab);
        }
    }
}
