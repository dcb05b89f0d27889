/*
 * Carries one account's switches, prices, online state and coin balances. Two members compute
 * values: isOnline compares the state string with the Idle entry of OnlineState, and getTotalCoin
 * adds the two balances. Credit is the only field with a setter.
 */
package com.brilanex.blueface.app.jsonbean;

import com.brilanex.blueface.app.jsonbean.define.OnlineState;

import java.math.BigDecimal;

public class UserAccountInfo {
	private String id;
	private String userId;
	private String enableVideo;
	private String enablePrivateLettle;
	private BigDecimal videoPrice;
	private BigDecimal voicePrice;
	private String onlineState;
	private int credit;
	private BigDecimal buyCoin;
	private BigDecimal profitCoin;
	private int privateLetterNum;
	
	public String getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	public String getEnableVideo() {
		return enableVideo;
	}
	public String getEnablePrivateLettle() {
		return enablePrivateLettle;
	}
	public BigDecimal getVideoPrice() {
		return videoPrice;
	}
	public BigDecimal getVoicePrice() {
		return voicePrice;
	}
	public String getOnlineState() {
		return onlineState;
	}
	
	/**
	 * True only when the state equals OnlineState.Idle's state string, ignoring case; null and
	 * every other state return false.
	 */
	public boolean isOnline(){
		if(onlineState==null) return false;
		return onlineState.equalsIgnoreCase(OnlineState.Idle.getState());
	}
	
	public BigDecimal getProfitCoin() {
		return profitCoin;
	}
	public BigDecimal getBuyCoin() {
		return buyCoin;
	}
	
	/**
	 * A null balance counts as 0, and each balance is truncated before adding, so profitCoin 7.8
	 * with a null buyCoin gives 7.
	 */
	public int getTotalCoin(){
		int pCoin =0,bCoin=0;
		if(profitCoin !=null){
			pCoin = profitCoin.intValue();
		}
		
		if(buyCoin !=null){
			bCoin = buyCoin.intValue();
		}
		
		return (pCoin + bCoin);
	}
	
	
	
	public int getPrivateLetterNum() {
		return privateLetterNum;
	}
	public int getCredit() {
		return credit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	
	
}
