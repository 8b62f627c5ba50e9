/*
 * EventBus payload telling the friend list that a friend was saved, deleted or added.
 */
package com.talvedex.ring.event;

import com.talvedex.ring.bean.Friend;

public class EventFriend {

    public enum Type{
        SAVE, DELETE, ADD
    }
    public Type type;
    public Friend friend;

    public EventFriend(Type type, Friend friend){
        this.type = type;
        this.friend = friend;
    }
}
