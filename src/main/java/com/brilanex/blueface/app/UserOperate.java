/*
 * Maps each user operation to a fixed integer code in separate ranges: 1–4 for options, 100–102
 * for permission requests, 1000–1002 for picture actions.
 */
package com.brilanex.blueface.app;

public enum UserOperate {
    //选项
    SendFirendsCircle(1),
    LookWechatId(2),
    GiveGift(3),
    GiveWatch(4),

    //发送请求
    RequestPermissions_Camera(100),
    RequestPermissions_File(101),
    RequestPermissions_Photos(102),

    //执行操作
    CropSmallPicture(1000),
    SelectPicture(1001),
    TakePhoto(1002)
    ;
    private int value;

    public int getValue() {
        return value;
    }

    UserOperate(int value) {
        this.value = value;
    }
}
