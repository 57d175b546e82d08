package com.eltatro.utils;

/**
 * Declares one no-argument action with no result, run by calling execute().
 */
public interface SocialInterface {
	
	public void execute();

}
