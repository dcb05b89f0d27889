/*
 * Lists each server request the client makes, pairing the requestType string sent in the
 * parameters with the path appended to the root URL. NetClient.post builds the URL from getUrl and
 * puts getType into the params as requestType. It then asks isNeedCheck whether to add the stored
 * tokenId and phoneNumber. The heartbeat loop sends HeartBeat the same way, but as a GET with its
 * credentials filled in by hand.
 */
package com.brilanex.blueface.app.net.http;

/***
 * http 请求类型
 */

public enum  HttpAction {
    // 注册
    Regedit("REGEDIT", "/cnt/userRegedit"),
    // 登录
    Login("LOGIN","/cnt/userLogin"),
    // 版本升级
    GetVersion("VERSION","/cnt/getVersion"),
    // 改密码
    ModifyPassword("MODIFY_PWD", "/user/modifyPwd"),
    // 下载商品配置
    LoadConfigGoods("FIND_GOODS","/cnt/findGoods"),
    // 礼物配置
    LoadConfigGift("FIND_PRESENT","/cnt/findAllPresent"),
    // 广告配置
    LoadConfigAds("FIND_ADVERTISEMENT","/cnt/findAdvertisementAndRule/"),
    // MAIN标签
    LoadConfigTag("BASE_AFFIX","/cnt/findBaseAffix/"),
    // 心跳
    HeartBeat("HEART_BEAT", "/heartBeat"),

    // 用户接口
    // 更新基本资料
    UpataBaseInfo("UPDATE_BASE_INFO","/user/updateBaseInfo"),
    // 更新头像
    UpdataHead("UPLOAD_HEADICON","/user/uploadHeadicon"),
    // 上传相册照片
    UploadPhotoBatch("UPLOAD_AlBUM","/user/uploadAlbumPhoto"),
    // 查找相册照片
    GetPhotos("FIND_AlBUM", "/user/findAlbumPhotosPath"),
    // 删除相册照片
    DelPhotos("DEL_AlBUM", "/user/delAlbumPhoto"),
    // 设定主相册照片
    SetMainPhotos("MODIFY_ROOM_PHOTO","/user/modifyRoomPhoto"),
    // 添加发现内容
    AddFriendCircle("ADD_FRIEND_CIRCLE","/friendCircle/add"),
    // 查看发现内容
    LookFriendCircle("FIND_FRIEND_CIRCLE","/friendCircle/find"),
    // 删除发现内容
    DelFriendCircle("DEL_FRIEND_CIRCLE","/friendCircle/del"),
    // 发现内容评论
    CommentFriendCircle("COMMENT_FRIEND_CIRCLE","/friendCircle/commentFriendCircle"),
    // 发现内容评论删除
    DelFriendCircleComment("DEL_FRIEND_CIRCLE_COMMENT","/friendCircle/delFriendCircleComment"),
    // 发现内容赞
    LikedFriendCircle("LIKED_FRIEND_CIRCLE","/friendCircle/likedFriendCircle"),
    // 模糊搜索
    SearchUser("USER_FUZZY","/user/fuzzySearch"),
    // ID搜索
    FindUserForID("FIND_USER_BY_ID","/user/findUserById"),
    // 查看 微聊号 手机号
    LookUserContact("LOOK_USER_CONTACT","/user/lookUserContact"),
    // 查询用户封面
    FindUserCover("FIND_USER_COVER","/user/findUserCover"),
    // 查询用户封面活动
    FindUserCoverActivity("FIND_USER_ACTIVITY","/user/findUserActivityList"),
    // 置顶自己
    TopMe("TOP_SELF","/topself/top"),
    // 附近最新用户
    FindUserCoverNew("FIND_NEW_USER","/user/findNewUserList"),
    // 附近推荐用户
    FindUserCoverRecommend("FIND_USER_RECOMMEND","/user/findUserRecommendList"),
    // 附近其它用户
    FindUserCoverNear("FIND_USER_NEAR","/user/findUserNearList"),
    // 发现 缘分用户
    FindUserCoverFriend("FIND_USER_FRIEND","/user/findFriendDisCoverList"),
    // 用户身份设置
    UserIdentity("USER_IDENTITY","/user/userIdentity"),
    // 加密设置
    UpdateAccountInfo("UPDATE_ACCOUNT_INFO","/user/updateAccountInfo"),
    // 最近通话记录
    CallRecordGet("CALL_RECORD","/callRecord/get/"),
    // 清除通话记录
    CallRecordClear("CLEAN_CALL_RECORD","/callRecord/clean/"),
    // 谁看过我
    WhoLookMe("WHO_LOOK_ME","/whoLookMe/"),
    // 设置未读状态
    MarkVisitorUnread("MARK_VISITOR_UNREAD","/markVisitorUnread/"),
    // 每日签到状态
    SignState("SIGN_STATE","/signIn/signState/"),
    // 每日签到
    SignComlete("SIGN_IN","/signIn/complete/"),
    // 每日任务列表
    TaskGetAll("DAILY_TASK_FIND","/dailyTask/find/"),
    // 每日任务完成
    TaskComlete("DAILY_TASK_COMPLETE","/dailyTask/complete/"),
    // 排行榜
    RankList("RANK_LKST","/findRankList/"),
    // 在线检测
    LookOnline("ONLINE_CHECK","/user/onlineCheck/"),
    // 充值订单(支付宝)
    PayOrder("GENERATE_ORDER","/transaction/generateOrder/"),
    // 充值订单(微信)
    PayOrderWx("GENERATE_ORDER_WX","/transaction/generateOrderWX/"),

