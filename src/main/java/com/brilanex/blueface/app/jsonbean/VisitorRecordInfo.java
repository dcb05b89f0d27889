/*
 * Records one profile visitor. It supplies the five IBaseUser getters from its own fields and adds
 * a last access time, a readMark integer and a birthday. All members are read-only, so values can
 * only come from outside these accessors, such as reflection-based JSON mapping.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

public class VisitorRecordInfo implements IBaseUser{
	private String userId;
	private int vipId;
	private String nickName;
	private String headIconPath;
	private Timestamp lastAccessTime;
	private String sex;
	private int readMark;
	private Timestamp birthday;
	
	@Override
	public String getUserId() {
		return userId;
	}
	@Override
	public int getVipId() {
		return vipId;
	}
	@Override
	public String getNickName() {
		return nickName;
	}
	@Override
	public String getHeadIconPath() {
		return headIconPath;
	}
	public Timestamp getLastAccessTime() {
		return lastAccessTime;
	}
	@Override
	public String getSex() {
		return sex;
	}
	public int getReadMark() {
		return readMark;
	}
	public Timestamp getBirthday() {
		return birthday;
	}
	
}
