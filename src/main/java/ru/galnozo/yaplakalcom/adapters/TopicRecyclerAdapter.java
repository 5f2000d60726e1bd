/*
 * Builds a RecyclerView for a topic page from TopicData rows, whose data type doubles as the view
 * type. setTopic lays out the topic row, one row per attachment, and a comment header. Later
 * methods append or remove comment, advert, load-more, show-all and spacer rows after that header.
 * The header is the boundary: clearComment removes everything after it, and getTopicAttaches only
 * reads the rows before it. onCreateViewHolder picks a layout and holder per type, and
 * onBindViewHolder feeds each holder its model plus the listener given to the constructor.
 */
package ru.galnozo.yaplakalcom.adapters;

import android.text.TextUtils;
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
import ru.galnozo.yaplakalcom.adapters.viewHolders.ImagePostViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadMoreCommentViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadStartCommentViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.PostViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.VideoPostViewHolder;
import ru.galnozo.yaplakalcom.interfaces.LoadMoreComment;
import ru.galnozo.yaplakalcom.interfaces.base.DefoultClickListner;
import ru.galnozo.yaplakalcom.interfaces.base.MessageActionListener;
import ru.galnozo.yaplakalcom.interfaces.base.PostLikeListener;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.models.TopicData;

// Data types: 0 post, 1 photo, 2 video, 3 comment header, 4 comment,
// 5 advert, 6 loading, 7 empty, 8 show all comments
public class TopicRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Starts empty, so setTopic must be called before any method that expects a topic or header
     * row to exist.
     */
    private List<TopicData> data = new ArrayList<>();
    private MessageActionListener listener;
    private PostLikeListener postLikeListener;
    private DefoultClickListner defoultClickListner;
    private LoadMoreComment loadMoreComment;

    public TopicRecyclerAdapter(LoadMoreComment loadMoreComment, PostLikeListener postLikeListener, MessageActionListener listener, DefoultClickListner defoultClickListner) {
        this.loadMoreComment = loadMoreComment;
        this.postLikeListener = postLikeListener;
        this.listener = listener;
        this.defoultClickListner = defoultClickListner;
    }

    /**
     * A null list adds nothing. Each comment is wrapped in a TopicData before the last existing
     * TYPE_COMMENT row is looked up, scanning from the end.
     */
    public int addComments(List<Comment> comments) {
        int startPos = data.size();
        List<TopicData> ds = new ArrayList<>();
        if (comments != null)
            for (Comment comment : comments) {
                ds.add(new TopicData(comment));
            }
        TopicData lastCommentRow = null;

        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getDataType() == TopicData.TYPE_COMMENT) {
                lastCommentRow = data.get(i);
                break;
            }
        }

        // With no comment rows yet, the whole page is appended unfiltered.
        if (lastCommentRow == null) {
            data.addAll(ds);
            notifyItemRangeInserted(startPos, ds.size());
        } else {
            // When the last comment has a postId, only comments with a non-empty postId that
            // differs from it are kept. If the last comment's postId is empty, nothing is
            // appended. For example, with the last id 7 and incoming ids 7 and 8, only 8 is added.
            if (!TextUtils.isEmpty(lastCommentRow.getComment().getPostId())) {
                for (TopicData item : ds) {
                    if (item.getComment() != null && !TextUtils.isEmpty(item.getComment().getPostId()) && !item.getComment().getPostId().equals(lastCommentRow.getComment().getPostId())) {
                        data.add(item);
                    }
                }
            }

            // The count is measured from the list itself, so it matches however many rows passed
            // the filter, including zero.
            notifyItemRangeInserted(startPos, data.size() - startPos);
        }
        // This is the size before appending, which is the position of the first new row when any
        // were added.
        return startPos;
    }

    public void addEmpty() {
        data.add(new TopicData(TopicData.TYPE_EMPTY));
        notifyItemInserted(data.size() - 1);
    }

    public void addLoading() {
        data.add(new TopicData(TopicData.TYPE_LOAD_MORE));
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Replaces the comment section with a show-all row followed by the given comments. The list is
     * iterated directly, so it must not be null.
     */
    public void addMyComment(List<Comment> comments) {
        clearComment();
        data.add(new TopicData(TopicData.TYPE_LOAD_FIRST_COMMENT));
        List<TopicData> ds = new ArrayList<>();
        for (Comment comment : comments) {
            ds.add(new TopicData(comment));
        }
        data.addAll(ds);
        // The show-all row is announced with the comments.
        notifyItemRangeInserted(data.size() - ds.size() - 1, ds.size() + 1);

    }

    public void addShowAllComment() {
        data.add(new TopicData(TopicData.TYPE_LOAD_FIRST_COMMENT));
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Starting at 1 skips the topic row. Only the first TYPE_COMMENT row with a matching postId is
     * replaced, and it gets a fresh TopicData wrapper.
     */
    public void changeComment(Comment comment) {
        for (int i = 1; i < data.size(); i++) {
            if (data.get(i).getDataType() == TopicData.TYPE_COMMENT && data.get(i).getComment().getPostId().equals(comment.getPostId())) {
                data.remove(i);
                data.add(i, new TopicData(comment));
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * The size is captured before clearing because the removal notice needs the old count.
     */
    public void clearAll() {
        int size = data.size();
        data.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * pos becomes the index just after the comment header. Without a header, the method returns
     * and removes nothing.
     */
    public void clearComment() {
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDataType() == TopicData.TYPE_COMMENT_HEADER) {
                pos = i;
                pos++;
                break;
            }
        }
        if (pos == -1) return;

        int countRemove = 0;
        if (data.size() > pos) {
            // Removing from the end avoids shifting the indexes of rows still to be visited. The
            // topic, attachments and header stay in place.
            for (int i = data.size() - 1; i >= pos; i--) {
                data.remove(i);
                countRemove++;
            }

            notifyItemRangeRemoved(pos, countRemove);
        }
    }

    public Comment getComment(int pos) {
        // An out-of-range position is turned into null by the catch. Rows that carry no comment
        // also yield null through getComment.
        try {
            return data.get(pos).getComment();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the first row of any type whose comment has this postId, or -1. Rows with no comment
     * or a null postId are skipped.
     */
    public int getItemPos(Comment comment) {

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getComment() != null && data.get(i).getComment().getPostId() != null && data.get(i).getComment().getPostId().equals(comment.getPostId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // The stored data type is returned unchanged, so the TopicData type constants are also the
        // view type ids used in onCreateViewHolder.
        return data.get(position).getDataType();
    }

    /**
     * Collects getAttach from photo, video and advert rows that come before the comment header.
     * The topic row and every other type are skipped, and the scan stops at the header.
     */
    public ArrayList<PostAttach> getTopicAttaches() {
        ArrayList<PostAttach> attaches = new ArrayList<>();
        for (TopicData d : data) {
            if (d.getDataType() == TopicData.TYPE_COMMENT_HEADER) break;
            if (d.getDataType() == TopicData.TYPE_TOPIC) {
                continue;
            } else if (d.getDataType() != TopicData.TYPE_ADVERT && d.getDataType() != TopicData.TYPE_ATTACH_VIDEO && d.getDataType() != TopicData.TYPE_ATTACH_PHOTO) {
                continue;
            }
            attaches.add(d.getAttach());

        }
        return attaches;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The comment header and spacer rows bind nothing. Header rows fall through the switch,
        // and TYPE_EMPTY breaks right away.
        switch (getItemViewType(position)) {
            case TopicData.TYPE_TOPIC: {
                ((PostViewHolder) holder).bind(data.get(position).getTopic(), postLikeListener);
                break;
            }
            case TopicData.TYPE_LOAD_MORE: {
                ((LoadMoreCommentViewHolder) holder).bind(loadMoreComment);
                break;
            }
            case TopicData.TYPE_COMMENT: {
                ((CommentViewHolder) holder).bind(data.get(position).getComment(), listener);
                break;
            }
            case TopicData.TYPE_LOAD_FIRST_COMMENT: {
                ((LoadStartCommentViewHolder) holder).bind(listener);
                break;
            }
            case TopicData.TYPE_ATTACH_VIDEO: {
                ((VideoPostViewHolder) holder).bind(data.get(position).getAttach(), defoultClickListner);
                break;
            }
            case TopicData.TYPE_ADVERT: {
                // An advert row is bound only when it carries a comment. Otherwise the recycled
                // holder keeps whatever it showed before.
                if (data.get(position).getComment() != null) {
                    ((AdvertViewHolder) holder).bind(data.get(position).getComment());
                }
                break;
            }
            case TopicData.TYPE_ATTACH_PHOTO: {
                ((ImagePostViewHolder) holder).bind(data.get(position).getAttach(), defoultClickListner);
                break;
            }
            case TopicData.TYPE_EMPTY:
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TopicData.TYPE_TOPIC: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
                return new PostViewHolder(v);
            }
            case TopicData.TYPE_COMMENT: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
                return new CommentViewHolder(v);
            }
            case TopicData.TYPE_LOAD_MORE: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_comment_item, parent, false);
                return new LoadMoreCommentViewHolder(v);
            }
            case TopicData.TYPE_LOAD_FIRST_COMMENT: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_comment_start, parent, false);
                return new LoadStartCommentViewHolder(v);
            }
            case TopicData.TYPE_ATTACH_PHOTO: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attach_image_item, parent, false);
                return new ImagePostViewHolder(v);
            }
            case TopicData.TYPE_ATTACH_VIDEO: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attach_video_item, parent, false);
                return new VideoPostViewHolder(v);
            }
            // The header uses a fixed layout with a holder that binds no data.
            case TopicData.TYPE_COMMENT_HEADER: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_header, parent, false);
                return new EmptyViewHolder(v);
            }
            case TopicData.TYPE_ADVERT: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_view_item, parent, false);
                return new AdvertViewHolder(v);
            }
            // The spacer is a plain view 10 pixels high across the full width, built without a
            // layout file.
            case TopicData.TYPE_EMPTY: {
                v = new View(parent.getContext());
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                return new EmptyViewHolder(v);
            }
        }


        return null;
    }

    public void removeItem(int pos) {
        // Only the upper bound is checked, so a negative position is not guarded against here.
        if (pos < data.size()) {
            data.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void removeLoading() {
        // Removes only the first load-more row found, scanning from the top.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDataType() == TopicData.TYPE_LOAD_MORE) {
                data.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Rebuilds the list from scratch as the topic row, one row per attachment (none when getAttach
     * is null), and the comment header. The new rows are then announced as a single insertion
     * starting at 0.
     */
    public void setTopic(Topic topic) {
        data.clear();
        data.add(new TopicData(topic));
        if (topic.getAttach() != null) {
            for (PostAttach a : topic.getAttach()) {
                data.add(new TopicData(a));
            }
        }
        data.add(new TopicData(TopicData.TYPE_COMMENT_HEADER));
        notifyItemRangeInserted(0, data.size());
    }
}