    // 账单
    BillFind("FIND_BILLDETAIL","/billDetail/find/"),
    // 清除账单
    BillClear("CLEAN_BILLDETAIL","/billDetail/clean/"),
    // 绑定账户信息
    BindAccountGet("BIND_ACCOUNT_INFO","/cardAccount/findAccoutInfo/"),
    // 支付宝绑定
    BindAlipay("BIND_ALIPAY","/cardAccount/bindAliPay/"),
    // 微信绑定
    BindWechat("BIND_WECHATPAY","/cardAccount/bindWechatPay"),
    // 现金提现-支付宝
    WithdrawCashAlipay("ADD_WITHDRAW","/transaction/addWithdrawCashOrder"),
    // 现金提现记录
    CashRecordRead("FIND_WITHDRAW_ORDER","/transaction/findWithdrawCashOrder"),
    // 约玩列表
    AppointRead("FIND_APPOINTMENT_ORDER","/appointmentOrder/find/"),
    // 约玩发起
    AppointCreate("CREATE_APPOINTMENT_ORDER","/appointmentOrder/create/"),
    // 约玩响应
    AppointRespond("JOIN_APPOINTMENT_ORDER","/appointmentOrder/join/"),
    // 约玩关闭
    AppointClose("CLOSE_APPOINTMENT_ORDER","/appointmentOrder/close/"),

    // 礼物收发
    GiftRecordGetAll("FIND_PRESENT_RECORD","/present/presentRecord/"),
    // 礼物赠送
    GiftSend("GIVE_PRESENT","/present/give"),
    // 守护排行榜
    WatchLoad("PROTECT_RANK_LIST","/present/protectRankList/"),

    // 积分兑换
    PointExchange("BUY_CREDIT_GOODS","/transaction/buyCreditGoods/"),

    // 意见提交
    FeedbackSubmit("ADD_FEEDBACK","/feedback/add/"),
    // 意见拉取
    FeedbackFind("FIND_FEEDBACK","/feedback/find/"),

    // 举报用户
    InformUser("REPORT_USER","/report/user/"),

    // 会员设置拉取
    VipLoadSetting("FIND_USER_VIP_INFO","/uservip/findUserAllVipInfo"),
    // 免打扰设置
    VipSetOff("UPDATE_HIDE_ENABLE","/user/updateHideEnable"),

    // 抢聊好友查找
    FindBoy("FIND_MAN_USER_LIST","/user/findManUserList/"),

    // 群发消息
    GroupSendMsg("GROUP_SEND_MESSAGE","/message/groupSend/"),

    // 邀请好友
    GetInvitedUser("FIND_USER_INVITED","/user/findInvitedUser/"),
    // 邀请排行榜
    InvitedRank("INVITE_RANK_LKST","/findInviteRankList/"),
    // 每周排行
    InvitedWeekNum("INVITE_THIS_WEEK","/findInviteNumThisWeek/"),

    // 暂为测试用
    TestPass("PING","/cnt/ping");

    /**
     * Sent as the requestType parameter; isNeedCheck also compares it against the literal strings
     * "REGEDIT" and "LOGIN".
     */
    private String type;
    /**
     * Path relative to AddrUtils.getRootURL(), appended exactly as given. Some paths end in a
     * slash and others do not, so the slash must be written into the constant itself.
     */
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Enum constructors are private by language rule; each constant fixes its type and path once,
     * and neither field changes afterwards.
     */
    private HttpAction(String type, String url){
        this.type = type;
        this.url = url;
    }

    /**
     * 是否需要附带 tokenId 和手机号进行认证
     * 注册、登录及 cnt 下的接口不需要认证
     * @return true 需要认证； false: 不需要认证
     */
    public  boolean isNeedCheck(){
        // Registration and login never carry a token. Every other action carries one unless its
        // path contains "cnt" anywhere. For example, GetVersion "/cnt/getVersion" gives false, so
        // no token is added. HeartBeat "/heartBeat" and ModifyPassword "/user/modifyPwd" give
        // true. The test is a case-sensitive substring match, so LookUserContact
        // "/user/lookUserContact" still needs a token, because "Contact" has a capital C. A new
        // path must keep "cnt" out of every segment unless the request is meant to go without
        // credentials.
        if(type.equals("REGEDIT")  || type.equals("LOGIN"))
            return false;
        else
            return ! url.contains("cnt");
    }
}
