/*
 * Shows one tab's resource collection in a vertical RecyclerView backed by
 * CollectionResourceAdapter. The tab is looked up by id in LVATabUtilities.vidAppTabs: once when
 * the view is created, and again on every click callback. The shared listener turns adapter clicks
 * into viewer launches for PDF, PNG, EPUB, JPG and DOCX resources, or into the purchase flow.
 * Callbacks that cannot find the tab return without doing anything.
 */
package com.brideno.core.details_video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.CollectionResourceAdapter;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.masterproject.JPGViewerActivity;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.masterproject.PngViewerActivity;
import com.brideno.refactor.docx.DocxViewer;
import com.brideno.refactor.epub.EPubViewerActivity;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.List;

public class ResourceCollectionFragment extends LVAFragment {

    private RecyclerView recyclerView;
    private CollectionResourceAdapter resourceAdapter;

    /**
     * The tab id is stored in the fragment arguments under "tabId".
     */
    public static ResourceCollectionFragment newInstance(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString("tabId", tabId);
        ResourceCollectionFragment fragment = new ResourceCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource_collection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler(view);
    }

    private void setupRecycler(View view) {
        // If the tab is missing, the list is left without an adapter and recyclerView stays null.
        Tab result = LVATabUtilities.vidAppTabs.get(getTabId());
        if (result == null) {
            return;
        }

        recyclerView = view.findViewById(R.id.list_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Transparent dividers add equal spacing of PADDING_BETWEEN_THE_ITEMS, converted to
        // pixels, on three sides of each item.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                Color.TRANSPARENT,
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                LinearLayout.VERTICAL));
        resourceAdapter = new CollectionResourceAdapter(LVATabUtilities.mainActivity.getLayoutInflater(),
                GetPropertiesApp.getColorText(),
                listener,
                result);
        List<Resource> resources = result.getResources();
        resourceAdapter.setDataSource(resources);
        recyclerView.setAdapter(resourceAdapter);

    }

    /**
     * Created as a field when the fragment is constructed, so it already exists when setupRecycler
     * hands it to the adapter. Each position indexes the tab's list as returned by getResources().
     */
    BaseResourceAdapter.OnItemClickListener listener = new BaseResourceAdapter.OnItemClickListener() {
        @Override
        public void onPurchaseVideo() {
            purchaseButtonClicked();
        }

        @Override
        public void onClickPDFListener(int position) {
            Tab result = LVATabUtilities.vidAppTabs.get(getTabId());
            if (result == null) {
                return;
            }
            String sLinkPdf = result.getResources().get(position).getFullUrl();
            // Opens the PDF viewer with the tab id and the resource's full URL. The viewer is told
            // to download the file itself.
            PDFViewerActivity.openPDFViewerWithIntentAutoDownload(getActivity(), result.getTabId(), sLinkPdf);
        }

        @Override
        public void onClickPNGListener(int position) {
            Tab result = LVATabUtilities.vidAppTabs.get(getTabId());
            if (result == null) {
                return;
            }
            Intent i = new Intent(LVATabUtilities.mainActivity, PngViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id_video", result.getTabId());
            bundle.putString("url_main_image", result.getResources().get(position).getFullUrl());
            // The tab's "medium" thumbnail goes along as the title image.
            bundle.putString("url_title_image", result.getThumbnailURI("medium"));
            i.putExtras(bundle);
            LVATabUtilities.mainActivity.startActivity(i);
        }

        @Override
        public void onClickEPubListener(int position) {
            Tab result = LVATabUtilities.vidAppTabs.get(getTabId());
            if (result == null) {
                return;
            }

            Resource resource = result.getResources().get(position);
            // EPUB links are built from the resource's raw URL through getUrlPDF, not from
            // getFullUrl as the other types are.
            String urlEPub = LVATabUtilities.getUrlPDF(resource.getUrl());

            EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(getActivity(), result.getTabId(), urlEPub);
        }

        @Override
        public void onClickJPGListener(int position) {
            Tab result = LVATabUtilities.vidAppTabs.get(getTabId());
            if (result == null) {
                return;
            }
            Intent i = new Intent(LVATabUtilities.mainActivity, JPGViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id_video", result.getTabId());
            bundle.putString("url_main_image", result.getResources().get(position).getFullUrl());
            Log.e("onClickJPGListener", "onClickJPGListener: " + result.getResources().get(position).getFullUrl());
            bundle.putString("url_title_image", result.getThumbnailURI("medium"));
            i.putExtras(bundle);
            LVATabUtilities.mainActivity.startActivity(i);
        }

        @Override
        public void onClickDOCListener(int position) {
            Tab result = LVATabUtilities.vidAppTabs.get(getTabId());
            if (result == null) {
                return;
            }

            String docUrl = result.getResources().get(position).getFullUrl();
            // DOCX files open in a full-screen DocxViewer rather than a separate activity.
            FullScreenNavigator.open(DocxViewer.newInstance(docUrl, result.getTabId()));
        }
    };

    public void purchaseButtonClicked() {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        // If the purchase screen is already showing, the activity goes back instead of opening a
        // second one.
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        } else {
            Tab result = LVATabUtilities.vidAppTabs.get(getTabId());
            if (result == null) {
                return;
            }
            ItemToPurchase itp;
            // The purchase request is keyed by the tab's type and id.
            itp = new ItemToPurchase(result.getType(), result.getTabId());
            Utilities.showPurchaseScreen(itp);
        }
    }
}
