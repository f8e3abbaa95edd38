/*
 * Holds fixed integer resource identifiers, sorted into groups, for code that passes an int
 * wherever a resource id is expected; nothing here is computed or changed at run time. The outer
 * class holds one flat set, and the nested classes Id, Color, Attr, Layout and Dimen each hold
 * their own. The same field name, for example context or handler, maps to a different number in
 * each group, so callers must qualify a name with the nested class that matches the kind of lookup
 * they make. No class here defines methods, and every field is a public static final int.
 */
package resources;

// Android resource identifiers.
public final class ResourceIds {
    /**
     * The values in this outer set run from 2131230726 to 2131230809. That band does not overlap
     * any nested class's values, so an id taken from the wrong group stands out when compared. The
     * fields are constant variables, which javac copies into every class that reads them, so
     * changing a number takes effect only once those readers are recompiled.
     */
    public static final int gatt = 2131230743;
    public static final int handler = 2131230739;
    public static final int ATTRS_11 = 2131230744;
    public static final int ATTRS_44 = 2131230809;
    public static final int ATTRS_04 = 2131230732;
    public static final int stopped = 2131230788;
    public static final int ATTRS_30 = 2131230794;
    public static final int ATTRS_33 = 2131230798;
    public static final int ATTRS_26 = 2131230789;
    public static final int bluetoothAdapter = 2131230740;
    public static final int ATTRS_19 = 2131230767;
    /**
     * Despite its plural name, this is a single int id like its neighbours, not an array.
     */
    public static final int frameDurations = 2131230807;
    public static final int ATTRS_27 = 2131230790;
    public static final int ATTRS_43 = 2131230808;
    public static final int ATTRS_02 = 2131230728;
    public static final int ATTRS_03 = 2131230729;
    public static final int ATTRS_22 = 2131230780;
    public static final int ATTRS_38 = 2131230803;
    public static final int ATTRS_12 = 2131230745;
    public static final int ATTRS_01 = 2131230726;
    public static final int ATTRS_35 = 2131230800;
    public static final int ATTRS_13 = 2131230748;
    public static final int ATTRS_16 = 2131230753;
    public static final int wakeLock = 2131230734;
    public static final int ATTRS_37 = 2131230802;
    public static final int ATTRS_14 = 2131230750;
    public static final int configTable20 = 2131230792;
    public static final int ATTRS_28 = 2131230791;
    public static final int context = 2131230733;
    public static final int ATTRS_32 = 2131230797;
    public static final int ATTRS_39 = 2131230804;
    public static final int ATTRS_21 = 2131230779;
    public static final int ATTRS_15 = 2131230751;
    public static final int ATTRS_31 = 2131230795;
    public static final int ATTRS_18 = 2131230755;
    public static final int ATTRS_23 = 2131230781;
    public static final int ATTRS_36 = 2131230801;
    public static final int ATTRS_40 = 2131230805;
    /**
     * This is an id in the same band as its neighbours, not a small number, so using it as an
     * array or list index would go far out of range.
     */
    public static final int DEFAULT_INDEX = 2131230793;
    public static final int ATTRS_41 = 2131230806;
    public static final int ATTRS_34 = 2131230799;
    public static final int ATTRS_20 = 2131230778;
    public static final int ATTRS_17 = 2131230754;
    public static final int lock = 2131230782;
    /**
     * The field order in this class carries no meaning, so new entries can go anywhere without
     * affecting any lookup.
     */
    public static final int ATTRS_09 = 2131230741;

