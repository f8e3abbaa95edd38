/*
 * Holds fourteen named int values under the same names as ResourceIdsA, each set once below.
 */
package resources;

public final class ResourceIdsC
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
	public static final int ATTRS_14;
	public static final int context;
	public static final int ATTRS_09;

	/**
	 * Values span 2131296490 to 2131296505, skipping 2131296494 and 2131296496, so fourteen of
	 * those sixteen numbers are used; finals set in a block like this are not compile-time
	 * constants.
	 */
	static
	{
		context = 2131296495;
		wakeLock = 2131296497;
		handler = 2131296498;
		bluetoothAdapter = 2131296499;
		ATTRS_09 = 2131296500;
		gatt = 2131296501;
		ATTRS_11 = 2131296502;
		ATTRS_12 = 2131296503;
		ATTRS_13 = 2131296504;
		ATTRS_14 = 2131296505;
		ATTRS_01 = 2131296490;
		ATTRS_02 = 2131296491;
		ATTRS_03 = 2131296492;
		ATTRS_04 = 2131296493;
	}
}
