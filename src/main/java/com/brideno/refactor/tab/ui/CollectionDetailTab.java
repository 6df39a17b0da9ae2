/*
 * Collection detail screen: it looks up the Tab for its tab id, sets the background, and fills a
 * pager with the collection or video list plus optional About, Resources and Comments pages, shown
 * as tabs only for four collection-detail templates with at least one extra enabled. The adapter
 * is filled in onViewCreated but attached to the ViewPager only in setupView, which the base class
 * calls once the enter animation ends. A CommentHandler and this fragment pass comment data and
 * padding to the comment page through the callback methods. A broadcast receiver, live between
 * attach and detach, refreshes the screen or the comments when videos are unlocked.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.brideno.browse.AboutCollectionFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.CommentCollectionFragment;
import com.brideno.core.details_video.ResourceCollectionFragment;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;

public class CollectionDetailTab extends BaseCompleteAnimationListenerFragment implements CommentCallbackHandler {

    private LVATabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Count of pages added with tab labels; it is also used as the pager's offscreen page limit
     * and stays 0 when the tab strip is hidden.
     */
    private int numberItemTabs;
    private CollectionDetailPagerAdapter pagerAdapter;
    private CommentHandler commentHandler;
    private CommentCollectionFragment commentCollectionFragment;
    public static CollectionDetailTab newInstance(String vidAppTabId) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", vidAppTabId);
        CollectionDetailTab collectionDetailTab = new CollectionDetailTab();
        collectionDetailTab.setArguments(bundle);
        return collectionDetailTab;
    }
    /**
     * A template name given here overrides the Tab's own template in getTemplateName and
     * getCollectionOrVideoFragment; an empty one is ignored there.
     */
    public static CollectionDetailTab newInstance(String vidAppTabId, String templateName){
        CollectionDetailTab collectionDetailTab = newInstance(vidAppTabId);
        collectionDetailTab.getArguments().putString("template_name", templateName);
        return collectionDetailTab;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_collection_detail_tab;
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // Without a known Tab no views or adapter are set, so setupView later does nothing and the
        // screen stays empty.
        if(tab == null)
            return;
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        LinearLayout ln_content = view.findViewById(R.id.ln_content);
        // Dark mode uses #1A1A1A; otherwise one named data source gets white and all others get
        // #F5F5F5.
        ln_content.setBackgroundColor(GetPropertiesApp.isDark ? Color.parseColor("#1A1A1A") : LVATabUtilities.getDataSource().equals("Pivotshare") ? Color.WHITE : Color.parseColor("#F5F5F5"));
        setupContent(tab,view);
    }

    private void setupContent(@NonNull Tab vidAppTab, @NonNull View view) {
        boolean hasTabLayout = hasTabTabLayout(vidAppTab);
        pagerAdapter = new CollectionDetailPagerAdapter(getChildFragmentManager());
        numberItemTabs = 0;

        String id = getTabId();
        if(hasTabLayout){
            // Label for the first page: items only or items with video give the collections label,
            // video only gives the video label, and neither falls back to the localized videos
            // string.
            addTab(
                    vidAppTab.isItems() && !vidAppTab.isContainVideo() ? Utilities.getCollectionsScreenCollectionsLabel() :
                            !vidAppTab.isItems() && vidAppTab.isContainVideo() ? Utilities.getCollectionsScreenVideoLabel() :
                                    vidAppTab.isItems() && vidAppTab.isContainVideo() ? Utilities.getCollectionsScreenCollectionsLabel() :
                                            LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label)),
                    getCollectionOrVideoFragment(vidAppTab),true);
            numberItemTabs++;
            tabLayout.setVisibility(View.VISIBLE);
            setupTabLayout();
            // Created after the tab strip is linked to the pager, and shared with the comment page
            // below as its listener.
            commentHandler = new CommentHandler(view,vidAppTab,tabLayout,this);
            if(vidAppTab.hasAboutTab()){
                addTab(Utilities.getCollectionsScreenAboutLabel(), AboutCollectionFragment.newInstance(id), numberItemTabs == 0);
                numberItemTabs++;
            }
            if(vidAppTab.hasResources()){
                addTab(Utilities.getVideoDetailsScreenResourcesLabel(), ResourceCollectionFragment.newInstance(id), numberItemTabs == 0);
                numberItemTabs++;
            }
            if(vidAppTab.hasComments()){
                String title = String.format("%s%s",Utilities.getVideoDetailsScreenCommentsLabel(),"...");
                commentCollectionFragment = CommentCollectionFragment.newInstance(id);
                commentCollectionFragment.setListener(commentHandler);
                addTab(title, commentCollectionFragment,true);
                // Marks the comments tab's index before the counter moves; with the main page and
                // About present it is 2.
                tabLayout.setPositionSpecialTab(numberItemTabs);
                numberItemTabs++;
            }
        }
        else{
            // Single page with an empty title and the tab strip hidden; numberItemTabs stays 0.
            pagerAdapter.add(getCollectionOrVideoFragment(vidAppTab),"");
            tabLayout.setVisibility(View.GONE);
        }
        // Runs for both branches, so the thumbnail state depends only on the template and the URL.
        setupThumbnail(vidAppTab, view);
    }

    private void setupViewPager(int numberItemTabs,@NonNull ViewPager viewPager,@NonNull CollectionDetailPagerAdapter adapter){
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive; values below 1, as in the
        // single-page case, are raised to the pager's default of 1.
        viewPager.setOffscreenPageLimit(numberItemTabs);
        viewPager.setCurrentItem(0);
    }

    /**
     * A non-empty template name from the arguments is forwarded to the child list; otherwise the
     * child gets only the tab id.
     */
    protected SubNavChildCollectionOrVideoFragment getCollectionOrVideoFragment(Tab vidAppTab){
        if(getArguments() != null){
            String templateName = getArguments().getString("template_name");
            if(!TextUtils.isEmpty(templateName))
                return SubNavChildCollectionOrVideoFragment.newInstance(vidAppTab.getTabId(),templateName);
        }
        return SubNavChildCollectionOrVideoFragment.newInstance(vidAppTab.getTabId());
    }

    private void setupTabLayout() {
        // Linked before the pager has an adapter; TabLayout follows the adapter once setupView
        // sets it.
        if(tabLayout != null && viewPager != null)
            tabLayout.setupWithViewPager(viewPager);
    }

    private void setupThumbnail(@NonNull Tab vidAppTab, @NonNull View view) {
        ImageView thumbnail = view.findViewById(R.id.thumbnail);

        // Only the four collection-detail templates show the thumbnail; other templates and a
        // missing medium-size URL hide it.
        if(!isShowThumbnail(vidAppTab)){
            thumbnail.setVisibility(View.GONE);
            return;
        }

        String thumbnailUrl = vidAppTab.getThumbnailURI("medium");
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnail.setVisibility(View.VISIBLE);
            // Glide.with(this) ties the load to this fragment's lifecycle, so it is paused when
            // the fragment stops and cleared when it is destroyed.
            Glide
                    .with(this)
                    .load(thumbnailUrl)
                    .centerCrop()
                    .into(thumbnail);
        }else{
            thumbnail.setVisibility(View.GONE);
        }
    }

    private boolean isShowThumbnail(@NonNull Tab vidAppTab){
        String templateName = getTemplateName(vidAppTab);
        return templateName.equals("Videos (Collection Details Large Thumbnail No Button)")
                || templateName.equals("Videos (Collection Details Large Thumbnail With Button)")
                || templateName.equals("Videos (Collection Details Small Thumbnail)")
                || templateName.equals("Videos (Collection Details Horizontal Scroll)");
    }

    /**
     * Adds a labelled page to the adapter and a matching tab to the strip so their indices stay
     * aligned; returns null and adds nothing if either is missing.
     */
    private TabLayout.Tab addTab(String title,LVAFragment fragment,boolean isSelected){
        if(tabLayout != null && pagerAdapter != null){
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            pagerAdapter.add(fragment,title);
            tabLayout.addTab(tab);
            return tab;
        }
        return null;
    }

    /**
     * Tabs appear only for the same four templates as the thumbnail and only when About, Comments
     * or Resources is enabled; a list-only collection shows no tab strip.
     */
    private boolean hasTabTabLayout(@NonNull Tab vidAppTab){
        String templateName = getTemplateName(vidAppTab);
        if(templateName.equals("Videos (Collection Details Large Thumbnail No Button)")
                || templateName.equals("Videos (Collection Details Large Thumbnail With Button)")
                || templateName.equals("Videos (Collection Details Small Thumbnail)")
                || templateName.equals("Videos (Collection Details Horizontal Scroll)")){
            return vidAppTab.hasAboutTab() || vidAppTab.hasComments() || vidAppTab.hasResources();
        }
        return false;
    }

    protected String getTemplateName(Tab vidAppTab){
        if(getArguments() != null){
            String templateName = getArguments().getString("template_name");
            if(!TextUtils.isEmpty(templateName))
                return templateName;
        }

        // A null Tab yields an empty string, which matches none of the template names.
        return vidAppTab != null ? vidAppTab.getTemplateName() : "";
    }

    @Override
    protected void setupView() {
        // Both are null when onViewCreated found no Tab, so nothing is attached in that case.
        if(viewPager != null && pagerAdapter != null){
            setupViewPager(numberItemTabs, viewPager, pagerAdapter);
        }
    }

    @Override
    public boolean isShowLoginScreen() {
        // Logged-in users never get the login screen; others get it only for tabs locked until
        // sign-in.
        if(!CheckoutApp.loggedIn()){
            return isLockedUntilSignInTab(getTabId());
        }
        return false;
    }

    /**
     * Registration errors are printed and unregister errors ignored, so a failed register or a
     * second unregister does not throw out of the lifecycle callbacks.
     */
    private UnlockOrLockVideos notificationUnlockVideos;
    public void registerUnlockOrLockVideos(){
        if(notificationUnlockVideos == null)
            notificationUnlockVideos = new UnlockOrLockVideos();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        if(getContext() != null){
            try {
                getContext().registerReceiver(notificationUnlockVideos,intentFilter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void unregisterUnlockOrLockVideos(){
        if(notificationUnlockVideos != null && getContext() != null){
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            }catch (Exception ignored){}
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and removed on detach, so broadcasts still arrive while the
        // fragment is attached but its view is destroyed.
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Override
    public void onDestroyView() {
        // The handler is told before super runs, while the fragment's view still exists.
        if(commentHandler != null)
            commentHandler.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onUpdateComments(CommentsRepository comments, int numComments) {
        if(commentCollectionFragment != null)
            commentCollectionFragment.updateComments(comments.getComments());
    }

    @Override
    public void onUpdatePaddingBottomForListComment(int paddingBottom) {
        if(commentCollectionFragment != null)
            commentCollectionFragment.updatePaddingBottomForInboxComment(paddingBottom);
    }

    @Override
    public void onRevertPaddingBottomForListComment(int paddingBottom) {

    }

    /**
     * Looks the Tab up again when a broadcast arrives; if the tab shows only purchased content the
     * whole fragment is rebuilt through the navigator, otherwise only the comment page reloads its
     * data.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Tab vidAppTab = LVATabUtilities.vidAppTabs.get(getTabId());
            if(vidAppTab == null)
                return;

            if(intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")){
                if(vidAppTab.isOnlyDisplayPurchasedContent()){
                    TabLayoutNavigator.refreshFragment(CollectionDetailTab.this);
                }else {
                    if(commentCollectionFragment != null)
                        commentCollectionFragment.refeshData();
                }
            }

        }
    }
}
