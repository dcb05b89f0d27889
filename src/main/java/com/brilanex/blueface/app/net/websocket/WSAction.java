/*
 * Lists every websocket message kind as a pair: a message category sent in the "type" field and an
 * operation name sent in the "opera" field. Outgoing calls read both halves through the getters.
 * Incoming messages are recognised by comparing both halves at once with the two-argument equals.
 * Neither half is unique alone: VIDEO is both a category and, under NOTIFY, an operation name, so
 * only the pair identifies a constant.
 */
package com.brilanex.blueface.app.net.websocket;

public enum WSAction {
    /**
     * Each constant's first argument becomes type and its second becomes action; the spellings
     * must match what the server sends exactly, because matching is case-sensitive.
     */
    CreateRoom("VIDEO", "CREATE_ROOM"),   	                      //视频创建房间操作类型
    CreateRooming("VIDEO", "CREATE_ROOM_ING"),   	          //创建视频中
    CancelRoom("VIDEO", "CANCEL_ROOM"),   	                  //取消创建视频房间
    CloseRoom("VIDEO", "CLOSE_ROOM"),   	                      //视频房间关闭
    SettleRoom("VIDEO", "SETTLE"),   	                          //视频房间结算
    JoinRoom("VIDEO", "JOIN_ROOM"),   	                      //视频房间加入
    RejoinRoom("VIDEO","ROOM_REJOIN"),
    VidoeModeSwitch("VIDEO","VIDOE_MODE_SWITCH"),         //视频模式切换请求
    VidoeModeChanged("VIDEO","VIDOE_MODE_CHANGED"),		  //视频模式变更
    NsgRoom("VIDEO", "MSG_ROOM"),   	                          //视频房间消息
    UploadPhoto("VIDEO", "VIDEO_AUDIT"),   	              //上传照片审核
    GetAllChat("MESSAGE", "GET_ALL_CHAT"),   	              //消息获取所有聊天
    SendChat("MESSAGE", "SEND_CHAT"),   	                      //消息发送聊天
    NewMsgChat("MESSAGE", "MSG_CHAT"),   	                  //收到新聊天消息
    ClearChat("MESSAGE", "CLEAR_CHAT"),   	              //清除聊天消息
    MarkChat("MESSAGE", "MARK_CHAT"),   	                      //标记聊天消息已读
    ListenChat("MESSAGE", "LISTEN_CHAT"),   	              //监听聊天消息
    GetAllChatOnCD("MESSAGE", "GET_ALL_CHAT_CD"),         //获取所有聊天(CD)
    HeartBeat("VIDEO", "HEART_BEAT"),   	                      //长连接心跳包
    FriendList("FRIEND", "FRIEND_LIST"),   	              //好友列表
    FriendApply("FRIEND", "APPLICATION"),   	              //好友申请
    FriendApplyNotify("FRIEND", "NEW_FRIEND_APPLICATION_PUSH"),   	              //好友申请推送
    FriendDelete("FRIEND", "DELETE_FRIEND"),   	              //删除好友
    BlackList("FRIEND", "BLACK_LIST"),   	                  //黑名单
    BlackListAdd("FRIEND", "ADD_BLACK_LIST"),   	          //加入黑名单
    BlackListDelete("FRIEND", "CANCEL_BLACK_LIST"),   	      //删除黑名单
    ReceivedGift("PRESENT", "PRESENT_RECEIVE"),   	          //收到礼物
    ReceivedWx("PRESENT", "WX_PRESENT"),                   //添加微信号
    Invitation("VIDEO", "INVITATION"),   	                  //邀请
    ToTheAccount("NOTIFY", "TRANSACTION"),   	              //到账通知
    IdentResult("NOTIFY", "INEND_UPDATE"),   	              //实名认证结果更新
    CoinUpdate("NOTIFY", "COIN_UPDATE"),   	                  //金币更新通知
    VipUpdate("NOTIFY", "VIP_UPDATE"),   	                  //VIP更新通知
    TaskComplete("NOTIFY", "TASK_COMPLETE"),   	              //任务完成通知
    VisitorNubChanged("NOTIFY", "VISITOR"),   	              //访客数量变更通知
    VisitorNubFind("MESSAGE", "VISITE_NUM_UNREAD"),   	              //访客数量统计
    DownLine("DOWNLINE", "DOWNLINE"),   	              //下线通知
    ServerClose("DOWNLINE", "CLOSE"),//系统关闭服务
    ServerMsg("POPUP_MESSAGE","SYSTEM"),                //系统消息
    /**
     * Matched only as the pair NOTIFY/VIDEO, so a message whose type is VIDEO is never taken for
     * this constant.
     */
    VideoMeneyChanged("NOTIFY","VIDEO"),                //正在聊天中观众金币修改
    LoginOut("SYSTEM","LOGIN_OUT")                    //退出登陆
    ;
    /**
     * Both fields are set once from string literals in the constructor, so they are never null.
     */
    private String type;
    private String action;

    WSAction(String type, String action){
        this.type = type;
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    /**
     * This overload does not override Object.equals; it is true only when both strings match
     * exactly. For example, ("NOTIFY", "TRANSACTION") matches ToTheAccount, while ("notify",
     * "TRANSACTION") or ("MESSAGE", "TRANSACTION") do not. A null argument gives false.
     */
    public boolean equals(String type_, String action_){
        if(this.type.equals(type_) && this.action.equals(action_)){
            return true;
        }else{
            return false;
        }
    }
}
