/*
 * Pairs a count with a UserBaseInfo and meets IBaseUser by delegating each of its getters to that
 * object. userBaseInfo must be non-null before any of those getters is called.
 */
package com.brilanex.blueface.app.jsonbean;

public class WatchInfo implements IBaseUser {
	private int num;
	private UserBaseInfo userBaseInfo;
	public int getNum() {
		return num;
	}
	public UserBaseInfo getUserBaseInfo() {
		return userBaseInfo;
	}
	@Override
	public String getUserId() {
		return userBaseInfo.getUserId();
	}
	@Override
	public String getHeadIconPath() {
		return userBaseInfo.getHeadIconPath();
	}
	@Override
	public String getNickName() {
		return userBaseInfo.getNickName();
	}
	@Override
	public String getSex() {
		return userBaseInfo.getSex();
	}
	@Override
	public int getVipId() {
		return userBaseInfo.getVipId();
	}
	
	
}
