/*
 * Public-field record for version data: an id, notes, numeric code, two package URLs, a push time
 * and a notification title and body.
 */
package com.brilanex.blueface.app.jsonbean;

import java.sql.Timestamp;

public 	class VerData{
	public String id;
	public String verInfo;
	public Integer verCode;
	public String apkUrl;
	public String ipaUrl;
	public Timestamp pushTime;
	public String notifyTitle;
	public String notifyContent;
}