    /*
     * Resource identifiers.
     */
    public static final class Id {
        /**
         * The Id values run from 2131296263 to 2131296634. They reuse many outer-class names, but
         * each number differs from the outer field with the same name.
         */
        public static final int ATTRS_04 = 2131296268;
        public static final int ATTRS_22 = 2131296568;
        public static final int ATTRS_35 = 2131296607;
        public static final int lock = 2131296573;
        public static final int ATTRS_03 = 2131296265;
        public static final int ATTRS_16 = 2131296397;
        public static final int ATTRS_18 = 2131296445;
        public static final int ATTRS_20 = 2131296545;
        public static final int ATTRS_12 = 2131296376;
        public static final int ATTRS_21 = 2131296567;
        public static final int wakeLock = 2131296271;
        public static final int ATTRS_38 = 2131296629;
        public static final int ATTRS_23 = 2131296569;
        public static final int ATTRS_31 = 2131296585;
        public static final int ATTRS_13 = 2131296377;
        public static final int ATTRS_15 = 2131296385;
        public static final int bluetoothAdapter = 2131296277;
        public static final int ATTRS_14 = 2131296384;
        public static final int ATTRS_33 = 2131296596;
        public static final int ATTRS_39 = 2131296630;
        /**
         * This value, like the outer DEFAULT_INDEX, is an id and not a position.
         */
        public static final int DEFAULT_INDEX = 2131296579;
        public static final int ATTRS_17 = 2131296415;
        public static final int ATTRS_40 = 2131296631;
        public static final int handler = 2131296275;
        public static final int ATTRS_09 = 2131296278;
        public static final int context = 2131296269;
        public static final int ATTRS_32 = 2131296595;
        public static final int stopped = 2131296574;
        public static final int ATTRS_01 = 2131296263;
        public static final int ATTRS_30 = 2131296580;
        public static final int ATTRS_19 = 2131296509;
        public static final int gatt = 2131296296;
        public static final int ATTRS_41 = 2131296634;
        public static final int ATTRS_28 = 2131296577;
        public static final int ATTRS_34 = 2131296606;
        public static final int configTable20 = 2131296578;
        public static final int ATTRS_11 = 2131296319;
        public static final int ATTRS_02 = 2131296264;
        public static final int ATTRS_36 = 2131296616;
        public static final int ATTRS_37 = 2131296617;
        public static final int ATTRS_26 = 2131296575;
        public static final int ATTRS_27 = 2131296576;
    }

    /**
     * This group holds seven ids, all between 2131099655 and 2131099671.
     */
    public static final class Color {

        public static final int context = 2131099671;

        public static final int handler = 2131099668;

        public static final int wakeLock = 2131099666;

        /**
         * The hex-style part of these names is left as it stands; code reads only the decimal
         * value assigned to each field.
         */
        public static final int resource7f060013 = 2131099667;

        public static final int resource7f060007 = 2131099655;

        public static final int resource7f060016 = 2131099670;

        public static final int resource7f060015 = 2131099669;
    }

    /**
     * The Attr values run from 2130968578 to 2130969184, lower than every other group here. This
     * group repeats the outer class's names, except that it has no frameDurations, ATTRS_43 or
     * ATTRS_44.
     */
    public static final class Attr {
        public static final int gatt = 2130968603;
        public static final int handler = 2130968586;
        public static final int ATTRS_11 = 2130968605;
        public static final int ATTRS_04 = 2130968583;
        public static final int stopped = 2130968763;
        public static final int ATTRS_30 = 2130968906;
        public static final int ATTRS_33 = 2130969039;
        public static final int ATTRS_26 = 2130968770;
        public static final int bluetoothAdapter = 2130968588;
        public static final int ATTRS_19 = 2130968725;
        public static final int ATTRS_27 = 2130968771;
        public static final int ATTRS_02 = 2130968579;
        public static final int ATTRS_03 = 2130968581;
        public static final int ATTRS_22 = 2130968729;
        public static final int ATTRS_38 = 2130969106;
        public static final int ATTRS_12 = 2130968606;
        public static final int ATTRS_01 = 2130968578;
        public static final int ATTRS_35 = 2130969064;
        public static final int ATTRS_13 = 2130968611;
        public static final int ATTRS_16 = 2130968627;
        public static final int wakeLock = 2130968585;
        public static final int ATTRS_37 = 2130969083;
        public static final int ATTRS_14 = 2130968612;
        public static final int configTable20 = 2130968853;
        public static final int ATTRS_28 = 2130968777;
        public static final int context = 2130968584;
        public static final int ATTRS_32 = 2130969026;
        public static final int ATTRS_39 = 2130969157;
        public static final int ATTRS_21 = 2130968728;
        public static final int ATTRS_15 = 2130968613;
        public static final int ATTRS_31 = 2130969019;
        public static final int ATTRS_18 = 2130968687;
        public static final int ATTRS_23 = 2130968730;
        public static final int ATTRS_36 = 2130969067;
        public static final int ATTRS_40 = 2130969183;
        public static final int DEFAULT_INDEX = 2130968867;
        public static final int ATTRS_41 = 2130969184;
        public static final int ATTRS_34 = 2130969040;
        public static final int ATTRS_20 = 2130968727;
        public static final int ATTRS_17 = 2130968670;
        public static final int lock = 2130968736;
        public static final int ATTRS_09 = 2130968599;
    }

