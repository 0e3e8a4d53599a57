package com.soltelor.milemex.event;

/**
 * A click in a feed's comment list: the comment's position and the action, 1 = reply.
 */
public class FeedCommentItemClickEvent {
    private final int position;
    private final int type;

    public FeedCommentItemClickEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
