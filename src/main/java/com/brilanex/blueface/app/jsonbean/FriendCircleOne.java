/*
 * Holder for one post with its author, text, photos, comments and likes. Only liked has a setter,
 * so the like state can change locally while everything else stays as received.
 */
package com.brilanex.blueface.app.jsonbean;

/**
 * 一条动态（朋友圈）
 */
public class FriendCircleOne {
    private String id;
    private UserBaseInfo userBaseInfo;
    private String msg;
    /**
     * These arrays may be null; the detail screen counts a null list as empty.
     */
    private PhotsInfo[] photoList;
    /** 自己是否点赞："A" 已赞，"I" 或 null 未赞 */
    private String liked;
    private CommentInfo[] commentList;
    private FriendCircleliked[] likedList;

    public String getId() {
        return id;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public String getMsg() {
        return msg;
    }

    public PhotsInfo[] getPhotoList() {
        return photoList;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public CommentInfo[] getCommentList() {
        return commentList;
    }

    public FriendCircleliked[] getLikedList() {
        return likedList;
    }
}