    /**
     * Resource id constants.
     */
    public static final class Layout {
        /**
         * Each Layout name spells out its own hex literal, so a name and its value can be checked
         * against each other by eye, and both must change together when one is edited.
         */
        public static final int RES_7F0C0010 = 0x7f0c0010;

        public static final int RES_7F0C000D = 0x7f0c000d;

        public static final int RES_7F0C0011 = 0x7f0c0011;

        public static final int RES_7F0C0005 = 0x7f0c0005;

        public static final int RES_7F0C000E = 0x7f0c000e;

        public static final int RES_7F0C001B = 0x7f0c001b;

        public static final int RES_7F0C0002 = 0x7f0c0002;

        public static final int RES_7F0C0003 = 0x7f0c0003;

        public static final int RES_7F0C0012 = 0x7f0c0012;

        public static final int RES_7F0C0000 = 0x7f0c0000;

        public static final int RES_7F0C0013 = 0x7f0c0013;

        public static final int RES_7F0C0017 = 0x7f0c0017;

        public static final int RES_7F0C000C = 0x7f0c000c;

        public static final int RES_7F0C0015 = 0x7f0c0015;

        public static final int RES_7F0C000B = 0x7f0c000b;

        public static final int RES_7F0C0016 = 0x7f0c0016;

        public static final int RES_7F0C0019 = 0x7f0c0019;

        /**
         * This is the only Layout value above 0x7f0c001b; every other value lies between
         * 0x7f0c0000 and 0x7f0c001b.
         */
        public static final int RES_7F0C00A6 = 0x7f0c00a6;

        public static final int RES_7F0C0018 = 0x7f0c0018;

        public static final int RES_7F0C000F = 0x7f0c000f;
    }

    /**
     * Unlike the other groups, these fields are blank finals set in a static initializer, so they
     * are not constant expressions. They cannot serve as switch case labels or annotation values,
     * javac does not inline them, and the first read runs the initializer below.
     */
    public static final class Dimen {
      /**
       * Each blank final must be assigned exactly once in the static block, or compilation fails,
       * so adding a field here also means adding its assignment there.
       */
      public static final int context;

      public static final int handler;

      public static final int bluetoothAdapter;

      public static final int wakeLock;

      public static final int gatt;

      /**
       * This group has only the first few ATTRS entries, and it skips ATTRS_05 through ATTRS_08
       * and ATTRS_10, as the outer class also does.
       */
      public static final int ATTRS_01;
      public static final int ATTRS_02;
      public static final int ATTRS_03;
      public static final int ATTRS_04;

      public static final int ATTRS_09;
      public static final int ATTRS_11;
      public static final int ATTRS_12;

      static {
        // No value depends on another, so these assignments may appear in any order. Their numbers
        // all fall between 2131165193 and 2131165599.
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
        // This is the last assignment. A field declared above that is left unassigned here stops
        // compilation rather than defaulting to zero.
        ATTRS_12 = 2131165595;
      }
    }
}
