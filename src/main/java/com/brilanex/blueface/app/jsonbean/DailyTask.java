/*
 * Read-only holder for one daily task; it has no setters or constructor, so its fields are filled
 * from outside.
 */
package com.brilanex.blueface.app.jsonbean;

/**
 * 每日任务：action 为 "sign" / "shareQQ" / "shareWechat"，progress > 0 表示已完成
 */
public class DailyTask {
    private String action;
    private int progress;

    public String getAction() {
        return action;
    }

    public int getProgress() {
        return progress;
    }
}
