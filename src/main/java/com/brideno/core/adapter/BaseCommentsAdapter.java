/*
 * Shows comments and their replies as one flat list in a RecyclerView, and subclasses only choose
 * the layouts for root and reply rows. Incoming comments go through initCommentData. It keeps the
 * raw list in storeComments, then either replaces the display rows with a single error row or
 * flattens each comment followed by its responses. getItemViewType maps each row to one of four
 * view types, onCreateViewHolder builds the matching holder, and bind fills it. A null list at
 * construction shows one loading row until updateData supplies data.
 */
package com.brideno.core.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.Comment;
import com.brideno.core.api.modules.response.ErrorComment;
import com.brideno.core.api.modules.response.LoadingCommentItem;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tab.module.CommentInboxHandler;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseCommentsAdapter extends RecyclerView.Adapter<BaseCommentsAdapter.ViewHolder> {
    public static final int COMMENT_TYPE = 10001;
    public static final int RESPONSE_TYPE = 10002;
    public static final int COMMENT_ERROR = 10003;
    public static final int COMMENT_LOADING = 10004;
    /**
     * Display rows in order: each root comment followed by its replies, or else a single error or
     * loading placeholder.
     */
    protected List<CommentItem> comments;
    /**
     * The last list passed to initCommentData, kept so refreshData can rebuild the rows from it.
     */
    protected List<Comment> storeComments;
    /**
     * Static, so it is shared by every instance and overwritten by each constructor; holders read
     * it when they are created.
     */
    private static int textColor;
    private CommentInboxHandler.ReplyListener listener;
    private IItem item;

    /**
     * Rebuilds all rows and redraws the whole list rather than animating single changes.
     */
    public void updateData(List<Comment> comments) {
        initCommentData(comments);
        notifyDataSetChanged();
    }

    public void refreshData() {
        // Before any data arrives (the loading state) storeComments is null, so there is nothing
        // to rebuild.
        if (storeComments != null) {
            updateData(storeComments);
        }
    }

    public BaseCommentsAdapter(List<Comment> comments, IItem item) {
        if (comments == null) {
            this.comments = new ArrayList<>();
            this.comments.add(new LoadingCommentItem());
        } else {
            initCommentData(comments);
        }
        textColor = GetPropertiesApp.getTextNormal();
        this.item = item;
    }

    private void initCommentData(List<Comment> comments) {
        storeComments = comments;
        // A null or empty list, or a signed-out user, collapses the rows to one error row;
        // onCreateViewHolder later picks that row's message from the sign-in state.
        if (!isCheckValidComment(comments)) {
            if (this.comments == null)
                this.comments = new ArrayList<>();
            else {
                this.comments.clear();
            }
            this.comments.add(new ErrorComment());
        } else
            initData(comments);
    }

    private void initData(List<Comment> comments) {
        if (LVATabUtilities.getDataSource().equals("Kajabi")) {
            // Collections.reverse reorders the passed list itself, not a copy, and that list is
            // also the one held in storeComments.
            Collections.reverse(comments);
        }
        expand(comments);
    }

    public void setListener(CommentInboxHandler.ReplyListener listener) {
        this.listener = listener;
    }

    private boolean isCheckValidComment(List<Comment> comments) {
        if (comments != null && comments.size() > 0 && Utilities.userIsSignedIn())
            return true;
        else
            return false;
    }

    /**
     * Inserts at row 0 and notifies only that row. storeComments is not changed, so a later
     * refreshData rebuilds the rows without this item.
     */
    public void addItemAtFirst(Comment item) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(0, item);
        notifyItemInserted(0);
    }

    private void expand(List<Comment> cs) {
        if (comments == null)
            comments = new ArrayList<>();
        else
            comments.clear();

        // For example, A with replies a1 and a2, then B with none, gives the rows A, a1, a2, B.
        for (Comment c : cs) {
            comments.add(c);
            comments.addAll(c.getResponses());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Both branches inflate the same layout and differ only in the message. A signed-in user
        // reaches this row only through a null or empty list, so the message invites the first
        // comment; a signed-out user is asked to sign in.
        if (viewType == COMMENT_ERROR) {
            String message;
            int marginTop = 0;
            if (Utilities.userIsSignedIn()) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                message = itemView.getResources().getString(R.string.the_first_person_comment);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_error_comment, parent, false);
                message = itemView.getResources().getString(R.string.sign_in_before_read_comment);
            }
            return new ErrorViewHolder(itemView, message, marginTop);
        } else if (viewType == COMMENT_LOADING) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_comment, parent, false);
            return new LoadingViewHolder(itemView);
        } else {
            // Any type that is not error, loading or COMMENT_TYPE gets the reply layout.
            if (COMMENT_TYPE == viewType) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(getRootCommentLayout(), parent, false);
                return new CommentViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(getReplyCommentLayout(), parent, false);
                return new RespondViewHolder(itemView);
            }
        }
    }

    @LayoutRes
    protected abstract int getReplyCommentLayout();

    @LayoutRes
    protected abstract int getRootCommentLayout();

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        CommentItem item = comments.get(position);
        if (item.isErrorItem()) {
            return COMMENT_ERROR;
        } else if (item.isLoadingItem()) {
            return COMMENT_LOADING;
        } else {
            // Replies added by expand report isResponses, so in A, a1, a2 only A gets
            // COMMENT_TYPE.
            return item.isResponses() ? RESPONSE_TYPE : COMMENT_TYPE;
        }
    }

    /**
     * Base holder for every row: it looks up the comment views once and handles taps on the reply
     * button.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView labelName;
        TextView labelContent;
        RoundedImageView ivAvatar;
        TextView replayComment;
        TextView dataComment;

        // Used by holders that do not show a comment and so skip the comment views setup
        public ViewHolder(View itemView, boolean plain) {
            super(itemView);
        }

        /**
         * The layout must contain all five ids; ivAvatar and the other views are used right away,
         * so a missing id throws here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.labelName);
            labelContent = itemView.findViewById(R.id.labelContent);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ivAvatar.setOval(true);
            dataComment = itemView.findViewById(R.id.date_comment);
            FontHandler.setupFont(dataComment, 15);
            dataComment.setTextColor(textColor);

            FontHandler.setupFont(labelName, 7);
            labelName.setTextColor(textColor);
            labelContent.setTextColor(textColor);
            FontHandler.setupFont(labelContent, 15);
            replayComment = itemView.findViewById(R.id.reply_comment);
            FontHandler.setupFont(replayComment, 15);
            replayComment.setTextColor(textColor);
            // Kajabi comments are not handled in the app; point the user to the website instead
            if (LVATabUtilities.getDataSource().equals("Kajabi")) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sorry)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pls_use_the_website)))
                                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                });

            }
        }

        public void bind(CommentItem item) {
            // An empty name or text leaves whatever a recycled view already showed.
            if (!TextUtils.isEmpty(item.getName()))
                labelName.setText(item.getName());
            if (!TextUtils.isEmpty(item.getTextComment()))
                labelContent.setText(item.getTextComment().trim());
            if (!TextUtils.isEmpty(item.getUrlThumbnail()))
                Glide.with(ivAvatar.getContext()).load(item.getUrlThumbnail()).placeholder(R.drawable.ic_avt_default).error(R.drawable.ic_avt_default).into(ivAvatar);
            else
                ivAvatar.setImageDrawable(LVATabUtilities.context.getDrawable(R.drawable.ic_avt_default));
            // The reply button appears only on root comments, and only when the adapter's item is
            // non-null and allows writing comments.
            if (!item.isResponses() && (BaseCommentsAdapter.this.item != null && BaseCommentsAdapter.this.item.canWriteComments())) {
                replayComment.setVisibility(View.VISIBLE);
                replayComment.setOnClickListener(this);
            } else {
                replayComment.setVisibility(View.GONE);
            }
            dataComment.setText(item.getDateTextComment());

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.reply_comment) {
                // getAdapterPosition returns -1 while the row has no position, and the range check
                // rejects that.
                int position = getAdapterPosition();
                if (position >= 0 && position < comments.size()) {
                    CommentItem comment = comments.get(position);
                    // Without a listener, a tap on reply does nothing.
                    if (listener != null)
                        listener.onReplyListener(comment);
                }
            }
        }
    }

    public class CommentViewHolder extends ViewHolder {

        public CommentViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RespondViewHolder extends ViewHolder {

        public RespondViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ErrorViewHolder extends ViewHolder {
        TextView textView;
        ImageView imageView;
        View content;

        public ErrorViewHolder(View v, String s, int marginTop) {
            // The plain constructor leaves the comment view fields null, which is why bind below
            // is overridden to do nothing.
            super(v, true);
            textView = v.findViewById(R.id.text);
            textView.setText(s);
            imageView = v.findViewById(R.id.image);
            imageView.setColorFilter(v.getResources().getColor(R.color.color_divider));
            FontHandler.setupFont(textView, 15);
            content = v.findViewById(R.id.content);
            // marginTop is applied as top padding on the content view, not as a margin.
            content.setPadding(0, marginTop, 0, 0);
        }

        public void bind(CommentItem item) {

        }
    }

    public class LoadingViewHolder extends ViewHolder {
        TextView textView;

        public LoadingViewHolder(View v) {
            // Like the error holder, it skips the comment views, so its bind must stay empty.
            super(v, true);
            textView = v.findViewById(R.id.text);
            FontHandler.setupFont(textView, 15);
        }

        public void bind(CommentItem item) {

        }
    }
}
