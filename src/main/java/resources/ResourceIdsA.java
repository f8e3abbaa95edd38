/*
 * Holds fourteen named int values, each set once below.
 */
package resources;

public final class ResourceIdsA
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
	 * Finals set here, not at declaration, are not compile-time constants, so callers read them at
	 * class load and cannot use them as switch case labels; all fourteen values differ, spanning
	 * 2131165436 to 2131165465.
	 */
	static
	{
		context = 2131165448;
		wakeLock = 2131165449;
		handler = 2131165451;
		bluetoothAdapter = 2131165452;
		ATTRS_09 = 2131165453;
		gatt = 2131165454;
		ATTRS_11 = 2131165455;
		ATTRS_12 = 2131165457;
		ATTRS_13 = 2131165464;
		ATTRS_14 = 2131165465;
		ATTRS_01 = 2131165436;
		ATTRS_02 = 2131165437;
		ATTRS_03 = 2131165438;
		ATTRS_04 = 2131165442;
	}
}
