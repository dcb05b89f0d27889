/*
 * Holds a single private id and no accessors, so no code outside can read or set it.
 */
package com.brilanex.blueface.app.jsonbean;

public class UserVo {
	private String id;
	
}
