/*
 * Serializable summary of another user for lists and chats, exposed as IBaseUser. Besides the
 * getters, it derives flags from "Y"/"W" strings, trims dotted place names to their last segment,
 * and compares its userId with SystemConfig.MainUser. initToSystemUser, isSystemUser and
 * getSystemIconID share the fixed ids "1", "2" and "3", which stand for built-in system senders.
 */
package com.brilanex.blueface.app.jsonbean;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;

import java.io.Serializable;
import java.sql.Timestamp;

public class UserBaseInfo implements Serializable,IBaseUser {
	private static final long serialVersionUID = -7060210544200464481L;
	private String userId;
	private int vipId;
	private String nickName;
	private String headIconPath;
	private String city;
	private Timestamp birthday;
	private String gambit;
	private String isFriend;
	private String isNewFriend;
	private String sex;
	private Integer height;
	private Integer weight;
	private String cup;
	private String nature;
	private String hometown;
	
	@Override
	public String getNickName() {
		return nickName;
	}
	@Override
	public String getHeadIconPath() {
		return headIconPath;
	}
	@Override
	public String getSex() {
		return sex;
	}
	@Override
	public int getVipId() {
		return vipId;
	}
	
	/**
	 * Case-insensitive match on "W"; a null sex returns false.
	 */
	public boolean isGril(){
		if (sex ==null) return false;
		return sex.equalsIgnoreCase("W");
	}
	
	public Timestamp getBirthday() {
		return birthday;
	}
	@Override
	public String getUserId() {
		return userId;
	}
	
	/**
	 * False when either id is missing; otherwise compares against the global main user's id,
	 * ignoring case.
	 */
	public boolean isMainUser(){
		if (userId ==null) return false;
		if (SystemConfig.MainUser == null) return false;
		return userId.equalsIgnoreCase(SystemConfig.MainUser.getUserId()); 
	}
	
	public String getCity() {
		return city;
	}
	
	/**
	 * Keeps the text after the last dot, so "X.Y.Z" becomes "Z"; text without a dot is returned
	 * whole, and null stays null.
	 */
	public String getCityShort() {
		if (city != null) {
			int index = city.lastIndexOf('.');
			if (index != -1) {
				return city.substring(index + 1);
			}
			return city;
		}
		
		return null;
	}
	public String getGambit() {
		return gambit;
	}
	
	/**
	 * Only "Y" in either case counts as a friend; getFriendStatus returns the raw string instead.
	 */
	public boolean getIsFriend() {
		if (isFriend == null) {
			return false;
		}
		
		return isFriend.equalsIgnoreCase("Y");
	}
	
	public String getFriendStatus() {
		return isFriend;
	}
	
	public void setIsFriend(String status) {
		this.isFriend = status;
	}
	
	public boolean getIsNewFriend() {
		if (isNewFriend == null) {
			return false;
		}
		
		return isNewFriend.equalsIgnoreCase("Y");
	}
	
	public Integer getHeight() {
		return height;
	}
	public Integer getWeight() {
		return weight;
	}
	public String getCup() {
		return cup;
	}
	public String getNature() {
		return nature;
	}
	public String getHometown() {
		return hometown;
	}
	
	/**
	 * Same trimming rule as getCityShort, applied to hometown.
	 */
	public String getHometownShort() {
		if (hometown != null) {
			int index = hometown.lastIndexOf('.');
			if (index != -1) {
				return hometown.substring(index + 1);
			}
			return hometown;
		}
		
		return null;
	}
	/**
	 * userId must be non-null. Every id gets sex "M", but only "1", "3" and "2" get a fixed
	 * nickname; any other id keeps its current nickName.
	 */
	public void initToSystemUser(String userId){
		this.userId = userId;
		sex = "M";
		if (this.userId.equalsIgnoreCase("1")) {
			nickName = "在线客服";
		}else if (this.userId.equalsIgnoreCase("3")) {
			nickName = "系统消息";
		}else if (this.userId.equalsIgnoreCase("2")) {
			nickName = "到账通知";
		}
		
	}
	
	/**
	 * Throws on a null userId, so it expects an instance whose id has been set, as
	 * initToSystemUser does.
	 */
	public boolean isSystemUser(){
		return (userId.equalsIgnoreCase("1") || userId.equalsIgnoreCase("3") || userId.equalsIgnoreCase("2"));
	}
	
	/**
	 * Returns a drawable resource for each of the three system ids and 0 for any other user.
	 */
	public int getSystemIconID(){
		if (userId.equalsIgnoreCase("1")) {
			return R.drawable.icon_public;
		}else if (userId.equalsIgnoreCase("3")) {
			return R.drawable.icon_qunliao;
		}else if (userId.equalsIgnoreCase("2")) {
			return R.drawable.icon_addfriend;
		}
		return 0;
	}
}
