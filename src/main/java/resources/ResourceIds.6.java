package resources;

public final class ResourceIds {
  public static final int context;

  public static final int handler;

  public static final int bluetoothAdapter;

  public static final int wakeLock;

  public static final int gatt;

  public static final int ATTRS_01;
  public static final int ATTRS_02;
  public static final int ATTRS_03;
  public static final int ATTRS_04;

  public static final int ATTRS_09;
  public static final int ATTRS_11;
  public static final int ATTRS_12;

  static {
    // Assigned here rather than at declaration, so these are not compile-time constants, and other
    // classes read them at run time instead of copying the values.
    context = 2131165596;
    handler = 2131165235;
    bluetoothAdapter = 2131165598;
    wakeLock = 2131165207;
    gatt = 2131165236;
    ATTRS_01 = 2131165194;
    ATTRS_02 = 2131165206;
    ATTRS_03 = 2131165599;
    ATTRS_04 = 2131165193;
    ATTRS_09 = 2131165226;
    ATTRS_11 = 2131165225;
    ATTRS_12 = 2131165595;
  }
}
