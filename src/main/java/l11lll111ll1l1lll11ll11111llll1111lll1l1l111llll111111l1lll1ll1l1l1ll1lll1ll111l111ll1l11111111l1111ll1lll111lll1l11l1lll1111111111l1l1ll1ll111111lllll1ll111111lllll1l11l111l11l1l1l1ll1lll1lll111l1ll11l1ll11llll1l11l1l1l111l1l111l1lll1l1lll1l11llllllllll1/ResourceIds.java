/*
 * Holds a fixed table of integer constants: 224 scalar ATTR_INDEX values and 44 int arrays, all
 * public, static and final, with no methods, no instance state and no call order to respect. The
 * scalar values run from 0 to 120. The arrays hold from zero to 121 entries, so every scalar value
 * is a legal position in ATTRS_51, and values up to 28 are also legal in ATTRS_01 and ATTRS_77.
 * Within each array the entries run in strictly ascending order, and many values recur across
 * arrays, sometimes at different positions.
 */
package l11lll111ll1l1lll11ll11111llll1111lll1l1l111llll111111l1lll1ll1l1l1ll1lll1ll111l111ll1l11111111l1111ll1lll111lll1l11l1lll1111111111l1l1ll1ll111111lllll1ll111111lllll1l11l111l11l1l1l1ll1lll1lll111l1ll11l1ll11llll1l11l1l1l111l1l111l1lll1l1lll1l11llllllllll1;

/**
 * Declared final so it cannot be subclassed; every member is static, so nothing here depends on an
 * instance.
 */
public final class ResourceIds {

