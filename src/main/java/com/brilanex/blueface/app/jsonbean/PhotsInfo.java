/*
 * Holds one photo path; callers prefix AddrUtils.getRootURL() to load it.
 */
package com.brilanex.blueface.app.jsonbean;

/**
 * 动态中的一张图片，path 为相对路径
 */
public class PhotsInfo {
    private String path;

    public String getPath() {
        return path;
    }
}
