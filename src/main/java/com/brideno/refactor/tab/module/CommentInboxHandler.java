/*
 * Drives the comment input bar under an item: it enables the post action only for non-blank text,
 * turns the keyboard's Send key into a post click, tracks an optional reply target and builds the
 * request body from the item and the stored user details. The caller's click listener does the
 * posting. It should read getCommentBody before calling displayProgressBar, because that call
 * clears the text and the reply target. If the item is null or cannot take comments, no views are
 * bound. In that case getText returns an empty string and getHeightInbox returns 0.
 */
package com.brideno.refactor.tab.module;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.adapter.CommentItem;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.font.FontHandler;

public class CommentInboxHandler {

    /**
     * Implemented by callers that react when a comment is chosen as a reply target.
     */
    public interface ReplyListener {

        void onReplyListener(CommentItem commentItem);
    }

    private View contentView;
    private View contentReplyView;
    private TextView post;
    private EditText editText;
    private ProgressBar progressBar;
    /**
     * -1 means a top-level comment, and getCommentBody adds a parent id only when this value is
     * positive.
     */
    private int sourceParentCommentId = -1;

    private IItem item;

    private static final String formatReplyFrom = "Replying to %s's comment";

    public CommentInboxHandler(View view, View.OnClickListener onClickListener, IItem item) {
        this.item = item;
        if (item == null || !item.canWriteComments()) {
            return;
        }
        contentView = view.findViewById(R.id.containerComment);
        post = view.findViewById(R.id.tvPost);
        // Highlight colour at half opacity
        post.setTextColor(0x80000000 | (GetPropertiesApp.getHighlightHEX() & 0x00FFFFFF));
        editText = view.findViewById(R.id.txtComment);
        editText.setTextColor(GetPropertiesApp.getTextNormal());
        editText.setImeActionLabel("Send", EditorInfo.IME_ACTION_DONE);
        FontHandler.setupFont(editText, 15);
        post.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trim check keeps the post action disabled for whitespace-only text such as "
                // ".
                if (s != null && s.length() > 0 && s.toString().trim().length() > 0) {
                    post.setEnabled(true);
                } else {
                    post.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Send key in every branch, so the default editor
                // action never runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!LVATabUtilities.isConnected()) {
                        new AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                                .setTitle(LVATabUtilities.mainActivity.getString(R.string.error))
                                .setMessage(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again))
                                .setNegativeButton(LVATabUtilities.mainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                        return true;
                    } else if (TextUtils.isEmpty(editText.getText().toString().trim())) { //if text comment empty. don't send api
                        editText.setText("");
                        LVATabUtilities.hideKeyboard();
                        return true;
                    }
                    // Sending goes through the post view's click, so the keyboard path and the
                    // button path share the caller's listener.
                    post.performClick();

                    return true;
                }
                return false;
            }
        });
        // Inboxes for this data source start hidden, although displayCommentInbox can show them
        // again.
        if (LVATabUtilities.getDataSource().equals("Kajabi")) {
            hideCommentInbox();
        }
        // The same listener also receives clicks from the close-reply view, so it must tell the
        // two views apart.
        post.setOnClickListener(onClickListener);
        progressBar = view.findViewById(com.facebook.R.id.progress_bar);
        // Both setup calls rely on contentView, post and editText already being bound above.
        setupComment();
        setupReplyComment(view, onClickListener);
    }

    /**
     * Clearing the text here also disables post through the text watcher and drops any reply
     * target.
     */
    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        post.setVisibility(View.GONE);
        editText.setText("");
        hideReplyComment();
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        post.setVisibility(View.VISIBLE);
    }

    /**
     * Only the close view is wired here. The reply banner's text is filled later by
     * displayReplyComment.
     */
    private void setupReplyComment(View view, View.OnClickListener onClickListener) {
        contentReplyView = (view.findViewById(R.id.reply_comment));
        ImageView closeReplyView = view.findViewById(R.id.close_reply);
        closeReplyView.setOnClickListener(onClickListener);
    }

    public void displayReplyComment(CommentItem commentItem) {
        // The id is stored even when the banner view is missing, so the next body is still sent as
        // a reply.
        sourceParentCommentId = commentItem.getSourceCommentId();
        if (contentReplyView != null) {
            contentReplyView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) contentReplyView.findViewById(R.id.reply_from);
            if (textView != null) {
                textView.setText(String.format(formatReplyFrom, commentItem.getName()));
            }
        }
    }

    public void hideReplyComment() {
        if (contentReplyView != null) {
            contentReplyView.setVisibility(View.GONE);
        }
        // Resetting to -1 makes the next comment top-level again.
        sourceParentCommentId = -1;
    }

    private void setupComment() {
        contentView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        FontHandler.setupFont(post, 8);
        post.setImeActionLabel("Send", EditorInfo.IME_ACTION_DONE);
        // Signed-out users see a sign-in hint and cannot type.
        if (Utilities.userIsSignedIn()) {
            editText.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.write_a_comment)));
            editText.setEnabled(true);
        } else {
            editText.setHint(LVATabUtilities.getLocalizedString(post.getResources().getString(R.string.sign_in_to_comment)));
            editText.setEnabled(false);
        }
    }

    public void hideCommentInbox() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void displayCommentInbox() {
        // Re-checking canWriteComments keeps the inbox hidden for items that cannot take comments.
        if (contentView != null && item != null && item.canWriteComments()) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public String getText() {
        return editText != null ? editText.getText().toString() : "";
    }

    /**
     * Returns null when no item was given. The comment text is read live from the field, and a
     * parent id is set only while a reply target is active.
     */
    public CommentBody getCommentBody() {
        if (item != null) {
            CommentBody commentBody = new CommentBody();
            commentBody.setCustomerName(SharedPreferences.getUserName(LVATabUtilities.context));
            commentBody.setCustomerId(Utilities.getExternalCustomerID());
            commentBody.setItemType(item.getType());
            commentBody.setItemId(item.getItemId());
            commentBody.setComment(getText());
            commentBody.setSourceItemId(item.getSourceId());
            commentBody.setDataSource(item.getDataSource());
            commentBody.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
            commentBody.setEmail(Utilities.getCustomerEmail());
            if (sourceParentCommentId > 0) {
                commentBody.setSourceParentCommentId(String.valueOf(sourceParentCommentId));
            }
            return commentBody;
        }
        return null;
    }

    /**
     * Returns only the 56sdp dimension while the reply banner is hidden, and adds 40sdp while it
     * is shown. It returns 0 when the views were never bound.
     */
    public int getHeightInbox() {
        if (contentReplyView == null) {
            return 0;
        }
        int heightReplyView = (int) contentReplyView.getResources().getDimension(R.dimen._56sdp);
        if (contentReplyView != null && contentReplyView.getVisibility() == View.GONE) {
            return heightReplyView;
        }
        return (int) (heightReplyView + LVATabUtilities.context.getResources().getDimension(R.dimen._40sdp));
    }
}
