/*
 * Groups seven independent boolean hide switches, each with a plain getter and setter and no links
 * between them. Java defaults every field to false, so a newly built instance hides nothing until
 * its setters are called. No member reads another switch or derives a value, so changing one
 * setting never affects the others.
 */
package com.brilanex.blueface.app.jsonbean;

public class VipHideSetting {
	private boolean hideCoin;
	private boolean hideCity;
	private boolean hideRank;
	private boolean hideWhoLookMe;
	private boolean hideProtect;
	private boolean hideSendPresent;
	private boolean hideReceivePresent;
	
	public boolean isHideRank() {
		return hideRank;
	}
	public void setHideRank(boolean hideRank) {
		this.hideRank = hideRank;
	}
	public boolean isHideCoin() {
		return hideCoin;
	}
	public void setHideCoin(boolean hideCoin) {
		this.hideCoin = hideCoin;
	}
	public boolean isHideWhoLookMe() {
		return hideWhoLookMe;
	}
	public void setHideWhoLookMe(boolean hideWhoLookMe) {
		this.hideWhoLookMe = hideWhoLookMe;
	}
	public boolean isHideProtect() {
		return hideProtect;
	}
	public void setHideProtect(boolean hideProtect) {
		this.hideProtect = hideProtect;
	}
	public boolean isHideSendPresent() {
		return hideSendPresent;
	}
	public void setHideSendPresent(boolean hideSendPresent) {
		this.hideSendPresent = hideSendPresent;
	}
	public boolean isHideReceivePresent() {
		return hideReceivePresent;
	}
	public void setHideReceivePresent(boolean hideReceivePresent) {
		this.hideReceivePresent = hideReceivePresent;
	}
	public boolean isHideCity() {
		return hideCity;
	}
	public void setHideCity(boolean hideCity) {
		this.hideCity = hideCity;
	}
}