	/**
	 * Each ATTR_INDEX field is a compile-time constant, so the Java compiler copies its value into
	 * every class that reads it. After changing a value, those classes must be recompiled or they
	 * keep the old number. Values repeat freely (0 alone appears many times), so a value does not
	 * identify a single constant.
	 */
	public static final int ATTR_INDEX_000 = 13;
	/**
	 * 120 is the largest scalar value; among the arrays only ATTRS_51, with 121 entries, has a
	 * position 120, and it is that array's last.
	 */
	public static final int ATTR_INDEX_001 = 120;
	public static final int ATTR_INDEX_002 = 115;
	public static final int ATTR_INDEX_003 = 9;
	public static final int ATTR_INDEX_004 = 4;
	public static final int ATTR_INDEX_005 = 3;
	/**
	 * Shares the value 8 with ATTR_INDEX_010; they are separate constants, so editing one leaves
	 * the other unchanged.
	 */
	public static final int ATTR_INDEX_006 = 8;
	public static final int ATTR_INDEX_007 = 6;
	public static final int ATTR_INDEX_008 = 118;
	public static final int ATTR_INDEX_009 = 14;
	public static final int ATTR_INDEX_010 = 8;
	public static final int ATTR_INDEX_011 = 5;
	public static final int ATTR_INDEX_012 = 20;
	public static final int ATTR_INDEX_013 = 23;
	/**
	 * 0 is the first position and is legal in every array except ATTRS_06, which is empty, so
	 * reading position 0 there throws ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTR_INDEX_014 = 0;
	public static final int ATTR_INDEX_015 = 3;
	public static final int ATTR_INDEX_016 = 11;
	public static final int ATTR_INDEX_017 = 2;
	public static final int ATTR_INDEX_018 = 3;
	public static final int ATTR_INDEX_019 = 9;
	public static final int ATTR_INDEX_020 = 25;
	public static final int ATTR_INDEX_021 = 3;
	public static final int ATTR_INDEX_022 = 6;
	public static final int ATTR_INDEX_023 = 0;
	public static final int ATTR_INDEX_024 = 2;
	public static final int ATTR_INDEX_025 = 21;
	public static final int ATTR_INDEX_026 = 4;
	public static final int ATTR_INDEX_027 = 6;
	public static final int ATTR_INDEX_028 = 4;
	public static final int ATTR_INDEX_029 = 11;
	public static final int ATTR_INDEX_030 = 113;
	public static final int ATTR_INDEX_031 = 0;
	public static final int ATTR_INDEX_032 = 3;
	public static final int ATTR_INDEX_033 = 111;
	public static final int ATTR_INDEX_034 = 1;
	public static final int ATTR_INDEX_035 = 0;
	public static final int ATTR_INDEX_036 = 12;
	public static final int ATTR_INDEX_037 = 1;
	public static final int ATTR_INDEX_038 = 0;
	public static final int ATTR_INDEX_039 = 0;
	public static final int ATTR_INDEX_040 = 1;
	public static final int ATTR_INDEX_041 = 3;
	public static final int ATTR_INDEX_042 = 27;
	public static final int ATTR_INDEX_043 = 10;
	public static final int ATTR_INDEX_044 = 4;
	public static final int ATTR_INDEX_045 = 2;
	public static final int ATTR_INDEX_046 = 5;
	/**
	 * 28 is the largest value below 80; it is the last position of both ATTRS_01 and ATTRS_77,
	 * which hold 29 entries each, and is past the end of every other array except ATTRS_51.
	 */
	public static final int ATTR_INDEX_047 = 28;
	public static final int ATTR_INDEX_048 = 13;
	public static final int ATTR_INDEX_049 = 1;
	public static final int ATTR_INDEX_050 = 1;
	public static final int ATTR_INDEX_051 = 5;
	public static final int ATTR_INDEX_052 = 5;
	public static final int ATTR_INDEX_053 = 2;
	public static final int ATTR_INDEX_054 = 2;
	public static final int ATTR_INDEX_055 = 3;
	public static final int ATTR_INDEX_056 = 13;
	public static final int ATTR_INDEX_057 = 1;
	public static final int ATTR_INDEX_058 = 15;
	public static final int ATTR_INDEX_059 = 22;
	public static final int ATTR_INDEX_060 = 20;
	public static final int ATTR_INDEX_061 = 1;
	public static final int ATTR_INDEX_062 = 3;
	public static final int ATTR_INDEX_063 = 2;
	public static final int ATTR_INDEX_064 = 4;
	public static final int ATTR_INDEX_065 = 2;
	public static final int ATTR_INDEX_066 = 1;
	public static final int ATTR_INDEX_067 = 0;
	public static final int ATTR_INDEX_068 = 7;
	public static final int ATTR_INDEX_069 = 2;
	public static final int ATTR_INDEX_070 = 12;
	public static final int ATTR_INDEX_071 = 12;
	public static final int ATTR_INDEX_072 = 1;
	public static final int ATTR_INDEX_073 = 1;
	public static final int ATTR_INDEX_074 = 0;
	public static final int ATTR_INDEX_075 = 0;
	public static final int ATTR_INDEX_076 = 9;
	public static final int ATTR_INDEX_077 = 5;
	public static final int ATTR_INDEX_078 = 0;
	public static final int ATTR_INDEX_079 = 6;
	public static final int ATTR_INDEX_080 = 2;
	public static final int ATTR_INDEX_081 = 4;
	public static final int ATTR_INDEX_082 = 2;
	public static final int ATTR_INDEX_083 = 22;
	public static final int ATTR_INDEX_084 = 11;
	public static final int ATTR_INDEX_085 = 12;
	/**
	 * 80 is the only value between 29 and 109, so among these arrays it fits ATTRS_51 alone.
	 */
	public static final int ATTR_INDEX_086 = 80;
	public static final int ATTR_INDEX_087 = 1;
	public static final int ATTR_INDEX_088 = 6;
	public static final int ATTR_INDEX_089 = 7;
	public static final int ATTR_INDEX_090 = 9;
	public static final int ATTR_INDEX_091 = 7;
	public static final int ATTR_INDEX_092 = 5;
	public static final int ATTR_INDEX_093 = 5;
	public static final int ATTR_INDEX_094 = 0;
	public static final int ATTR_INDEX_095 = 1;
	public static final int ATTR_INDEX_096 = 1;
	public static final int ATTR_INDEX_097 = 119;
	public static final int ATTR_INDEX_098 = 26;
	public static final int ATTR_INDEX_099 = 19;
	public static final int ATTR_INDEX_100 = 4;
	public static final int ATTR_INDEX_101 = 0;
	public static final int ATTR_INDEX_102 = 4;
	public static final int ATTR_INDEX_103 = 10;
	public static final int ATTR_INDEX_104 = 2;
	public static final int ATTR_INDEX_105 = 2;
	public static final int ATTR_INDEX_106 = 6;
	public static final int ATTR_INDEX_107 = 0;
	public static final int ATTR_INDEX_108 = 7;
	public static final int ATTR_INDEX_109 = 3;
	public static final int ATTR_INDEX_110 = 15;
	public static final int ATTR_INDEX_111 = 1;
	public static final int ATTR_INDEX_112 = 10;
	public static final int ATTR_INDEX_113 = 1;
	public static final int ATTR_INDEX_114 = 16;
	public static final int ATTR_INDEX_115 = 10;
	public static final int ATTR_INDEX_116 = 1;
	public static final int ATTR_INDEX_117 = 10;
	public static final int ATTR_INDEX_118 = 13;
	public static final int ATTR_INDEX_119 = 3;
	public static final int ATTR_INDEX_120 = 4;
	public static final int ATTR_INDEX_121 = 0;
	public static final int ATTR_INDEX_122 = 10;
	public static final int ATTR_INDEX_123 = 17;
	public static final int ATTR_INDEX_124 = 16;
	public static final int ATTR_INDEX_125 = 9;
	public static final int ATTR_INDEX_126 = 3;
	public static final int ATTR_INDEX_127 = 25;
	public static final int ATTR_INDEX_128 = 19;
	public static final int ATTR_INDEX_129 = 14;
	public static final int ATTR_INDEX_130 = 3;
	public static final int ATTR_INDEX_131 = 17;
	public static final int ATTR_INDEX_132 = 5;
	public static final int ATTR_INDEX_133 = 7;
	public static final int ATTR_INDEX_134 = 3;
	public static final int ATTR_INDEX_135 = 5;
	public static final int ATTR_INDEX_136 = 15;
	public static final int ATTR_INDEX_137 = 21;
	public static final int ATTR_INDEX_138 = 4;
	public static final int ATTR_INDEX_139 = 0;
	public static final int ATTR_INDEX_140 = 9;
	public static final int ATTR_INDEX_141 = 18;
	public static final int ATTR_INDEX_142 = 1;
	public static final int ATTR_INDEX_143 = 6;
	public static final int ATTR_INDEX_144 = 1;
	public static final int ATTR_INDEX_145 = 0;
	public static final int ATTR_INDEX_146 = 2;
	public static final int ATTR_INDEX_147 = 1;
	public static final int ATTR_INDEX_148 = 0;
	/**
	 * Each of the eleven values 110 through 120 appears exactly once among the scalar constants,
	 * scattered through the list rather than in order, e.g. 110 here and 120 at ATTR_INDEX_001.
	 */
	public static final int ATTR_INDEX_149 = 110;
	public static final int ATTR_INDEX_150 = 16;
	public static final int ATTR_INDEX_151 = 11;
	public static final int ATTR_INDEX_152 = 11;
	public static final int ATTR_INDEX_153 = 0;
	public static final int ATTR_INDEX_154 = 0;
	public static final int ATTR_INDEX_155 = 2;
	public static final int ATTR_INDEX_156 = 20;
	public static final int ATTR_INDEX_157 = 2;
	public static final int ATTR_INDEX_158 = 0;
	public static final int ATTR_INDEX_159 = 7;
	public static final int ATTR_INDEX_160 = 117;
	public static final int ATTR_INDEX_161 = 8;
	public static final int ATTR_INDEX_162 = 112;
	public static final int ATTR_INDEX_163 = 14;
	public static final int ATTR_INDEX_164 = 4;
	public static final int ATTR_INDEX_165 = 7;
	public static final int ATTR_INDEX_166 = 0;
	public static final int ATTR_INDEX_167 = 5;
	public static final int ATTR_INDEX_168 = 6;
	public static final int ATTR_INDEX_169 = 5;
	public static final int ATTR_INDEX_170 = 3;
	public static final int ATTR_INDEX_171 = 0;
	public static final int ATTR_INDEX_172 = 3;
	public static final int ATTR_INDEX_173 = 8;
	public static final int ATTR_INDEX_174 = 4;
	public static final int ATTR_INDEX_175 = 2;
	public static final int ATTR_INDEX_176 = 4;
	public static final int ATTR_INDEX_177 = 0;
	public static final int ATTR_INDEX_178 = 15;
	public static final int ATTR_INDEX_179 = 13;
	public static final int ATTR_INDEX_180 = 7;
	public static final int ATTR_INDEX_181 = 0;
	public static final int ATTR_INDEX_182 = 116;
	public static final int ATTR_INDEX_183 = 3;
	public static final int ATTR_INDEX_184 = 114;
	public static final int ATTR_INDEX_185 = 1;
	public static final int ATTR_INDEX_186 = 2;
	public static final int ATTR_INDEX_187 = 8;
	public static final int ATTR_INDEX_188 = 8;
	public static final int ATTR_INDEX_189 = 24;
	public static final int ATTR_INDEX_190 = 22;
	public static final int ATTR_INDEX_191 = 0;
	public static final int ATTR_INDEX_192 = 28;
	public static final int ATTR_INDEX_193 = 3;
	public static final int ATTR_INDEX_194 = 1;
	public static final int ATTR_INDEX_195 = 2;
	public static final int ATTR_INDEX_196 = 14;
	public static final int ATTR_INDEX_197 = 27;
	public static final int ATTR_INDEX_198 = 3;
	public static final int ATTR_INDEX_199 = 5;
	public static final int ATTR_INDEX_200 = 2;
	public static final int ATTR_INDEX_201 = 0;
	public static final int ATTR_INDEX_202 = 4;
	public static final int ATTR_INDEX_203 = 2;
	public static final int ATTR_INDEX_204 = 1;
	public static final int ATTR_INDEX_205 = 5;
	public static final int ATTR_INDEX_206 = 2;
	public static final int ATTR_INDEX_207 = 18;
	public static final int ATTR_INDEX_208 = 0;
	public static final int ATTR_INDEX_209 = 2;
	public static final int ATTR_INDEX_210 = 7;
	public static final int ATTR_INDEX_211 = 1;
	public static final int ATTR_INDEX_212 = 1;
	public static final int ATTR_INDEX_213 = 3;
	public static final int ATTR_INDEX_214 = 0;
	public static final int ATTR_INDEX_215 = 6;
	public static final int ATTR_INDEX_216 = 26;
	public static final int ATTR_INDEX_217 = 8;
	public static final int ATTR_INDEX_218 = 0;
	public static final int ATTR_INDEX_219 = 17;
	public static final int ATTR_INDEX_220 = 12;
	public static final int ATTR_INDEX_221 = 5;
	public static final int ATTR_INDEX_222 = 4;
	/**
	 * Suffixes run from 000 to 223 with no gaps and bear no relation to the values, so the name
	 * does not give the number.
	 */
	public static final int ATTR_INDEX_223 = 12;

