/*
 * Small view helpers: show profile values with a shared placeholder for missing data, map sex
 * codes to labels, work out and style an age from a birthday, switch enabled state with alpha
 * feedback, and set margins.
 */
package com.brilanex.blueface.app.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilanex.blueface.app.R;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * 界面小工具
 */
public class UIUtils {

    /** 设置文字，空值显示“未设置” */
    public static void setText(Context context, TextView view, String text) {
        // The literal text null is treated the same as empty.
        if (TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)) {
            view.setText(context.getString(R.string.ui_text_empty));
        } else {
            view.setText(text);
        }
    }

    /** 数值加单位，如 170cm；空值显示“未设置” */
    public static void setText(Context context, TextView view, Integer value, String unit) {
        // Zero and negative values count as unset, e.g. 0 shows the placeholder while 170 with cm
        // shows 170cm.
        if (value == null || value <= 0) {
            view.setText(context.getString(R.string.ui_text_empty));
        } else {
            view.setText(value + (unit == null ? "" : unit));
        }
    }

    /** 性别：W 女，M 男 */
    public static void setTextForSex(Context context, TextView view, String sex) {
        // Case-insensitive: w or W is female, m or M is male, and anything else, including null,
        // is unset.
        if ("W".equalsIgnoreCase(sex)) {
            view.setText(context.getString(R.string.sex_girl));
        } else if ("M".equalsIgnoreCase(sex)) {
            view.setText(context.getString(R.string.ui_sex_boy));
        } else {
            view.setText(context.getString(R.string.ui_text_empty));
        }
    }

    /** 由生日算年龄，女粉男蓝，并带性别图标 */
    public static void setTextAndColorForAge(Context context, TextView view, Timestamp birthday, String sex) {
        // A null birthday leaves the text empty, but the color and icon are still applied.
        view.setText(birthday == null ? "" : String.valueOf(getAge(birthday)));
        // Anything other than M, including null, is styled as female.
        boolean girl = !"M".equalsIgnoreCase(sex);
        view.setTextColor(ContextCompat.getColor(context, girl ? R.color.ui_age_girl : R.color.ui_age_boy));
        view.setCompoundDrawablesWithIntrinsicBounds(girl ? R.drawable.ic_sex_female : R.drawable.ic_sex_male, 0, 0, 0);
    }

    private static int getAge(Timestamp birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday.getTime());
        // Year difference, minus one if this year's birthday has not yet come by day of year; e.g.
        // born on day 200 of 1990, checked on day 100 of 2020, gives 29.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // Clamped so a birthday in the future shows 0.
        return Math.max(age, 0);
    }

    public static void setButtonEnabled(Context context, Button button, boolean enabled) {
        setViewEnabled(context, button, enabled);
    }

    public static void setRoundButtonEnabled(Context context, Button button, boolean enabled) {
        // Same behavior as setButtonEnabled.
        setViewEnabled(context, button, enabled);
    }

    /** 可用时不透明，不可用时半透明 */
    public static void setViewEnabled(Context context, View view, boolean enabled) {
        view.setEnabled(enabled);
        // Half alpha shows the disabled state.
        view.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public static void setMargins(View view, int l, int t, int r, int b) {
        // Views whose layout params do not support margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(l, t, r, b);
            // Makes the new margins take effect on the next layout pass.
            view.requestLayout();
        }
    }
}
