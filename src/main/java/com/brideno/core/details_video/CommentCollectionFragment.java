/*
 * Shows a vertical list of comments for one tab. newInstance stores the tab id in the arguments,
 * and the adapter is built on first need from that tab, either by setListener or by onCreateView,
 * so a listener set before the view exists stays on the adapter later shown. updateComments and
 * refeshData pass straight to the adapter and do nothing before it exists.
 */
package com.brideno.core.details_video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.adapter.BaseCommentsAdapter;
import com.brideno.core.adapter.CommentAdapter;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.tab.module.CommentInboxHandler;

import java.util.List;

public class CommentCollectionFragment extends LVAFragment {

    private RecyclerView rvComment;
    private BaseCommentsAdapter commentsAdapter;
    public static final String PADDING= "padding";

    /**
     * Fragment arguments are restored when the fragment is recreated, so the tab id outlives
     * configuration changes.
     */
    public static CommentCollectionFragment newInstance(String tabId) {
        Bundle varSaved = new Bundle();
        varSaved.putString("tabId", tabId);
        CommentCollectionFragment fragment = new CommentCollectionFragment();
        fragment.setArguments(varSaved);
        return fragment;
    }

    public void updateComments(List<Comment> comments) {
        if (commentsAdapter != null) {
            commentsAdapter.updateData(comments);
        }
    }

    public void refeshData() {
        if (commentsAdapter != null) {
            commentsAdapter.refreshData();
        }
    }

    /**
     * Can run before onCreateView; building the adapter here means onCreateView reuses this same
     * instance instead of replacing it and dropping the listener.
     */
    public void setListener(CommentInboxHandler.ReplyListener mListener) {
        if (commentsAdapter == null) {
            commentsAdapter = createAdapter();
        }
        commentsAdapter.setListener(mListener);
    }

    /**
     * Looks up the tab in LVATabUtilities.vidAppTabs by the stored id and hands it to a
     * CommentAdapter whose first argument is null.
     */
    private BaseCommentsAdapter createAdapter() {
        String tabId = getTabId();
        return new CommentAdapter(null, LVATabUtilities.vidAppTabs.get(tabId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_collection, container, false);

        rvComment = view.findViewById(R.id.list_item);
        rvComment.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        rvComment.setBackgroundColor(GetPropertiesApp.getColorScheme());

        rvComment.setVisibility(View.VISIBLE);
        // Reuses an adapter already made by setListener rather than making a second one.
        if (commentsAdapter == null) {
            commentsAdapter = createAdapter();
        }
        rvComment.setAdapter(commentsAdapter);
        // The same dp spacing on all four sides, with the list set to vertical.
        rvComment.addItemDecoration(new DividerItemDecoration(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS)
                , LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LinearLayoutManager.VERTICAL));

        // Starts with a bottom padding of the _56sdp dimension; callers can later change it
        // through updatePaddingBottomForInboxComment.
        updatePaddingBottomForInboxComment((int) rvComment.getResources().getDimension(R.dimen._56sdp));

        return view;
    }

    /**
     * Changes only the bottom padding and does nothing until onCreateView has set rvComment.
     */
    public void updatePaddingBottomForInboxComment(int padding ){
        if(rvComment != null){
            rvComment.setPadding(rvComment.getPaddingLeft(),rvComment.getPaddingTop(),rvComment.getPaddingRight(),padding);
        }
    }


}
