/*
 * Holds thirteen named int values, with no ATTRS_14 unlike ResourceIdsA and ResourceIdsC.
 */
package resources;

public final class ResourceIdsB
{

	public static final int gatt;
	public static final int handler;
	public static final int ATTRS_11;
	public static final int ATTRS_04;
	public static final int bluetoothAdapter;
	public static final int ATTRS_02;
	public static final int ATTRS_03;
	public static final int ATTRS_12;
	public static final int ATTRS_01;
	public static final int ATTRS_13;
	public static final int wakeLock;
	public static final int context;
	public static final int ATTRS_09;

	/**
	 * The thirteen values fill the unbroken run 2131492945 (ATTRS_01) to 2131492957 (ATTRS_13); a
	 * name here holds a different number than the same name in the sibling classes.
	 */
	static
	{
		context = 2131492949;
		wakeLock = 2131492950;
		handler = 2131492951;
		bluetoothAdapter = 2131492952;
		ATTRS_09 = 2131492953;
		gatt = 2131492954;
		ATTRS_11 = 2131492955;
		ATTRS_12 = 2131492956;
		ATTRS_13 = 2131492957;
		ATTRS_01 = 2131492945;
		ATTRS_02 = 2131492946;
		ATTRS_03 = 2131492947;
		ATTRS_04 = 2131492948;
	}
}
