package com.quabelio.business.util;

/**
 * Implemented by fragments that can cancel their current operation.
 * 
 */
public interface Cancelable {
	
	/**
	 * Cancel current fragment operation.
	 */
	public void cancelCurrentFragment();

}
