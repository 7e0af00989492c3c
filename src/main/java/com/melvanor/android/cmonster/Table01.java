/*
 * Byte layout of a record: each constant holds a start offset and a length, chained from VERSION
 * at 0 to SWIDAPP at 2, MODEL at 8, LOTCODE at 12 and FWVERSION at 22, ending at 27, and toInt
 * returns the offset.
 */
package com.melvanor.android.cmonster;

// Each field starts where the previous one ends
enum Table01 {

	VERSION (0, 1),
	FLAGS(VERSION.index + VERSION.length, 1),
	SWIDAPP(FLAGS.index + FLAGS.length, 3),
	SWIDBOOT (SWIDAPP.index + SWIDAPP.length, 3),
	MODEL(SWIDBOOT.index + SWIDBOOT.length, 2),
	MODELREV(MODEL.index + MODEL.length, 2),
	LOTCODE (MODELREV.index + MODELREV.length, 5),
	BOOTLVERSION(LOTCODE.index + LOTCODE.length, 5),
	FWVERSION(BOOTLVERSION.index + BOOTLVERSION.length, 5);
	
	public int index;
	public int length;
	
	private Table01 (int index, int length)
	{
		this.index = index;
		this.length = length;
		
	}
	
	public int toInt()
	{
		return this.index;
	}
	
	
}
