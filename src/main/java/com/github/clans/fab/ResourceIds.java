/*
 * Holds fixed int constants and two int arrays. Every scalar value lies between 0 and 38, so each
 * is a valid position in the 39-entry ATTRS_22, but only those up to 32 fit the 33-entry ATTRS_01.
 * The scalars are compile-time constants that the compiler copies into the code that uses them, so
 * changing one here takes effect only after those callers are recompiled.
 */
package com.github.clans.fab;

/**
 * Styleable attribute indices and the attribute id arrays they index into.
 */
public final class ResourceIds {

	public static final int gatt = 14;
	public static final int handler = 11;
	/**
	 * At 38, this is the largest value here and the last slot of ATTRS_22; it and the other
	 * constants above 32 (33 to 37) would be out of bounds for ATTRS_01.
	 */
	public static final int earlyBird = 38;
	public static final int ATTRS_11 = 15;
	public static final int ATTRS_44 = 23;
	public static final int ATTRS_04 = 8;
	public static final int stopped = 2;
	public static final int ATTRS_30 = 9;
	public static final int ATTRS_33 = 12;
	public static final int ATTRS_26 = 4;
	public static final int bluetoothAdapter = 12;
	public static final int ATTRS_19 = 23;
	public static final int frameDurations = 21;
	public static final int alarmsChangedReceiver = 34;
	public static final int ATTRS_27 = 5;
	public static final int adapter2 = 33;
	public static final int ATTRS_43 = 22;
	public static final int ATTRS_02 = 6;
	public static final int ATTRS_03 = 7;
	public static final int eventProfiles = 36;
	public static final int ATTRS_45 = 24;
	public static final int ATTRS_38 = 17;
	public static final int ATTRS_12 = 16;
	public static final int ATTRS_35 = 14;
	public static final int ATTRS_13 = 17;
	public static final int isReady = 29;
	public static final int ATTRS_16 = 20;
	public static final int wakeLock = 10;
	public static final int heartRateNotification = 37;
	public static final int ATTRS_37 = 16;
	public static final int icon = 30;
	public static final int isEnabled = 31;
	public static final int detectRemovedBracelet = 28;
	public static final int ATTRS_14 = 18;
	public static final int configTable20 = 7;
	public static final int ATTRS_28 = 6;
	public static final int connected = 27;
	public static final int context = 9;
	public static final int ATTRS_32 = 11;
	public static final int ATTRS_39 = 18;
	public static final int ATTRS_21 = 25;
	public static final int ATTRS_15 = 19;
	public static final int ATTRS_31 = 10;
	public static final int ATTRS_18 = 22;
	/**
	 * Zero is the lowest value here and names the first slot of either array.
	 */
	public static final int ATTRS_23 = 0;
	public static final int ATTRS_36 = 15;
	public static final int buttonAction = 32;
	public static final int ATTRS_40 = 19;
	/**
	 * Shares the value 8 with ATTRS_04, and other pairs repeat too (ATTRS_19 and ATTRS_44 are both
	 * 23), so a value cannot be mapped back to a single name.
	 */
	public static final int DEFAULT_INDEX = 8;
	public static final int ATTRS_41 = 20;
	public static final int ATTRS_34 = 13;
	public static final int ATTRS_20 = 24;
	public static final int ATTRS_47 = 26;
	public static final int maximumRate = 35;
	public static final int ATTRS_17 = 21;
	public static final int lock = 1;
	public static final int ATTRS_46 = 25;
	public static final int ATTRS_09 = 13;
	/**
	 * Its 33 ascending entries (positions 0 to 32) have gaps, so position does not give the value;
	 * position 2 holds 2130968646, not the first entry plus 2.
	 */
	public static final int[] ATTRS_01 = new int[]{2130968636,
			2130968637, 2130968646, 2130968778, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801,
			2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809,
			2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817,
			2130968818, 2130968847, 2130968855, 2130968922, 2130969031, 2130969045, 2130969072, 2130969192};
	/**
	 * Its 39 entries rise by exactly one each step, so entry i equals 2130968954 + i; for example,
	 * position 38 holds 2130968992.
	 */
	public static final int[] ATTRS_22 = new int[]{2130968954,
			2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962,
			2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970,
			2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978,
			2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986,
			2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992};
}
