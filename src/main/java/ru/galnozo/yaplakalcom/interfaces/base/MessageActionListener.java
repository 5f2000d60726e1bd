/*
 * Callbacks for actions on one comment, plus loadFirstComments, which LoadStartCommentViewHolder
 * calls on tap.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

import ru.galnozo.yaplakalcom.models.Comment;

public interface MessageActionListener {
    void answer(Comment comment);

    void delete(Comment comment);

    void edit(Comment comment);

    void loadFirstComments();
}
