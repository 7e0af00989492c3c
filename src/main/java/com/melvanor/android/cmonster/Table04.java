/*
 * Single field JLMPN, 17 bytes starting at offset 12 (bytes 12 to 28); toInt returns the start.
 */
package com.melvanor.android.cmonster;

enum Table04 {

	JLMPN(12, 17);
	public int index;
	public int length;
	
	private Table04 (int index, int length)
	{
		this.index = index;
		this.length = length;
		
	}
	
	public int toInt()
	{
		return this.index;
	}
	
	
}
