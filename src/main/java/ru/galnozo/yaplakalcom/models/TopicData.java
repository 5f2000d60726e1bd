/*
 * Wraps one row of a topic view: the topic itself, one attachment, one comment, or a row with no
 * payload. Each row carries an int type code chosen when it is built. Callers read the code
 * through getDataType and fetch the matching payload. The getters for the other payloads return
 * null.
 */
package ru.galnozo.yaplakalcom.models;

public class TopicData {
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_ATTACH_PHOTO = 1;
    public static final int TYPE_ATTACH_VIDEO = 2;
    public static final int TYPE_COMMENT_HEADER = 3;
    public static final int TYPE_COMMENT = 4;
    public static final int TYPE_ADVERT = 5;
    public static final int TYPE_LOAD_MORE = 6;
    public static final int TYPE_EMPTY = 7;
    public static final int TYPE_LOAD_FIRST_COMMENT = 8;

    private Topic topic;
    private Comment comment;
    private PostAttach attach;
    private int dataType;

    public TopicData(Topic topic) {
        this.topic = topic;
        dataType = TYPE_TOPIC;
    }

    /**
     * An attachment with a non-null advert becomes TYPE_ADVERT. Otherwise a type containing
     * "image" (say "image/jpeg") gives a photo row, and any other type gives a video row.
     */
    public TopicData(PostAttach attach) {
        this.attach = attach;
        if (attach.getAdvert()!=null) {
            dataType = TYPE_ADVERT;
        } else {
            dataType = (attach.getType().contains("image")) ? TYPE_ATTACH_PHOTO : TYPE_ATTACH_VIDEO;
        }
    }

    public TopicData(Comment comment) {
        this.comment = comment;
        // TYPE_ADVERT can come from an attachment or a comment, so code reading an advert row must
        // check which getter is non-null.
        dataType = (comment.getAdvert()!=null)? TYPE_ADVERT : TYPE_COMMENT;
    }

    /**
     * Used for marker rows such as load-more or empty. All three payload getters return null for
     * these.
     */
    public TopicData(int dataType) {
        this.dataType = dataType;
    }

    public Topic getTopic() {
        return topic;
    }

    public Comment getComment() {
        return comment;
    }

    public PostAttach getAttach() {
        return attach;
    }

    public int getDataType() {
        return dataType;
    }
}
