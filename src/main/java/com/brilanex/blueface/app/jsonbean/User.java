/*
 * Holds one user's profile, wallet, pricing and verification data as a mutable bean, and serves
 * the IBaseUser view through its userId, vipId, nickName, headIconPath and sex getters. Most
 * members are plain field accessors; a few derive values instead: an empty photo array in place of
 * null, a whole-coin total and epoch milliseconds for the top-self time. Verification state ties
 * several members together: setIdenState raises a tip through the TipUtils singleton, and isIden
 * can rewrite idenState after banTime has passed. isNeedIden reads isIden for female users, so
 * calling it can change that stored state.
 */
package com.brilanex.blueface.app.jsonbean;

import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.TipUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class User implements IBaseUser{
	private String phoneNumber;
	private String shortId;
	private int vipId;
	private Timestamp vipEffectTime;
	/**
	 * String state code; isIden treats "2" as verified and "4" as verified once banTime has
	 * passed.
	 */
	private String idenState;
	private String headIconPath;
	private String nickName;
	private Timestamp birthday;
	private String city;
	private String sex;
	private Timestamp regeditTime;
	private String gambit;
	private String tokenId;
	/**
	 * May be null, since the setter stores whatever it is given; getPhotoPaths hides that from
	 * readers.
	 */
	private String[] photoPaths;
	private String userId;
	private int credit;
	private BigDecimal buyCoin;
	private int videoPrice;
	private String enableVideo;
	private String enablePrivateLettle;
	private BigDecimal profitCoin;
	private String onlineState;
	private int privateLetterNum;
	private Integer height;
	private Integer weight;
	private String cup;
	private String nature;
	private String hometown;
	private int voicePrice;
	
	private int topSelfCD;
	private Timestamp topSelfCreateTime;
	
	private int initPwd;
	private int unreadVisitor;
	private String roomPhotoPath;
	private int roomPriceRange[];
	private double extensionPercent[][];
	private int appointmentOrderPriceRange[];
	/**
	 * Read by isIden only while idenState is "4"; a null value keeps state "4" unverified.
	 */
	private Timestamp banTime;
	
	private BigDecimal womanVideoReward;
	private BigDecimal manVipVideoDiscount;

	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getShortId() {
		return shortId;
	}
	
	@Override
	public int getVipId() {
		return vipId;
	}
	public void setVipId(int vipId) {
		this.vipId = vipId;
	}
	public Timestamp getVipEffectTime() {
		return vipEffectTime;
	}
	public void setVipEffectTime(Timestamp vipEffectTime) {
		this.vipEffectTime = vipEffectTime;
	}
	
	@Override
	public String getHeadIconPath() {
		return headIconPath;
	}

	public void setHeadIconPath(String headIconPath) {
		this.headIconPath = headIconPath;
	}

	@Override
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Timestamp getBirthday() {
		return birthday;
	}
	
	public void setBirthday(Timestamp birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	@Override
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public Timestamp getRegeditTime() {
		return regeditTime;
	}

	public void setRegeditTime(Timestamp regeditTime) {
		this.regeditTime = regeditTime;
	}

	public String getGambit() {
		return gambit;
	}
	public void setGambit(String gambit) {
		this.gambit = gambit;
	}
	public String getTokenId() {
		return tokenId;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	public String[] getPhotoPaths() {
		// A null field yields a new zero-length array, so callers can loop over the result without
		// a null check.
		if (photoPaths == null) {
			return new String[0];
		}
		return photoPaths;
	}
	public void setPhotoPaths(String[] photoPaths) {
		this.photoPaths = photoPaths;
	}
	@Override
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * The point accessors read and write the credit field; there is no separately named credit
	 * getter in this class.
	 */
	public int getPoint() {
		return credit;
	}
	public void setPoint(int point) {
		this.credit = point;
	}
	public BigDecimal getBuyCoin() {
		return buyCoin;
	}
	public int getVideoPrice() {
		return videoPrice;
	}
	public String getEnableVideo() {
		return enableVideo;
	}
	public BigDecimal getProfitCoin() {
		return profitCoin;
	}
	public String getOnlineState() {
		return onlineState;
	}
	public String getEnablePrivateLettle() {
		return enablePrivateLettle;
	}
	public void setEnableVideo(String enableVideo) {
		this.enableVideo = enableVideo;
	}
	public void setEnablePrivateLettle(String enablePrivateLettle) {
		this.enablePrivateLettle = enablePrivateLettle;
	}
	public void setBuyCoin(BigDecimal buyCoin) {
		this.buyCoin = buyCoin;
	}
	public void setProfitCoin(BigDecimal profitCoin) {
		this.profitCoin = profitCoin;
	}
	public void setVideoPrice(int videoPrice) {
		this.videoPrice = videoPrice;
	}
	public void setOnlineState(String onlineState) {
		this.onlineState = onlineState;
	}
	
	/**
	 * Both coin fields must be non-null here, unlike UserAccountInfo.getTotalCoin. intValue drops
	 * each fraction before the sum, so buyCoin 12.9 and profitCoin 3.5 give 12 + 3 = 15, not 16.
	 */
	public int getTotalCoin(){
		return (buyCoin.intValue() + profitCoin.intValue());
	}
	public int getPrivateLetterNum() {
		return privateLetterNum;
	}
	public void setPrivateLetterNum(int privateLetterNum) {
		this.privateLetterNum = privateLetterNum;
	}
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	public Integer getWeight() {
		return weight;
	}
	public void setWeight(Integer weight) {
		this.weight = weight;
	}
	public String getCup() {
		return cup;
	}
	public void setCup(String cup) {
		this.cup = cup;
	}
	public String getNature() {
		return nature;
	}
	public void setNature(String nature) {
		this.nature = nature;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public int getVoicePrice() {
		return voicePrice;
	}
	public void setVoicePrice(int voicePrice) {
		this.voicePrice = voicePrice;
	}
	public String getIdenState() {
		return idenState;
	}
	public void setIdenState(String idenState) {
		this.idenState = idenState;
		// show the identity tip unless the identity check has passed ("2")
		TipUtils.getInstance().NotifyTip("Identity", idenState.equalsIgnoreCase("2")? 0: 1);
	}
	       
	/**
	 * Matches "w" in either case; a null or any other sex value counts as not female.
	 */
	public boolean isGirl(){
		if (sex == null) return false;
		return sex.equalsIgnoreCase("w");
	}
	
	public boolean isIden(){
		
		// state "4" counts as passed once the ban time is over
		if("4".equalsIgnoreCase(idenState) && banTime != null && (DateUtils.isPassTime(banTime))){
			// The field is overwritten directly rather than through setIdenState, so no tip is
			// raised. Later calls then pass the plain "2" check without reading banTime again.
			idenState = "2";
			return true;
		}
			
		// The literal goes first so that a null idenState returns false instead of throwing.
		return "2".equalsIgnoreCase(idenState);
	}
	
	/**
	 * Only female users can need verification, and then only while isIden is false. For example,
	 * sex "W" with idenState "1" returns true, while sex "m" always returns false.
	 */
	public boolean isNeedIden(){
		if(isGirl()){
			return !isIden();
		}
		
		return false;
	}
	
	/**
	 * Returns milliseconds since the epoch, or 0 when no time was set, so callers get a number
	 * even for users who never topped themselves.
	 */
	public long getTopSelfCreateTime() {
		if (topSelfCreateTime == null) {
			return 0;
		}
		
		return topSelfCreateTime.getTime();
	}
	public void setTopSelfCreateTime(Timestamp topSelfCreateTime) {
		this.topSelfCreateTime = topSelfCreateTime;
	}
	public int getTopSelfCD() {
		return topSelfCD;
	}
	public void setTopSelfCD(int topSelfCD) {
		this.topSelfCD = topSelfCD;
	}
	public int getInitPwd() {
		return initPwd;
	}
	public void setInitPwd(int initPwd) {
		this.initPwd = initPwd;
	}
	public int getUnreadVisitor() {
		return unreadVisitor;
	}
	public void setUnreadVisitor(int unreadVisitor) {
		this.unreadVisitor = unreadVisitor;
	}
	public String getRoomPhotoPath() {
		return roomPhotoPath;
	}
	public void setRoomPhotoPath(String roomPhotoPath) {
		this.roomPhotoPath = roomPhotoPath;
	}
	public int[] getRoomPriceRange() {
		return roomPriceRange;
	}
	public void setRoomPriceRange(int roomPriceRange[]) {
		this.roomPriceRange = roomPriceRange;
	}
	public double[][] getExtensionPercent() {
		return extensionPercent;
	}
	public void setExtensionPercent(double[][] extensionPercent) {
		this.extensionPercent = extensionPercent;
	}
	public int[] getAppointmentOrderPriceRange() {
		return appointmentOrderPriceRange;
	}
	public void setAppointmentOrderPriceRange(int[] appointmentOrderPriceRange) {
		this.appointmentOrderPriceRange = appointmentOrderPriceRange;
	}
	public Timestamp getBanTime() {
		return banTime;
	}
	public void setBanTime(Timestamp banTime) {
		this.banTime = banTime;
	}
	public BigDecimal getWomanVideoReward() {
		return womanVideoReward;
	}
	public void setWomanVideoReward(BigDecimal womanVideoReward) {
		this.womanVideoReward = womanVideoReward;
	}
	public BigDecimal getManVipVideoDiscount() {
		return manVipVideoDiscount;
	}
	public void setManVipVideoDiscount(BigDecimal manVipVideoDiscount) {
		this.manVipVideoDiscount = manVipVideoDiscount;
	}
}
