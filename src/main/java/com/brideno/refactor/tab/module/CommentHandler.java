/*
 * Connects the comment tab of a tabbed details screen to a comment repository and an on-screen
 * comment inbox. The constructor creates the repository with this object as its view, requests the
 * item's comments at once, and registers a tab listener that shows or hides the inbox. The
 * repository reports back through onComments, onPutComment and onPutFailComment, which refresh the
 * special tab's label with the total count and forward the data to the CommentCallbackHandler.
 * Posting, closing a reply and starting a reply all change the inbox, after which the list's
 * bottom padding is recomputed from the inbox height. The owner must call onDestroyView so the
 * repository is disposed.
 */
package com.brideno.refactor.tab.module;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.refactor.tab.presenter.CommentRepository;
import com.brideno.refactor.tab.presenter.CommentRepositoryImpl;

public class CommentHandler implements CommentRepository.View, View.OnClickListener, CommentInboxHandler.ReplyListener {

    private CommentInboxHandler commentInboxHandler;
    private CommentRepository commentRepository;
    private CommentCallbackHandler commentCallbackHandler;
    private LVATabLayout tabLayout;

    public CommentHandler(View view, IItem item, LVATabLayout tabLayout, CommentCallbackHandler commentCallbackHandler) {
        this.commentCallbackHandler = commentCallbackHandler;
        this.tabLayout = tabLayout;

        // The repository gets this object as its view, so later results arrive in the onComments,
        // onPutComment and onPutFailComment methods below.
        commentRepository = new CommentRepositoryImpl(this);
        commentInboxHandler = new CommentInboxHandler(view, this, item);
        if (commentRepository != null) {
            commentRepository.getComments(item.getItemId());
        }
        // Selecting the special tab shows the inbox and pads the list by the inbox height.
        // Selecting any other tab hides the inbox and resets that padding to 0.
        tabLayout.setSpecialTabListener(new LVATabLayout.SpecialTabListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (commentInboxHandler != null) {
                    if (tab.getPosition() == tabLayout.getPositionSpecialTab()) {
                        commentInboxHandler.displayCommentInbox();
                        updatePaddingBottomForCommentTab();
                    } else {
                        commentInboxHandler.hideCommentInbox();
                        if (commentCallbackHandler != null) {
                            commentCallbackHandler.onRevertPaddingBottomForListComment(0);
                        }
                    }
                }
            }

            @Override
            public void onTabSpecialSelected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onComments(@NonNull final CommentsRepository commentsRepository) {
        // The label gets the total in brackets, so with label L and 12 comments the tab reads "L
        // (12)".
        String commentsTabText = String.format("%s (%s)", Utilities.getVideoDetailsScreenCommentsLabel(), String.valueOf(commentsRepository.getTotalComments()));
        TabLayout.Tab tabComments = tabLayout.getTabAt(tabLayout.getPositionSpecialTab());
        if (tabComments != null) {
            tabComments.setText(commentsTabText);
        }
        if (commentCallbackHandler != null) {
            // The special tab's position is passed along so the receiver knows which page the
            // comment data belongs to.
            commentCallbackHandler.onUpdateComments(commentsRepository, tabLayout.getPositionSpecialTab());
        }
    }

    @Override
    public void onPutComment(@NonNull final CommentsRepository commentsRepository) {
        if (commentInboxHandler != null) {
            commentInboxHandler.hideProgressBar();
        }

        if (tabLayout != null)
        {
            TabLayout.Tab mTabList = tabLayout.getTabAt(tabLayout.getPositionSpecialTab());

            String formattedString = String.format("%s (%s)", Utilities.getVideoDetailsScreenCommentsLabel(),
                    String.valueOf(commentsRepository.getTotalComments()));

            if (mTabList != null) {
                mTabList.setText(formattedString);
            }
        }

        if (commentCallbackHandler != null) {
            commentCallbackHandler.onUpdateComments(commentsRepository, tabLayout.getPositionSpecialTab());
        }
    }

    @Override
    public void onPutFailComment() {
        if (commentInboxHandler != null) {
            commentInboxHandler.hideProgressBar();
        }
        try {
            new AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.error)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.something_wrong_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } catch (Exception e) {
            // Any exception thrown while building or showing the dialog is printed instead of
            // being passed on.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A post is sent only when a connection is reported. The progress bar is shown after the
        // request is issued, and the padding is then recomputed from the inbox's current height.
        if (id == R.id.tvPost) {
            if (LVATabUtilities.isConnected()) {
                if (commentRepository != null && commentInboxHandler != null) {
                    commentRepository.putComments(commentInboxHandler.getCommentBody());
                    if (commentInboxHandler != null) {
                        commentInboxHandler.displayProgressBar();
                        updatePaddingBottomForCommentTab();
                    }
                }
            } else {
                try {
                    // When offline, a dialog explains there is no connection and nothing is sent.
                    new android.app.AlertDialog.Builder(LVATabUtilities.mainActivity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                            .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                            .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The keyboard is hidden after both the online and the offline branch.
            LVATabUtilities.hideSoftKeyboard(v);
        } else if (id == R.id.close_reply) {
            if (commentInboxHandler != null) {
                commentInboxHandler.hideReplyComment();
                updatePaddingBottomForCommentTab();
            }
        }
    }

    /**
     * Releases the repository. This must be called when the view is torn down.
     */
    public void onDestroyView() {
        if (commentRepository != null) {
            commentRepository.dispose();
        }
    }

    /**
     * Tells the callback how tall the inbox is so the comment list's bottom padding matches it. It
     * dereferences commentInboxHandler, so every caller checks that field first.
     */
    private void updatePaddingBottomForCommentTab() {
        if (commentCallbackHandler != null) {
            commentCallbackHandler.onUpdatePaddingBottomForListComment(commentInboxHandler.getHeightInbox());
        }
    }

    @Override
    public void onReplyListener(CommentItem commentItem) {
        if (commentItem != null) {
            if (commentInboxHandler != null) {
                commentInboxHandler.displayReplyComment(commentItem);
                updatePaddingBottomForCommentTab();
            }
        }
    }
}
