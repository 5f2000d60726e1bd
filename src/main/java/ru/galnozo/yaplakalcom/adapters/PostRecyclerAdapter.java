/*
 * Shows one post and its comments as a flat RecyclerView list of Objects. Index 0 holds the Topic,
 * and later rows hold Comment entries (plain or advert), a shared EmptyObject spacer, and a null
 * "load more" footer. getItemViewType tells these apart by null, by position, by type, and by
 * whether a Comment carries an advert, in that order. Mutators edit the list and send the matching
 * notify call themselves. Several methods cast rows directly to Comment, so they depend on only
 * Comments, the spacer and the footer following the post.
 */
package ru.galnozo.yaplakalcom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.viewHolders.AdvertViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.CommentViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.EmptyViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadMoreCommentViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.PostViewHolder;
import ru.galnozo.yaplakalcom.interfaces.LoadMoreComment;
import ru.galnozo.yaplakalcom.interfaces.base.MessageActionListener;
import ru.galnozo.yaplakalcom.interfaces.base.PostLikeListener;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.models.EmptyObject;
import ru.galnozo.yaplakalcom.models.Topic;

@Deprecated
public class PostRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Index 0 must be the Topic for getItemViewType and updatePost to work. null marks the footer
     * and emptyObject marks the spacer.
     */
    private List<Object> data;

    private final int VIEW_TYPE_POST = 0;
    private final int VIEW_TYPE_COMMENT = 1;
    private final int VIEW_TYPE_LOADING = 2;
    private final int VIEW_TYPE_ADVERT = 3;
    private final int VIEW_TYPE_EMPTY = 4;
    private final int VIEW_TYPE_ATTACH_PHOTO = 5;
    private final int VIEW_TYPE_ATTACH_VIDEO = 6;
    private final int VIEW_TYPE_COMMENT_HEADER = 7;

    private boolean isLoading;

    private MessageActionListener listner;
    private LoadMoreComment loadMoreComment;

    /**
     * One spacer instance is reused by addEmpty and removeEmpty, which find it by identity in the
     * list.
     */
    EmptyObject emptyObject;

    public PostRecyclerAdapter(LoadMoreComment loadMoreComment, MessageActionListener listner) {
        this.loadMoreComment = loadMoreComment;
        this.listner = listner;
        data = new ArrayList<>();
        emptyObject = new EmptyObject(true);


    }

    /**
     * Drops incoming comments that share the postId of the current last row, so a page that
     * repeats the last comment does not duplicate it. For example, if the last row has id 7 and
     * ids 7 and 8 arrive, only 8 is appended. With 2 or fewer rows, everything is accepted. The
     * returned old size is the position of the first appended row.
     */
    public int addComments(List<Comment> comments) {
        int viewPos = data.size();
        List<Comment> allowedComment = new ArrayList<>();
        if (data.size() > 2) {
            // The last row is cast to Comment, so this path needs a Comment there, not the footer
            // or the spacer.
            Comment lastComment = (Comment) data.get(data.size() - 1);
            for (Comment comment : comments) {
                if (!lastComment.getPostId().equals(comment.getPostId()))
                    allowedComment.add(comment);
            }
        } else allowedComment.addAll(comments);


        data.addAll(allowedComment);
        notifyItemRangeInserted(viewPos, allowedComment.size());
        return viewPos;
    }

    /**
     * Each call appends the same shared spacer object again.
     */
    public void addEmpty() {
        data.add(emptyObject);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Only one null footer is allowed, which is checked before adding.
     */
    public void addFooter() {
        if (!data.contains(null)) {
            data.add(null);
            notifyItemInserted(data.size() - 1);
        }
    }

    /**
     * Wipes any earlier rows so the post always ends up at index 0. Only the insertion at 0 is
     * announced.
     */
    public void addPost(Topic post) {
        data.clear();
        data.add(0, post);
        notifyItemInserted(0);
    }

    public void changeComment(Comment comment) {
        // The loop starts at 1 to skip the post. It skips the null footer, the spacer and advert
        // rows, and replaces only the first comment with a matching postId.
        for (int i = 1; i < data.size(); i++) {
            if (data.get(i) instanceof Comment && ((Comment) data.get(i)).getAdvert() == null && ((Comment) data.get(i)).getPostId().equals(comment.getPostId())) {
                data.remove(i);
                data.add(i, comment);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps only index 0, the post, and removes everything after it one row at a time.
     */
    public void clearComments() {
        while (data.size() > 1)
            data.remove(1);
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when no plain comment has this id. getComment maps that -1 to null. The footer
     * and the spacer are skipped.
     */
    public int findItem(String id) {
        for (int i = 1; i < data.size(); i++) {
            if (data.get(i) instanceof Comment && ((Comment) data.get(i)).getAdvert() == null && ((Comment) data.get(i)).getPostId().equals(id))
                return i;
        }
        return -1;
    }

    public Comment getComment(int pos) {
        // Position -1, as returned by findItem, and positions past the end both give null. Any
        // other position is cast to Comment.
        if (pos != -1 && pos < data.size())
            return (Comment) data.get(pos);
        else return null;
    }

    @Override
    public int getItemCount() {
        if (data == null) return 0;
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (data == null) return VIEW_TYPE_LOADING;
        // The checks run in this order because a null footer must be caught before any cast.
        // Position 0 is taken as the post without checking its type.
        if (data.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else if (position == 0) {
            return VIEW_TYPE_POST;
        } else if (data.get(position) instanceof EmptyObject) {
            return VIEW_TYPE_EMPTY;
        } else if (((Comment) data.get(position)).getAdvert() != null) {
            return VIEW_TYPE_ADVERT;
        } else {
            return VIEW_TYPE_COMMENT;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_POST) {
            ((PostViewHolder) holder).bind((Topic) data.get(position), new PostLikeListener() {
                @Override
                public void postLike() {

                }
            });
        }

        if (viewType == VIEW_TYPE_COMMENT) {
            ((CommentViewHolder) holder).bind(((Comment) data.get(position)), listner);
        }

        if (viewType == VIEW_TYPE_ADVERT) {
            ((AdvertViewHolder) holder).bind(((Comment) data.get(position)));
        }

        // The null footer row is bound to loadMoreComment so that tapping it can ask for more
        // comments.
        if (viewType == VIEW_TYPE_LOADING) {
            ((LoadMoreCommentViewHolder) holder).bind(loadMoreComment);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_POST) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
            return new PostViewHolder(v);
        }
        if (viewType == VIEW_TYPE_COMMENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
            return new CommentViewHolder(v);
        }
        if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_comment_item, parent, false);
            return new LoadMoreCommentViewHolder(v);
        }

        if (viewType == VIEW_TYPE_ADVERT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_view_item, parent, false);
            return new AdvertViewHolder(v);
        }
        if (viewType == VIEW_TYPE_EMPTY) {
            // The spacer is a plain view 10 pixels high across the full width, with no layout
            // file.
            View v = new View(parent.getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
            return new EmptyViewHolder(v);
        }
        return null;
    }

    public void removeEmpty() {
        if (data.contains(emptyObject)) {
            // The position is read before removal so the exact removed row can be announced.
            int pos = data.indexOf(emptyObject);
            data.remove(emptyObject);
            if (pos != -1) {
                notifyItemRemoved(pos);
            } else notifyDataSetChanged();
        }
    }

    public void removeFooter() {
        // This removes the last row, which is where addFooter places the null.
        if (data.contains(null)) {
            data.remove(data.size() - 1);
            notifyItemRemoved(data.size());
        }
    }

    public void removeItem(int pos) {
        // Only the upper bound is checked here, so callers must pass a non-negative position.
        if (pos < data.size()) {
            data.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * The flag is only stored here and read back through isLoading(). Nothing else in this class
     * changes it.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void updateAllField() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the row at index 0, so a post must already be present there.
     */
    public void updatePost(Topic topic) {
        data.remove(0);
        data.add(0, topic);
        notifyItemChanged(0);
    }
}
