/*
 * One page of circle posts: the page number, the posts on that page, the total post count and the
 * total page count, each with a getter and a setter.
 */
package com.brilanex.blueface.app.jsonbean;

public class FriendCircleResult {

  //1 2 3 分页
  private int friendCirclePageNum;

  //圈子对象集合
  private FriendCircleOne[] friendCircleList;
  //总共的圈子数
  private int friendCircleTotal;
  //总共的页数
  private int friendCirclePages;

    /**
     * The four values are independent fields. Nothing here ties the page number to the page count
     * or the list length to the total.
     */
    public int getFriendCirclePageNum() {
        return friendCirclePageNum;
    }

    public void setFriendCirclePageNum(int friendCirclePageNum) {
        this.friendCirclePageNum = friendCirclePageNum;
    }

    public FriendCircleOne[] getFriendCircleList() {
        return friendCircleList;
    }

    public void setFriendCircleList(FriendCircleOne[] friendCircleList) {
        this.friendCircleList = friendCircleList;
    }

    public int getFriendCircleTotal() {
        return friendCircleTotal;
    }

    public void setFriendCircleTotal(int friendCircleTotal) {
        this.friendCircleTotal = friendCircleTotal;
    }

    public int getFriendCirclePages() {
        return friendCirclePages;
    }

    public void setFriendCirclePages(int friendCirclePages) {
        this.friendCirclePages = friendCirclePages;
    }
}
