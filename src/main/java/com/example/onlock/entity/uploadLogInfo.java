/*
 * A plain holder for a single public integer named message.
 */
package com.example.onlock.entity;

public class uploadLogInfo {

	public int message;
	
}