	/**
	 * Holds 29 entries, so legal positions are 0 to 28. final fixes only the reference: one array
	 * object is shared by every reader, and an element written anywhere would be seen everywhere.
	 * Five of its values, including its first two and its last, reappear in ATTRS_07, and its six
	 * consecutive values 2130968739 to 2130968744 reappear in ATTRS_77.
	 */
	public static final int[] ATTRS_01 = {
        2130968633,
        2130968634,
        2130968635,
        2130968739,
        2130968740,
        2130968741,
        2130968742,
        2130968743,
        2130968744,
        2130968758,
        2130968764,
        2130968765,
        2130968778,
        2130968843,
        2130968848,
        2130968853,
        2130968854,
        2130968856,
        2130968868,
        2130968878,
        2130968915,
        2130969010,
        2130969027,
        2130969032,
        2130969033,
        2130969098,
        2130969101,
        2130969171,
        2130969181
    };

    /**
     * Single entry, so only position 0 is legal; its value also heads ATTRS_56 and ATTRS_63.
     */
    public static final int[] ATTRS_00 = {
        16842931
    };
    /**
     * Single entry whose value occurs in no other array here.
     */
    public static final int[] ATTRS_05 = {
        16843071
    };
    /**
     * Empty, length 0: a loop over it runs zero times and any indexed read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_06 = {
    };
    /**
     * Six entries at positions 0 to 5; all but 2130968719 also occur in ATTRS_01, though at
     * different positions.
     */
    public static final int[] ATTRS_07 = {
        2130968633,
        2130968634,
        2130968719,
        2130968843,
        2130969101,
        2130969181
    };
    /**
     * Two entries, so positions 0 and 1 only; neither value occurs in another array here.
     */
    public static final int[] ATTRS_08 = {
        2130968783,
        2130968869
    };
    /**
     * Eight entries at positions 0 to 7; its first value is also at position 1 of ATTRS_80.
     */
    public static final int[] ATTRS_10 = {
        16842994,
        2130968667,
        2130968668,
        2130968904,
        2130968905,
        2130969007,
        2130969074,
        2130969075
    };
    /**
     * Same six values in the same order as ATTRS_73 but a separate array object, so == between the
     * two is false while Arrays.equals is true.
     */
    public static final int[] ATTRS_24 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * Two entries: 16842960 also occurs in ATTRS_65, ATTRS_66 and ATTRS_80, and 16843161 heads
     * ATTRS_29 and is the sole entry of ATTRS_74.
     */
    public static final int[] ATTRS_25 = {
        16842960,
        16843161
    };
    /**
     * Four entries; the first repeats the last value of ATTRS_25.
     */
    public static final int[] ATTRS_29 = {
        16843161,
        16843849,
        16843850,
        16843851
    };
    /**
     * Four entries. Because each array is ascending, its one value below 2130968576 comes first,
     * as in every array here that mixes the two magnitudes.
     */
    public static final int[] ATTRS_42 = {
        16843033,
        2130969085,
        2130969169,
        2130969170
    };
    /**
     * Four entries: 16843074, which also sits at position 2 of ATTRS_75, then the consecutive
     * values 2130969166 to 2130969168.
     */
    public static final int[] ATTRS_48 = {
        16843074,
        2130969166,
        2130969167,
        2130969168
    };
    /**
     * Seven entries at positions 0 to 6; it shares its first value with ATTRS_50.
     */
    public static final int[] ATTRS_49 = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };
    /**
     * Eleven entries. Its last two values are also the last two of ATTRS_76, at positions 9 and 10
     * here but 11 and 12 there, so a position picks a value only with respect to one array.
     */
    public static final int[] ATTRS_50 = {
        16842804,
        2130968628,
        2130968629,
        2130968630,
        2130968631,
        2130968632,
        2130968824,
        2130968827,
        2130968886,
        2130968900,
        2130969134
    };
    /**
     * The longest array, with 121 entries at positions 0 to 120, so it is the only one every
     * ATTR_INDEX value fits. Because entries are kept ascending, inserting one shifts every later
     * position up by one. Any position stored for it elsewhere would then select a different
     * entry.
     */
    public static final int[] ATTRS_51 = {
        16842839,
        16842926,
        2130968576,
        2130968577,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968590,
        2130968591,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968609,
        2130968610,
        2130968611,
        2130968612,
        2130968613,
        2130968627,
        2130968647,
        2130968661,
        2130968662,
        2130968663,
        2130968664,
        2130968665,
        2130968670,
        2130968671,
        2130968687,
        2130968692,
        2130968725,
        2130968726,
        2130968727,
        2130968728,
        2130968729,
        2130968730,
        2130968731,
        2130968732,
        2130968733,
        2130968736,
        2130968751,
        2130968760,
        2130968762,
        2130968763,
        2130968766,
        2130968768,
        2130968771,
        2130968772,
        2130968774,
        2130968775,
        2130968777,
        2130968853,
        2130968867,
        2130968902,
        2130968903,
        2130968906,
        2130968907,
        2130968908,
        2130968909,
        2130968910,
        2130968911,
        2130968912,
        2130969018,
        2130969019,
        2130969020,
        2130969026,
        2130969028,
        2130969039,
        2130969040,
        2130969041,
        2130969042,
        2130969064,
        2130969067,
        2130969068,
        2130969069,
        2130969082,
        2130969083,
        2130969106,
        2130969145,
        2130969146,
        2130969147,
        2130969148,
        2130969150,
        2130969151,
        2130969152,
        2130969153,
        2130969156,
        2130969157,
        2130969183,
        2130969184,
        2130969185,
        2130969186,
        2130969193,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204
    };
    public static final int[] ATTRS_52 = {
        2130968614
    };
    /**
     * Three entries; its first value also heads ATTRS_61.
     */
    public static final int[] ATTRS_53 = {
        16843173,
        16843551,
        2130968615
    };
    public static final int[] ATTRS_54 = {
        16843015,
        2130968672,
        2130968673
    };
    public static final int[] ATTRS_55 = {
        2130968884,
        2130969092
    };
    /**
     * Seven entries beginning with the sole value of ATTRS_00, followed by six larger values.
     */
    public static final int[] ATTRS_56 = {
        16842931,
        2130968889,
        2130968890,
        2130968891,
        2130968894,
        2130968895,
        2130968896
    };
    /**
     * Eight entries, all of the larger magnitude; none is below 2130968576.
     */
    public static final int[] ATTRS_57 = {
        2130968617,
        2130968618,
        2130968638,
        2130968724,
        2130968769,
        2130968840,
        2130969081,
        2130969162
    };
    /**
     * Six consecutive values, so the entry at position i equals 2130968828 + i; e.g. position 5
     * holds 2130968833.
     */
    public static final int[] ATTRS_58 = {
        2130968828,
        2130968829,
        2130968830,
        2130968831,
        2130968832,
        2130968833
    };
    /**
     * Ten entries: five below 2130968576 at positions 0 to 4, then five above at positions 5 to 9.
     */
    public static final int[] ATTRS_59 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130968826,
        2130968834,
        2130968835,
        2130968836,
        2130969191
    };
    /**
     * Twelve entries at positions 0 to 11, all of the smaller magnitude.
     */
    public static final int[] ATTRS_60 = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };
    public static final int[] ATTRS_61 = {
        16843173,
        16844052
    };
    /**
     * Nine entries; its first value also heads ATTRS_77, and 2130968765 also occurs in ATTRS_01.
     */
    public static final int[] ATTRS_62 = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968765,
        2130968767,
        2130968952,
        2130969071
    };
    public static final int[] ATTRS_63 = {
        16842931,
        16842996,
        16842997,
        16843137
    };
    public static final int[] ATTRS_64 = {
        16843436,
        16843437
    };
    /**
     * Six entries; five of them also occur in ATTRS_66, but 16843232 does not.
     */
    public static final int[] ATTRS_65 = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    /**
     * 23 entries at positions 0 to 22: thirteen smaller values, then ten larger ones.
     */
    public static final int[] ATTRS_66 = {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968589,
        2130968607,
        2130968608,
        2130968616,
        2130968738,
        2130968862,
        2130968863,
        2130969012,
        2130969070,
        2130969187
    };
    /**
     * Nine entries; its first value also occurs in ATTRS_51.
     */
    public static final int[] ATTRS_67 = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969030,
        2130969096
    };
    /**
     * Three entries; its first value is also at position 1 of ATTRS_72.
     */
    public static final int[] ATTRS_68 = {
        16843126,
        16843465,
        2130969013
    };
    public static final int[] ATTRS_69 = {
        2130969087
    };
    public static final int[] ATTRS_70 = {
        2130969014,
        2130969017
    };
    /**
     * Seventeen entries at positions 0 to 16; its first value is also at position 1 of ATTRS_78.
     */
    public static final int[] ATTRS_71 = {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968712,
        2130968737,
        2130968759,
        2130968841,
        2130968864,
        2130968887,
        2130969037,
        2130969038,
        2130969062,
        2130969063,
        2130969097,
        2130969102,
        2130969194
    };
    /**
     * Five entries; its last value also occurs in ATTRS_01 and ATTRS_77.
     */
    public static final int[] ATTRS_72 = {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969027
    };
    /**
     * Duplicates ATTRS_24 value for value but is its own object, so a change to an element of one
     * does not appear in the other.
     */
    public static final int[] ATTRS_73 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    public static final int[] ATTRS_74 = {
        16843161
    };
    /**
     * Fourteen entries at positions 0 to 13: three smaller values, then eleven larger.
     */
    public static final int[] ATTRS_75 = {
        16843044,
        16843045,
        16843074,
        2130969073,
        2130969084,
        2130969103,
        2130969104,
        2130969107,
        2130969163,
        2130969164,
        2130969165,
        2130969188,
        2130969189,
        2130969190
    };
    /**
     * Thirteen entries at positions 0 to 12; its last two values match the end of ATTRS_50.
     */
    public static final int[] ATTRS_76 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        2130968827,
        2130969134
    };
    /**
     * 29 entries, the same length as ATTRS_01, and many values are shared, but their positions
     * differ: 2130968739 is at position 3 in ATTRS_01 and at position 5 here.
     */
    public static final int[] ATTRS_77 = {
        16842927,
        16843072,
        2130968666,
        2130968720,
        2130968721,
        2130968739,
        2130968740,
        2130968741,
        2130968742,
        2130968743,
        2130968744,
        2130968915,
        2130968916,
        2130968921,
        2130969008,
        2130969009,
        2130969027,
        2130969098,
        2130969099,
        2130969100,
        2130969171,
        2130969173,
        2130969174,
        2130969175,
        2130969176,
        2130969177,
        2130969178,
        2130969179,
        2130969180
    };
    /**
     * Five entries; its second value heads ATTRS_71.
     */
    public static final int[] ATTRS_78 = {
        16842752,
        16842970,
        2130969015,
        2130969016,
        2130969161
    };
    public static final int[] ATTRS_79 = {
        16842964,
        2130968636,
        2130968637
    };
    /**
     * Three entries, each also found elsewhere: 16842960 in ATTRS_25, ATTRS_65 and ATTRS_66,
     * 16842994 at the head of ATTRS_10, and 16842995 only here.
     */
    public static final int[] ATTRS_80 = {
        16842960,
        16842994,
        16842995
    };
}
