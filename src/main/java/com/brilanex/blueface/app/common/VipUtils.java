/*
 * Maps VIP levels to display names from a string array resource and gates privacy switches by
 * level. Each operation id has a minimum level, testPermission compares the user's level with it,
 * and getPermissionName gives the matching server field name.
 */
package com.brilanex.blueface.app.common;

import android.content.Context;

import com.brilanex.blueface.app.R;

/**
 * VIP等级名称与隐私权限
 */
public class VipUtils {

    /** 等级名称，vipId 1..4 */
    public static String getVipName(Context context, int vipId) {
        String[] names = context.getResources().getStringArray(R.array.ui_vip_names);
        // Out-of-range levels such as 0 return an empty string instead of throwing.
        if (vipId < 1 || vipId > names.length) {
            return "";
        }
        return names[vipId - 1];
    }

    /** 使用该隐私开关所需的最低VIP等级 */
    private static int needVip(int oprId) {
        switch (oprId) {
            case 1:    // 隐藏金币
            case 2:    // 隐藏访客
            case 3:    // 隐藏城市
                return 1;
            case 101:  // 隐藏守护
                return 2;
            case 1001: // 隐藏排行
            case 1002: // 隐藏送出的礼物
            case 1003: // 隐藏收到的礼物
                return 3;
            default:
                return Integer.MAX_VALUE;
        }
    }

    public static boolean testPermission(int vipId, int oprId) {
        // Unknown ids need Integer.MAX_VALUE, which no level reaches, so the result is false for
        // them; e.g. vipId 2 passes id 101 (needs 2) but fails 1001 (needs 3).
        return vipId >= needVip(oprId);
    }

    /** 服务器的参数名（VipHideSetting 的字段名），未知返回null */
    public static String getPermissionName(int oprId) {
        switch (oprId) {
            case 1:
                return "hideCoin";
            case 2:
                return "hideWhoLookMe";
            case 3:
                return "hideCity";
            case 101:
                return "hideProtect";
            case 1001:
                return "hideRank";
            case 1002:
                return "hideSendPresent";
            case 1003:
                return "hideReceivePresent";
            default:
                return null;
        }
    }
}
