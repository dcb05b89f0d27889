/*
 * Constant names double as the server strings, so renaming a constant changes which bill type it
 * matches.
 */
package com.brilanex.blueface.app.jsonbean.define;

/**
 * 账单类型；toString() 即服务端账单 type 字符串（比较时忽略大小写）
 */
public enum BillTypeEnum {
    ZFB,            // 充值
    PRESENT,        // 礼物
    VIDEO,          // 视频/语音通话
    PublicAppoint,  // 发布约会
    Chat,           // 私信
    WithDarw,       // 提现
    CREDIT,         // 积分
    Extract,        // 提成
    LookWechat      // 查看微信
}
