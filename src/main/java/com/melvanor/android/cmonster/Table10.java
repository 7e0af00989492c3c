/*
 * Byte layout whose offsets chain from VERSION at 0: RTCOUNTER at 2, BTID at 5, SERIALNUMBER at 9,
 * ACFW at 13, DCFW at 15, ending at byte 17; toInt returns a field's start offset.
 */
package com.melvanor.android.cmonster;

// Each field starts where the previous one ends
enum Table10 {

	VERSION (0, 1),
	FLAGS(VERSION.index + VERSION.length, 1),
	RTCOUNTER(FLAGS.index + FLAGS.length, 3),
	BTID(RTCOUNTER.index + RTCOUNTER.length, 4),
	SERIALNUMBER(BTID.index + BTID.length, 4),
	ACFW(SERIALNUMBER.index + SERIALNUMBER.length, 2),
	DCFW(ACFW.index + ACFW.length, 2);
	
	public int index;
	public int length;
	
	private Table10 (int index, int length)
	{
		this.index = index;
		this.length = length;
		
	}
	
	public int toInt()
	{
		return this.index;
	}
	
	
}
