/*
 * Holds tables of int ids as public arrays named STYLEABLE_1 to STYLEABLE_140, plus int constants
 * that name a position inside one particular array. There are no methods: a caller reads an array
 * and indexes it, either with a literal or with the constant carrying the same number, so
 * STYLEABLE_11[STYLEABLE_11_INDEX_3] yields 2130968993. Some arrays have index constants after
 * them and many have none. The same id often sits at different positions in different arrays, so a
 * position is only meaningful together with its own array. Two arrays hold no entries at all.
 */
package app.resources2;

/**
 * Attribute id arrays of styled views. Each array is followed by the positions
 * of its attributes within it.
 */
public final class ResourceIds {

    /**
     * STYLEABLE_1 holds 29 ids, so valid indexes run from 0 to 28, and no index constants follow
     * it. The final modifier fixes only the array reference, so any code can still overwrite an
     * element, and every reader of the field would see the change. The id 2130968993 sits at index
     * 12 here, and the same value appears in many other arrays below at other positions.
     */
    public static final int[] STYLEABLE_1 = new int[] {
            2130968647,
            2130968654,
            2130968655,
            2130968882,
            2130968883,
            2130968884,
            2130968885,
            2130968886,
            2130968887,
            2130968925,
            2130968954,
            2130968955,
            2130968993,
            2130969120,
            2130969127,
            2130969133,
            2130969134,
            2130969138,
            2130969158,
            2130969182,
            2130969311,
            2130969445,
            2130969502,
            2130969524,
            2130969525,
            2130969655,
            2130969659,
            2130969796,
            2130969810 };
    /**
     * A single entry, so only index 0 is valid. Its value 16842931 is also the first entry of
     * STYLEABLE_43, STYLEABLE_68 and STYLEABLE_101, but each of those is a separate array object.
     */
    public static final int[] STYLEABLE_2 = new int[] {
            16842931 };
    /**
     * Holds only 16843071. The same value is index 0 of STYLEABLE_27 and index 11 of STYLEABLE_38,
     * which shows that an id's position depends on the array it is read from.
     */
    public static final int[] STYLEABLE_3 = new int[] {
            16843071 };
    /**
     * An empty array: length is 0, a loop over it runs no iterations, and any indexed read throws
     * ArrayIndexOutOfBoundsException. STYLEABLE_14 is also empty, but the two are distinct
     * objects, so comparing them with == gives false.
     */
    public static final int[] STYLEABLE_4 = new int[] { };
    /**
     * The first two ids match the first two of STYLEABLE_1. Later entries drift apart: 2130969120
     * is index 3 here but index 13 in STYLEABLE_1, so an index for one array can't be reused on
     * the other.
     */
    public static final int[] STYLEABLE_5 = new int[] {
            2130968647,
            2130968654,
            2130968817,
            2130969120,
            2130969659,
            2130969810 };
    public static final int[] STYLEABLE_6 = new int[] {
            2130969024,
            2130969164 };
    /**
     * Eight entries with no index constants. The leading 16842994 also appears at index 1 of
     * STYLEABLE_126 and of STYLEABLE_140.
     */
    public static final int[] STYLEABLE_7 = new int[] {
            16842994,
            2130968722,
            2130968725,
            2130969299,
            2130969300,
            2130969440,
            2130969597,
            2130969603 };
    /**
     * The same six values in the same order as STYLEABLE_121, held in a separate array.
     * Arrays.equals on the two returns true while == returns false, and a write to one leaves the
     * other unchanged.
     */
    public static final int[] STYLEABLE_8 = new int[] {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533 };
    /**
     * 16843161 sits at index 1 here but at index 0 of STYLEABLE_10 and of STYLEABLE_122, so code
     * moving between these arrays must change the index as well as the array.
     */
    public static final int[] STYLEABLE_9 = new int[] {
            16842960,
            16843161 };
    public static final int[] STYLEABLE_10 = new int[] {
            16843161,
            16843849,
            16843850,
            16843851 };
    /**
     * Eight entries, and the constants after it name positions 0 through 7, one for each entry.
     */
    public static final int[] STYLEABLE_11 = new int[] {
            16842964,
            16843919,
            16844096,
            2130968993,
            2130969025,
            2130969289,
            2130969290,
            2130969645 };
    /**
     * Each STYLEABLE_11_INDEX_n equals n. A static final int set from a literal is a compile-time
     * constant, so the Java compiler copies the number into calling classes; if a value here
     * changes, those callers keep the old number until they are recompiled. As an example,
     * STYLEABLE_11[STYLEABLE_11_INDEX_3] reads 2130968993.
     */
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    public static final int STYLEABLE_11_INDEX_3 = 3;
    public static final int STYLEABLE_11_INDEX_4 = 4;
    public static final int STYLEABLE_11_INDEX_5 = 5;
    public static final int STYLEABLE_11_INDEX_6 = 6;
    public static final int STYLEABLE_11_INDEX_7 = 7;
    /**
     * Four entries and no index constants, so positions 0 to 3 must be written as literals by any
     * reader.
     */
    public static final int[] STYLEABLE_12 = new int[] {
            2130969636,
            2130969637,
            2130969641,
            2130969642 };
    /**
     * Three entries, matched by the three constants below.
     */
    public static final int[] STYLEABLE_13 = new int[] {
            2130969285,
            2130969286,
            2130969287 };
    /**
     * STYLEABLE_13[STYLEABLE_13_INDEX_2] reads 2130969287, the last entry; index 3 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_13_INDEX_2 = 2;
    /**
     * Length 0, like STYLEABLE_4, so any indexed read fails.
     */
    public static final int[] STYLEABLE_14 = new int[] { };
    public static final int[] STYLEABLE_15 = new int[] {
            16843033,
            2130969624,
            2130969794,
            2130969795 };
    /**
     * Four entries. The leading 16843074 is also index 2 of STYLEABLE_124.
     */
    public static final int[] STYLEABLE_16 = new int[] {
            16843074,
            2130969790,
            2130969791,
            2130969792 };
    public static final int[] STYLEABLE_17 = new int[] {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667 };
    /**
     * 22 entries, valid indexes 0 to 21, no constants. 2130969095 sits at index 16 here but at
     * index 12 of STYLEABLE_128, and the leading 16842804 also leads STYLEABLE_29, STYLEABLE_86,
     * STYLEABLE_131 and STYLEABLE_133.
     */
    public static final int[] STYLEABLE_18 = new int[] {
            16842804,
            2130968641,
            2130968642,
            2130968643,
            2130968644,
            2130968645,
            2130968971,
            2130968972,
            2130968973,
            2130968974,
            2130968976,
            2130968977,
            2130968978,
            2130968979,
            2130968997,
            2130969056,
            2130969095,
            2130969104,
            2130969209,
            2130969292,
            2130969709,
            2130969764 };
    /**
     * STYLEABLE_19 holds 127 ids, more than any other array here, with valid indexes 0 to 126. No
     * index constants follow, so every reader counts positions by hand; inserting or removing one
     * entry shifts every later position by one.
     */
    public static final int[] STYLEABLE_19 = new int[] {
            16842839,
            16842926,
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
            2130968589,
            2130968590,
            2130968591,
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
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968611,
            2130968615,
            2130968617,
            2130968618,
            2130968619,
            2130968620,
            2130968640,
            2130968695,
            2130968714,
            2130968715,
            2130968716,
            2130968717,
            2130968718,
            2130968727,
            2130968728,
            2130968763,
            2130968774,
            2130968831,
            2130968832,
            2130968833,
            2130968835,
            2130968836,
            2130968837,
            2130968838,
            2130968856,
            2130968858,
            2130968869,
            2130968897,
            2130968945,
            2130968950,
            2130968951,
            2130968957,
            2130968962,
            2130968983,
            2130968985,
            2130968989,
            2130968990,
            2130968992,
            2130969133,
            2130969152,
            2130969295,
            2130969296,
            2130969297,
            2130969298,
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969474,
            2130969475,
            2130969476,
            2130969501,
            2130969503,
            2130969533,
            2130969535,
            2130969536,
            2130969537,
            2130969565,
            2130969568,
            2130969570,
            2130969571,
            2130969616,
            2130969617,
            2130969671,
            2130969732,
            2130969734,
            2130969735,
            2130969736,
            2130969738,
            2130969739,
            2130969740,
            2130969741,
            2130969752,
            2130969753,
            2130969813,
            2130969814,
            2130969816,
            2130969817,
            2130969864,
            2130969879,
            2130969880,
            2130969881,
            2130969882,
            2130969883,
            2130969884,
            2130969885,
            2130969886,
            2130969887,
            2130969888 };
    /**
     * Twelve entries, with constants for all of positions 0 through 11 below.
     */
    public static final int[] STYLEABLE_20 = new int[] {
            2130968648,
            2130968658,
            2130968659,
            2130968661,
            2130968662,
            2130968663,
            2130969135,
            2130969136,
            2130969366,
            2130969453,
            2130969862,
            2130969863 };
    /**
     * Worked through the table, STYLEABLE_20[STYLEABLE_20_INDEX_8] reads 2130969366, the ninth
     * entry. Each constant's value is its own suffix number, and the constants are inlined into
     * callers at compile time.
     */
    public static final int STYLEABLE_20_INDEX_0 = 0;
    public static final int STYLEABLE_20_INDEX_1 = 1;
    public static final int STYLEABLE_20_INDEX_2 = 2;
    public static final int STYLEABLE_20_INDEX_3 = 3;
    public static final int STYLEABLE_20_INDEX_4 = 4;
    public static final int STYLEABLE_20_INDEX_5 = 5;
    public static final int STYLEABLE_20_INDEX_6 = 6;
    public static final int STYLEABLE_20_INDEX_7 = 7;
    public static final int STYLEABLE_20_INDEX_8 = 8;
    public static final int STYLEABLE_20_INDEX_9 = 9;
    public static final int STYLEABLE_20_INDEX_10 = 10;
    public static final int STYLEABLE_20_INDEX_11 = 11;
    public static final int[] STYLEABLE_21 = new int[] {
            16843065,
            2130969125,
            2130969159,
            2130969383,
            2130969589,
            2130969591,
            2130969825,
            2130969828,
            2130969833 };
    /**
     * 16 entries, valid indexes 0 to 15. 2130968993 appears at index 1 here, unlike index 12 in
     * STYLEABLE_1.
     */
    public static final int[] STYLEABLE_22 = new int[] {
            2130968656,
            2130968993,
            2130969042,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969047,
            2130969048,
            2130969128,
            2130969375,
            2130969444,
            2130969467,
            2130969469,
            2130969470,
            2130969547 };
    public static final int[] STYLEABLE_23 = new int[] {
            16843072,
            2130969176 };
    /**
     * 24 entries, valid indexes 0 to 23. The constants that follow run from 0 to 21, so the last
     * two entries, 2130969583 and 2130969588, are read only with a literal index.
     */
    public static final int[] STYLEABLE_24 = new int[] {
            16843039,
            16843040,
            16843840,
            2130968656,
            2130968681,
            2130968682,
            2130968683,
            2130968684,
            2130968685,
            2130968687,
            2130968688,
            2130968689,
            2130968690,
            2130969111,
            2130969318,
            2130969319,
            2130969320,
            2130969467,
            2130969469,
            2130969470,
            2130969473,
            2130969575,
            2130969583,
            2130969588 };
    /**
     * STYLEABLE_24[STYLEABLE_24_INDEX_14] reads 2130969318. That same id is index 0 of
     * STYLEABLE_60, whose seven entries match positions 14 to 20 here in the same order.
     */
    public static final int STYLEABLE_24_INDEX_0 = 0;
    public static final int STYLEABLE_24_INDEX_1 = 1;
    public static final int STYLEABLE_24_INDEX_2 = 2;
    public static final int STYLEABLE_24_INDEX_3 = 3;
    public static final int STYLEABLE_24_INDEX_4 = 4;
    public static final int STYLEABLE_24_INDEX_5 = 5;
    public static final int STYLEABLE_24_INDEX_6 = 6;
    public static final int STYLEABLE_24_INDEX_7 = 7;
    public static final int STYLEABLE_24_INDEX_8 = 8;
    public static final int STYLEABLE_24_INDEX_9 = 9;
    public static final int STYLEABLE_24_INDEX_10 = 10;
    public static final int STYLEABLE_24_INDEX_11 = 11;
    public static final int STYLEABLE_24_INDEX_12 = 12;
    public static final int STYLEABLE_24_INDEX_13 = 13;
    public static final int STYLEABLE_24_INDEX_14 = 14;
    public static final int STYLEABLE_24_INDEX_15 = 15;
    public static final int STYLEABLE_24_INDEX_16 = 16;
    public static final int STYLEABLE_24_INDEX_17 = 17;
    public static final int STYLEABLE_24_INDEX_18 = 18;
    public static final int STYLEABLE_24_INDEX_19 = 19;
    public static final int STYLEABLE_24_INDEX_20 = 20;
    public static final int STYLEABLE_24_INDEX_21 = 21;
    public static final int[] STYLEABLE_25 = new int[] {
            2130968624 };
    public static final int[] STYLEABLE_26 = new int[] {
            2130969532,
            2130969586 };
    /**
     * 13 entries. Its index 8, 2130968888, is index 0 of STYLEABLE_115, so the same id needs a
     * different index in each array.
     */
    public static final int[] STYLEABLE_27 = new int[] {
            16843071,
            16843072,
            2130968739,
            2130968740,
            2130968741,
            2130968743,
            2130968744,
            2130968745,
            2130968888,
            2130968889,
            2130968891,
            2130968892,
            2130968894 };
    public static final int[] STYLEABLE_28 = new int[] {
            16843016,
            2130968760,
            2130968761,
            2130968762 };
    /**
     * 42 entries, valid indexes 0 to 41. The constants that follow cover 0, 1, 3 through 37 and 39
     * through 41; positions 2 and 38 are reached only by literal.
     */
    public static final int[] STYLEABLE_29 = new int[] {
            16842804,
            16842901,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968766,
            2130968767,
            2130968771,
            2130968772,
            2130968775,
            2130968776,
            2130968777,
            2130968779,
            2130968780,
            2130968781,
            2130968782,
            2130968783,
            2130968784,
            2130968785,
            2130968790,
            2130968791,
            2130968792,
            2130968794,
            2130968810,
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130968815,
            2130968816,
            2130969010,
            2130969126,
            2130969139,
            2130969144,
            2130969553,
            2130969575,
            2130969583,
            2130969593,
            2130969754,
            2130969769 };
    /**
     * STYLEABLE_29[STYLEABLE_29_INDEX_3] reads 16842923, the fourth entry. Each value equals its
     * suffix, so STYLEABLE_29_INDEX_41 reaches the last entry.
     */
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_1 = 1;
    public static final int STYLEABLE_29_INDEX_3 = 3;
    public static final int STYLEABLE_29_INDEX_4 = 4;
    public static final int STYLEABLE_29_INDEX_5 = 5;
    public static final int STYLEABLE_29_INDEX_6 = 6;
    public static final int STYLEABLE_29_INDEX_7 = 7;
    public static final int STYLEABLE_29_INDEX_8 = 8;
    public static final int STYLEABLE_29_INDEX_9 = 9;
    public static final int STYLEABLE_29_INDEX_10 = 10;
    public static final int STYLEABLE_29_INDEX_11 = 11;
    public static final int STYLEABLE_29_INDEX_12 = 12;
    public static final int STYLEABLE_29_INDEX_13 = 13;
    public static final int STYLEABLE_29_INDEX_14 = 14;
    public static final int STYLEABLE_29_INDEX_15 = 15;
    public static final int STYLEABLE_29_INDEX_16 = 16;
    public static final int STYLEABLE_29_INDEX_17 = 17;
    public static final int STYLEABLE_29_INDEX_18 = 18;
    public static final int STYLEABLE_29_INDEX_19 = 19;
    public static final int STYLEABLE_29_INDEX_20 = 20;
    public static final int STYLEABLE_29_INDEX_21 = 21;
    public static final int STYLEABLE_29_INDEX_22 = 22;
    public static final int STYLEABLE_29_INDEX_23 = 23;
    public static final int STYLEABLE_29_INDEX_24 = 24;
    public static final int STYLEABLE_29_INDEX_25 = 25;
    public static final int STYLEABLE_29_INDEX_26 = 26;
    public static final int STYLEABLE_29_INDEX_27 = 27;
    public static final int STYLEABLE_29_INDEX_28 = 28;
    public static final int STYLEABLE_29_INDEX_29 = 29;
    public static final int STYLEABLE_29_INDEX_30 = 30;
    public static final int STYLEABLE_29_INDEX_31 = 31;
    public static final int STYLEABLE_29_INDEX_32 = 32;
    public static final int STYLEABLE_29_INDEX_33 = 33;
    public static final int STYLEABLE_29_INDEX_34 = 34;
    public static final int STYLEABLE_29_INDEX_35 = 35;
    public static final int STYLEABLE_29_INDEX_36 = 36;
    public static final int STYLEABLE_29_INDEX_37 = 37;
    public static final int STYLEABLE_29_INDEX_39 = 39;
    public static final int STYLEABLE_29_INDEX_40 = 40;
    public static final int STYLEABLE_29_INDEX_41 = 41;
    /**
     * Seven entries with constants 0 through 6. 2130969572 and 2130969606 sit at indexes 4 and 6
     * here but at 1 and 2 in STYLEABLE_75.
     */
    public static final int[] STYLEABLE_30 = new int[] {
            2130968765,
            2130968786,
            2130968787,
            2130968788,
            2130969572,
            2130969604,
            2130969606 };
    /**
     * STYLEABLE_30[STYLEABLE_30_INDEX_4] and STYLEABLE_75[STYLEABLE_75_INDEX_1] read the same id,
     * 2130969572, through different numbers, so constants from one array must not index the other.
     */
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_30_INDEX_1 = 1;
    public static final int STYLEABLE_30_INDEX_2 = 2;
    public static final int STYLEABLE_30_INDEX_3 = 3;
    public static final int STYLEABLE_30_INDEX_4 = 4;
    public static final int STYLEABLE_30_INDEX_5 = 5;
    public static final int STYLEABLE_30_INDEX_6 = 6;
    public static final int[] STYLEABLE_31 = new int[] {
            2130969160,
            2130969162,
            2130969163 };
    /**
     * Two entries with matching constants 0 and 1.
     */
    public static final int[] STYLEABLE_32 = new int[] {
            2130968806,
            2130968809 };
    public static final int STYLEABLE_32_INDEX_0 = 0;
    public static final int STYLEABLE_32_INDEX_1 = 1;
    /**
     * Three entries with constants 0 to 2. Index 1, 2130969349, is the only entry of
     * STYLEABLE_107.
     */
    public static final int[] STYLEABLE_33 = new int[] {
            2130968807,
            2130969349,
            2130969573 };
    public static final int STYLEABLE_33_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_1 = 1;
    public static final int STYLEABLE_33_INDEX_2 = 2;
    /**
     * 24 entries, no constants. 2130969796 sits at index 18 here and at index 27 of STYLEABLE_1.
     */
    public static final int[] STYLEABLE_34 = new int[] {
            2130968821,
            2130968822,
            2130968823,
            2130968895,
            2130969027,
            2130969028,
            2130969029,
            2130969030,
            2130969031,
            2130969032,
            2130969033,
            2130969034,
            2130969041,
            2130969106,
            2130969369,
            2130969560,
            2130969562,
            2130969646,
            2130969796,
            2130969798,
            2130969799,
            2130969806,
            2130969809,
            2130969812 };
    public static final int[] STYLEABLE_35 = new int[] {
            2130969223,
            2130969224 };
    /**
     * Five entries. The leading 16843173 also leads STYLEABLE_58 and is index 2 of STYLEABLE_98.
     */
    public static final int[] STYLEABLE_36 = new int[] {
            16843173,
            16843551,
            16844359,
            2130968625,
            2130969205 };
    /**
     * Four entries whose first two, 16843015 and 2130968719, are also the first two of
     * STYLEABLE_79.
     */
    public static final int[] STYLEABLE_37 = new int[] {
            16843015,
            2130968719,
            2130968729,
            2130968730 };
    /**
     * 124 entries, valid indexes 0 to 123, no constants. Long runs of consecutive ids from
     * 2130969225 upward also appear in STYLEABLE_39, STYLEABLE_41 and STYLEABLE_66, but the
     * entries before each run differ, so positions inside the runs are not interchangeable.
     */
    public static final int[] STYLEABLE_38 = new int[] {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968629,
            2130968630,
            2130968665,
            2130968666,
            2130968667,
            2130968758,
            2130968877,
            2130968878,
            2130968970,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969087,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093,
            2130969116,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969283,
            2130969288,
            2130969434,
            2130969435,
            2130969482,
            2130969490,
            2130969495,
            2130969527,
            2130969528,
            2130969529,
            2130969837,
            2130969839,
            2130969841,
            2130969869 };
    /**
     * 115 entries, valid indexes 0 to 114, no constants. It shares many ids with STYLEABLE_38, yet
     * its third entry is 16842966 where STYLEABLE_38 has 16842972.
     */
    public static final int[] STYLEABLE_39 = new int[] {
            16842948,
            16842965,
            16842966,
            16842967,
            16842968,
            16842969,
            16842972,
            16842996,
            16842997,
            16842998,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843699,
            16843700,
            16843701,
            16843702,
            16843840,
            16844091,
            16844092,
            2130968665,
            2130968666,
            2130968667,
            2130968758,
            2130968798,
            2130968799,
            2130968800,
            2130968801,
            2130968802,
            2130968874,
            2130968877,
            2130968878,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969087,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093,
            2130969116,
            2130969217,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969283,
            2130969284,
            2130969288 };
    public static final int[] STYLEABLE_40 = new int[] {
            2130968880,
            2130969494 };
    /**
     * 122 entries, valid indexes 0 to 121, no constants. Although it opens with the same thirteen
     * values as STYLEABLE_38, it continues with 16843189 and 16843190, so later positions differ
     * from STYLEABLE_38.
     */
    public static final int[] STYLEABLE_41 = new int[] {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843189,
            16843190,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968629,
            2130968630,
            2130968665,
            2130968666,
            2130968667,
            2130968758,
            2130968873,
            2130968877,
            2130968878,
            2130968943,
            2130968970,
            2130969075,
            2130969076,
            2130969077,
            2130969078,
            2130969079,
            2130969080,
            2130969081,
            2130969082,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969087,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093,
            2130969116,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969283,
            2130969288,
            2130969434,
            2130969435,
            2130969482,
            2130969490,
            2130969495,
            2130969529,
            2130969839,
            2130969841 };
    public static final int[] STYLEABLE_42 = new int[] {
            2130969204,
            2130969644 };
    /**
     * Seven entries led by 16842931, the single entry of STYLEABLE_2.
     */
    public static final int[] STYLEABLE_43 = new int[] {
            16842931,
            2130969220,
            2130969221,
            2130969222,
            2130969271,
            2130969281,
            2130969282 };
    public static final int[] STYLEABLE_44 = new int[] {
            2130968638,
            2130968919,
            2130968920,
            2130968921,
            2130968922,
            2130968923,
            2130968924,
            2130968926,
            2130968927,
            2130968928,
            2130969379 };
    public static final int[] STYLEABLE_45 = new int[] {
            2130968636,
            2130968637,
            2130968664,
            2130968830,
            2130968975,
            2130969110,
            2130969615,
            2130969775 };
    /**
     * One entry, 2130968993, readable only at index 0.
     */
    public static final int[] STYLEABLE_46 = new int[] {
            2130968993 };
    /**
     * Six entries; 2130968993 is index 1 here.
     */
    public static final int[] STYLEABLE_47 = new int[] {
            2130968820,
            2130968993,
            2130969035,
            2130969126,
            2130969593,
            2130969598 };
    /**
     * Two entries with matching constants below.
     */
    public static final int[] STYLEABLE_48 = new int[] {
            2130968679,
            2130968680 };
    /**
     * STYLEABLE_48_INDEX_0 and STYLEABLE_50_INDEX_0 both equal 0 and both read 2130968679, but
     * only because each array happens to start with that id.
     */
    public static final int STYLEABLE_48_INDEX_0 = 0;
    public static final int STYLEABLE_48_INDEX_1 = 1;
    /**
     * 17 entries, valid indexes 0 to 16. The constants below cover 0 through 12 plus 15 and 16, so
     * positions 13 and 14 are reached only by literal.
     */
    public static final int[] STYLEABLE_49 = new int[] {
            16842766,
            2130968656,
            2130968657,
            2130968694,
            2130968993,
            2130969010,
            2130969049,
            2130969050,
            2130969126,
            2130969137,
            2130969368,
            2130969523,
            2130969553,
            2130969575,
            2130969583,
            2130969593,
            2130969857 };
    /**
     * STYLEABLE_49[STYLEABLE_49_INDEX_4] reads 2130968993 and STYLEABLE_49[STYLEABLE_49_INDEX_15]
     * reads 2130969593, the sixteenth entry.
     */
    public static final int STYLEABLE_49_INDEX_0 = 0;
    public static final int STYLEABLE_49_INDEX_1 = 1;
    public static final int STYLEABLE_49_INDEX_2 = 2;
    public static final int STYLEABLE_49_INDEX_3 = 3;
    public static final int STYLEABLE_49_INDEX_4 = 4;
    public static final int STYLEABLE_49_INDEX_5 = 5;
    public static final int STYLEABLE_49_INDEX_6 = 6;
    public static final int STYLEABLE_49_INDEX_7 = 7;
    public static final int STYLEABLE_49_INDEX_8 = 8;
    public static final int STYLEABLE_49_INDEX_9 = 9;
    public static final int STYLEABLE_49_INDEX_10 = 10;
    public static final int STYLEABLE_49_INDEX_11 = 11;
    public static final int STYLEABLE_49_INDEX_12 = 12;
    public static final int STYLEABLE_49_INDEX_15 = 15;
    public static final int STYLEABLE_49_INDEX_16 = 16;
    public static final int[] STYLEABLE_50 = new int[] {
            2130968679 };
    public static final int STYLEABLE_50_INDEX_0 = 0;
    /**
     * Two entries, matched by the two constants below.
     */
    public static final int[] STYLEABLE_51 = new int[] {
            2130969193,
            2130969293 };
    public static final int STYLEABLE_51_INDEX_0 = 0;
    public static final int STYLEABLE_51_INDEX_1 = 1;
    /**
     * Seven consecutive values, 2130969096 to 2130969102, at indexes 0 to 6.
     */
    public static final int[] STYLEABLE_52 = new int[] {
            2130969096,
            2130969097,
            2130969098,
            2130969099,
            2130969100,
            2130969101,
            2130969102 };
    public static final int[] STYLEABLE_53 = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969094,
            2130969103,
            2130969104,
            2130969105,
            2130969846 };
    /**
     * Three entries with constants 0 to 2.
     */
    public static final int[] STYLEABLE_54 = new int[] {
            16843017,
            16843264,
            2130969107 };
    public static final int STYLEABLE_54_INDEX_0 = 0;
    public static final int STYLEABLE_54_INDEX_1 = 1;
    public static final int STYLEABLE_54_INDEX_2 = 2;
    /**
     * Three entries. 16842961 is index 2 here but index 1 in STYLEABLE_56, which drops 16842960.
     */
    public static final int[] STYLEABLE_55 = new int[] {
            16842755,
            16842960,
            16842961 };
    public static final int[] STYLEABLE_56 = new int[] {
            16842755,
            16842961 };
    public static final int[] STYLEABLE_57 = new int[] {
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
            16844051 };
    public static final int[] STYLEABLE_58 = new int[] {
            16843173,
            16844052 };
    public static final int[] STYLEABLE_59 = new int[] {
            2130968627,
            2130968691,
            2130968713,
            2130968896,
            2130968916,
            2130969153,
            2130969154,
            2130969155,
            2130969156,
            2130969465,
            2130969555,
            2130969556,
            2130969557,
            2130969871 };
    /**
     * Seven entries, the same values in the same order as indexes 14 to 20 of STYLEABLE_24.
     */
    public static final int[] STYLEABLE_60 = new int[] {
            2130969318,
            2130969319,
            2130969320,
            2130969467,
            2130969469,
            2130969470,
            2130969473 };
    public static final int[] STYLEABLE_61 = new int[] {
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968918,
            2130969109,
            2130969434,
            2130969436,
            2130969837,
            2130969839,
            2130969841 };
    /**
     * 21 entries. The first sixteen match STYLEABLE_64, but this array ends with 2130969873 to
     * 2130969877, so 2130969873 is index 16 here and index 17 there.
     */
    public static final int[] STYLEABLE_62 = new int[] {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968918,
            2130969109,
            2130969434,
            2130969436,
            2130969839,
            2130969841,
            2130969873,
            2130969874,
            2130969875,
            2130969876,
            2130969877 };
    public static final int[] STYLEABLE_63 = new int[] {
            2130968918,
            2130968970,
            2130969109,
            2130969202,
            2130969436,
            2130969482,
            2130969484,
            2130969485,
            2130969486,
            2130969487,
            2130969607,
            2130969839 };
    /**
     * 21 entries ending with 2130969872 to 2130969876; apart from its tail it matches STYLEABLE_62
     * position by position.
     */
    public static final int[] STYLEABLE_64 = new int[] {
            16843551,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130968918,
            2130969109,
            2130969434,
            2130969436,
            2130969839,
            2130969841,
            2130969872,
            2130969873,
            2130969874,
            2130969875,
            2130969876 };
    public static final int[] STYLEABLE_65 = new int[] {
            2130969109,
            2130969436,
            2130969437,
            2130969438,
            2130969455,
            2130969457,
            2130969458,
            2130969843,
            2130969844,
            2130969845,
            2130969866,
            2130969867,
            2130969868 };
    /**
     * 76 entries, valid indexes 0 to 75, no constants.
     */
    public static final int[] STYLEABLE_66 = new int[] {
            16842948,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843701,
            16843702,
            2130968665,
            2130968666,
            2130968667,
            2130968758,
            2130968877,
            2130968878,
            2130969116,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
            2130969235,
            2130969236,
            2130969237,
            2130969238,
            2130969239,
            2130969240,
            2130969241,
            2130969242,
            2130969243,
            2130969244,
            2130969245,
            2130969246,
            2130969247,
            2130969248,
            2130969249,
            2130969250,
            2130969251,
            2130969252,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969272,
            2130969273,
            2130969274,
            2130969275,
            2130969276,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969283,
            2130969288,
            2130969367,
            2130969371,
            2130969382,
            2130969386 };
    public static final int[] STYLEABLE_67 = new int[] {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968955,
            2130968960,
            2130969373,
            2130969592 };
    public static final int[] STYLEABLE_68 = new int[] {
            16842931,
            16842996,
            16842997,
            16843137 };
    public static final int[] STYLEABLE_69 = new int[] {
            2130969157,
            2130969161 };
    public static final int[] STYLEABLE_70 = new int[] {
            16843436,
            16843437 };
    /**
     * Four consecutive values, 2130968649 to 2130968652.
     */
    public static final int[] STYLEABLE_71 = new int[] {
            2130968649,
            2130968650,
            2130968651,
            2130968652 };
    /**
     * Six consecutive values, 2130969321 to 2130969326.
     */
    public static final int[] STYLEABLE_72 = new int[] {
            2130969321,
            2130969322,
            2130969323,
            2130969324,
            2130969325,
            2130969326 };
    /**
     * Six entries with constants 0 to 5, one for each.
     */
    public static final int[] STYLEABLE_73 = new int[] {
            16843296,
            16843916,
            2130969599,
            2130969600,
            2130969601,
            2130969602 };
    public static final int STYLEABLE_73_INDEX_0 = 0;
    public static final int STYLEABLE_73_INDEX_1 = 1;
    public static final int STYLEABLE_73_INDEX_2 = 2;
    public static final int STYLEABLE_73_INDEX_3 = 3;
    public static final int STYLEABLE_73_INDEX_4 = 4;
    public static final int STYLEABLE_73_INDEX_5 = 5;
    /**
     * 22 entries, valid indexes 0 to 21. The constants below cover 0 through 16 and 19 through 21;
     * positions 17 and 18 are reached only by literal.
     */
    public static final int[] STYLEABLE_74 = new int[] {
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968656,
            2130968657,
            2130968904,
            2130968993,
            2130969138,
            2130969140,
            2130969141,
            2130969142,
            2130969145,
            2130969146,
            2130969553,
            2130969575,
            2130969583,
            2130969647,
            2130969648,
            2130969811 };
    /**
     * STYLEABLE_74[STYLEABLE_74_INDEX_9] reads 2130968993, and STYLEABLE_74_INDEX_1 through
     * INDEX_4 read 16843191 to 16843194, the same values that open STYLEABLE_77.
     */
    public static final int STYLEABLE_74_INDEX_0 = 0;
    public static final int STYLEABLE_74_INDEX_1 = 1;
    public static final int STYLEABLE_74_INDEX_2 = 2;
    public static final int STYLEABLE_74_INDEX_3 = 3;
    public static final int STYLEABLE_74_INDEX_4 = 4;
    public static final int STYLEABLE_74_INDEX_5 = 5;
    public static final int STYLEABLE_74_INDEX_6 = 6;
    public static final int STYLEABLE_74_INDEX_7 = 7;
    public static final int STYLEABLE_74_INDEX_8 = 8;
    public static final int STYLEABLE_74_INDEX_9 = 9;
    public static final int STYLEABLE_74_INDEX_10 = 10;
    public static final int STYLEABLE_74_INDEX_11 = 11;
    public static final int STYLEABLE_74_INDEX_12 = 12;
    public static final int STYLEABLE_74_INDEX_13 = 13;
    public static final int STYLEABLE_74_INDEX_14 = 14;
    public static final int STYLEABLE_74_INDEX_15 = 15;
    public static final int STYLEABLE_74_INDEX_16 = 16;
    public static final int STYLEABLE_74_INDEX_19 = 19;
    public static final int STYLEABLE_74_INDEX_20 = 20;
    public static final int STYLEABLE_74_INDEX_21 = 21;
    /**
     * Three entries with constants 0 to 2.
     */
    public static final int[] STYLEABLE_75 = new int[] {
            2130968764,
            2130969572,
            2130969606 };
    public static final int STYLEABLE_75_INDEX_0 = 0;
    public static final int STYLEABLE_75_INDEX_1 = 1;
    public static final int STYLEABLE_75_INDEX_2 = 2;
    /**
     * Ten entries. The constants below are for 1 to 4 and 6 to 9, so index 0 and index 5 are read
     * with literals.
     */
    public static final int[] STYLEABLE_76 = new int[] {
            16843277,
            2130968931,
            2130968932,
            2130968933,
            2130968934,
            2130969451,
            2130969534,
            2130969889,
            2130969890,
            2130969891 };
    /**
     * STYLEABLE_76[STYLEABLE_76_INDEX_1] reads 2130968931, the second entry.
     */
    public static final int STYLEABLE_76_INDEX_1 = 1;
    public static final int STYLEABLE_76_INDEX_2 = 2;
    public static final int STYLEABLE_76_INDEX_3 = 3;
    public static final int STYLEABLE_76_INDEX_4 = 4;
    public static final int STYLEABLE_76_INDEX_6 = 6;
    public static final int STYLEABLE_76_INDEX_7 = 7;
    public static final int STYLEABLE_76_INDEX_8 = 8;
    public static final int STYLEABLE_76_INDEX_9 = 9;
    public static final int[] STYLEABLE_77 = new int[] {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969174,
            2130969186,
            2130969187,
            2130969194,
            2130969195,
            2130969199 };
    /**
     * STYLEABLE_77[STYLEABLE_77_INDEX_0] reads 16843191, the same id that STYLEABLE_74_INDEX_1
     * picks from STYLEABLE_74.
     */
    public static final int STYLEABLE_77_INDEX_0 = 0;
    public static final int STYLEABLE_77_INDEX_1 = 1;
    public static final int STYLEABLE_77_INDEX_2 = 2;
    public static final int STYLEABLE_77_INDEX_3 = 3;
    public static final int STYLEABLE_77_INDEX_4 = 4;
    public static final int STYLEABLE_77_INDEX_5 = 5;
    public static final int STYLEABLE_77_INDEX_6 = 6;
    public static final int STYLEABLE_77_INDEX_7 = 7;
    public static final int STYLEABLE_77_INDEX_8 = 8;
    public static final int STYLEABLE_77_INDEX_9 = 9;
    public static final int[] STYLEABLE_78 = new int[] {
            16843237,
            2130968742,
            2130968766,
            2130968768,
            2130968769,
            2130968770,
            2130968771,
            2130969553,
            2130969575,
            2130969583,
            2130969638,
            2130969647,
            2130969648 };
    /**
     * Eleven entries. The constants below cover 0 to 4 and 6 to 10; index 5 holds 2130968729,
     * which is index 0 of STYLEABLE_82.
     */
    public static final int[] STYLEABLE_79 = new int[] {
            16843015,
            2130968719,
            2130968721,
            2130968723,
            2130968724,
            2130968729,
            2130968757,
            2130968773,
            2130969014,
            2130969020,
            2130969858 };
    /**
     * STYLEABLE_79[STYLEABLE_79_INDEX_10] reads 2130969858, which STYLEABLE_82 holds at index 1
     * and STYLEABLE_125 at index 0.
     */
    public static final int STYLEABLE_79_INDEX_0 = 0;
    public static final int STYLEABLE_79_INDEX_1 = 1;
    public static final int STYLEABLE_79_INDEX_2 = 2;
    public static final int STYLEABLE_79_INDEX_3 = 3;
    public static final int STYLEABLE_79_INDEX_4 = 4;
    public static final int STYLEABLE_79_INDEX_6 = 6;
    public static final int STYLEABLE_79_INDEX_7 = 7;
    public static final int STYLEABLE_79_INDEX_8 = 8;
    public static final int STYLEABLE_79_INDEX_9 = 9;
    public static final int STYLEABLE_79_INDEX_10 = 10;
    public static final int[] STYLEABLE_80 = new int[] {
            2130969639,
            2130969640 };
    public static final int[] STYLEABLE_81 = new int[] {
            2130968956,
            2130968958,
            2130968959,
            2130968961,
            2130969210 };
    /**
     * Two entries with constants 0 and 1.
     */
    public static final int[] STYLEABLE_82 = new int[] {
            2130968729,
            2130969858 };
    public static final int STYLEABLE_82_INDEX_0 = 0;
    public static final int STYLEABLE_82_INDEX_1 = 1;
    /**
     * Holds 2130969575 and 2130969583, a pair that also sits side by side in STYLEABLE_24,
     * STYLEABLE_29, STYLEABLE_49, STYLEABLE_118, STYLEABLE_130 and others.
     */
    public static final int[] STYLEABLE_83 = new int[] {
            2130969575,
            2130969583 };
    /**
     * STYLEABLE_83[STYLEABLE_83_INDEX_0] and STYLEABLE_118[STYLEABLE_118_INDEX_8] both read
     * 2130969575.
     */
    public static final int STYLEABLE_83_INDEX_0 = 0;
    public static final int STYLEABLE_83_INDEX_1 = 1;
    public static final int[] STYLEABLE_84 = new int[] {
            2130969778,
            2130969779,
            2130969780,
            2130969829,
            2130969830,
            2130969831 };
    /**
     * Three entries with constants 0 to 2.
     */
    public static final int[] STYLEABLE_85 = new int[] {
            16843958,
            16844159,
            2130969292 };
    public static final int STYLEABLE_85_INDEX_0 = 0;
    public static final int STYLEABLE_85_INDEX_1 = 1;
    public static final int STYLEABLE_85_INDEX_2 = 2;
    /**
     * Matches STYLEABLE_85 at indexes 1 and 2 and differs only at index 0, so code choosing
     * between them changes only the first id.
     */
    public static final int[] STYLEABLE_86 = new int[] {
            16842804,
            16844159,
            2130969292 };
    public static final int STYLEABLE_86_INDEX_0 = 0;
    public static final int STYLEABLE_86_INDEX_1 = 1;
    public static final int STYLEABLE_86_INDEX_2 = 2;
    public static final int[] STYLEABLE_87 = new int[] {
            2130968808,
            2130969203 };
    public static final int[] STYLEABLE_88 = new int[] {
            2130969312,
            2130969314,
            2130969444,
            2130969656,
            2130969797 };
    public static final int[] STYLEABLE_89 = new int[] {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232 };
    /**
     * 23 entries, valid indexes 0 to 22, no constants.
     */
    public static final int[] STYLEABLE_90 = new int[] {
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
            2130968592,
            2130968612,
            2130968614,
            2130968626,
            2130968881,
            2130969145,
            2130969146,
            2130969454,
            2130969590,
            2130969819 };
    public static final int[] STYLEABLE_91 = new int[] {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969522,
            2130969649 };
    /**
     * Six consecutive values, 2130969387 to 2130969392.
     */
    public static final int[] STYLEABLE_92 = new int[] {
            2130969387,
            2130969388,
            2130969389,
            2130969390,
            2130969391,
            2130969392 };
    public static final int[] STYLEABLE_93 = new int[] {
            2130968629,
            2130968630,
            2130968970,
            2130969433,
            2130969435,
            2130969482,
            2130969527,
            2130969528,
            2130969529,
            2130969839 };
    public static final int[] STYLEABLE_94 = new int[] {
            2130969456,
            2130969459 };
    public static final int[] STYLEABLE_95 = new int[] {
            2130968633,
            2130968917,
            2130969217,
            2130969394,
            2130969434,
            2130969594 };
    public static final int[] STYLEABLE_96 = new int[] {
            2130968935,
            2130969218 };
    public static final int[] STYLEABLE_97 = new int[] {
            2130969705,
            2130969706,
            2130969707 };
    public static final int[] STYLEABLE_98 = new int[] {
            16843093,
            16843097,
            16843173,
            2130969317,
            2130969575 };
    public static final int[] STYLEABLE_99 = new int[] {
            2130968656,
            2130968993,
            2130969172,
            2130969173,
            2130969178,
            2130969179,
            2130969183,
            2130969184,
            2130969185,
            2130969197,
            2130969198,
            2130969199,
            2130969208,
            2130969374 };
    public static final int[] STYLEABLE_100 = new int[] {
            2130969119,
            2130969181,
            2130969376,
            2130969467,
            2130969473 };
    /**
     * 35 entries, valid indexes 0 to 34, no constants.
     */
    public static final int[] STYLEABLE_101 = new int[] {
            16842931,
            16842964,
            16842973,
            16843039,
            2130968697,
            2130968958,
            2130968959,
            2130968981,
            2130968993,
            2130969119,
            2130969173,
            2130969175,
            2130969177,
            2130969178,
            2130969179,
            2130969180,
            2130969185,
            2130969186,
            2130969187,
            2130969188,
            2130969189,
            2130969190,
            2130969191,
            2130969192,
            2130969196,
            2130969199,
            2130969200,
            2130969374,
            2130969575,
            2130969583,
            2130969650,
            2130969651,
            2130969652,
            2130969653,
            2130969820 };
    public static final int[] STYLEABLE_102 = new int[] {
            2130968804,
            2130969703 };
    /**
     * 19 entries, valid indexes 0 to 18.
     */
    public static final int[] STYLEABLE_103 = new int[] {
            2130968639,
            2130968963,
            2130968964,
            2130968965,
            2130969291,
            2130969363,
            2130969370,
            2130969439,
            2130969449,
            2130969461,
            2130969554,
            2130969619,
            2130969620,
            2130969621,
            2130969622,
            2130969623,
            2130969821,
            2130969822,
            2130969823 };
    public static final int[] STYLEABLE_104 = new int[] {
            16843126,
            16843465,
            2130969464 };
    public static final int[] STYLEABLE_105 = new int[] {
            2130969635 };
    public static final int[] STYLEABLE_106 = new int[] {
            16842972,
            16843551,
            2130969259,
            2130969434,
            2130969869 };
    /**
     * One entry with its single constant below, equal to 0.
     */
    public static final int[] STYLEABLE_107 = new int[] {
            2130969349 };
    public static final int STYLEABLE_107_INDEX_0 = 0;
    public static final int[] STYLEABLE_108 = new int[] {
            2130969384,
            2130969861 };
    public static final int[] STYLEABLE_109 = new int[] {
            2130969466,
            2130969472 };
    public static final int[] STYLEABLE_110 = new int[] {
            16842948,
            16842987,
            16842993,
            2130969051,
            2130969052,
            2130969053,
            2130969054,
            2130969055,
            2130969219,
            2130969551,
            2130969614,
            2130969625 };
    public static final int[] STYLEABLE_111 = new int[] {
            2130969166 };
    /**
     * One entry, read through STYLEABLE_112_INDEX_0.
     */
    public static final int[] STYLEABLE_112 = new int[] {
            2130968686 };
    public static final int STYLEABLE_112_INDEX_0 = 0;
    /**
     * 17 entries, valid indexes 0 to 16, no constants.
     */
    public static final int[] STYLEABLE_113 = new int[] {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968810,
            2130968872,
            2130968937,
            2130969112,
            2130969147,
            2130969216,
            2130969530,
            2130969531,
            2130969563,
            2130969564,
            2130969654,
            2130969663,
            2130969870 };
    /**
     * Ten entries with constants 0 to 9.
     */
    public static final int[] STYLEABLE_114 = new int[] {
            2130968899,
            2130968900,
            2130968901,
            2130968902,
            2130968903,
            2130968905,
            2130968906,
            2130968907,
            2130968908,
            2130968909 };
    /**
     * STYLEABLE_114[STYLEABLE_114_INDEX_5] reads 2130968905, not 2130968904, because the values
     * skip 2130968904; an index cannot be worked out by subtracting the first value.
     */
    public static final int STYLEABLE_114_INDEX_0 = 0;
    public static final int STYLEABLE_114_INDEX_1 = 1;
    public static final int STYLEABLE_114_INDEX_2 = 2;
    public static final int STYLEABLE_114_INDEX_3 = 3;
    public static final int STYLEABLE_114_INDEX_4 = 4;
    public static final int STYLEABLE_114_INDEX_5 = 5;
    public static final int STYLEABLE_114_INDEX_6 = 6;
    public static final int STYLEABLE_114_INDEX_7 = 7;
    public static final int STYLEABLE_114_INDEX_8 = 8;
    public static final int STYLEABLE_114_INDEX_9 = 9;
    public static final int[] STYLEABLE_115 = new int[] {
            2130968888,
            2130968889,
            2130968890,
            2130968891,
            2130968892,
            2130968893,
            2130968894,
            2130969575,
            2130969583,
            2130969647,
            2130969648 };
    /**
     * 23 entries, valid indexes 0 to 22, no constants.
     */
    public static final int[] STYLEABLE_116 = new int[] {
            16842766,
            16842788,
            16843078,
            16843486,
            16843487,
            2130969117,
            2130969118,
            2130969206,
            2130969207,
            2130969385,
            2130969776,
            2130969777,
            2130969781,
            2130969782,
            2130969783,
            2130969787,
            2130969788,
            2130969789,
            2130969793,
            2130969825,
            2130969826,
            2130969827,
            2130969832 };
    public static final int[] STYLEABLE_117 = new int[] {
            2130969610,
            2130969611,
            2130969612 };
    /**
     * Ten entries with constants 0 to 9.
     */
    public static final int[] STYLEABLE_118 = new int[] {
            16843039,
            2130968613,
            2130968631,
            2130968653,
            2130968656,
            2130968657,
            2130968993,
            2130969364,
            2130969575,
            2130969583 };
    /**
     * STYLEABLE_118[STYLEABLE_118_INDEX_6] reads 2130968993, while INDEX_8 and INDEX_9 read
     * 2130969575 and 2130969583.
     */
    public static final int STYLEABLE_118_INDEX_0 = 0;
    public static final int STYLEABLE_118_INDEX_1 = 1;
    public static final int STYLEABLE_118_INDEX_2 = 2;
    public static final int STYLEABLE_118_INDEX_3 = 3;
    public static final int STYLEABLE_118_INDEX_4 = 4;
    public static final int STYLEABLE_118_INDEX_5 = 5;
    public static final int STYLEABLE_118_INDEX_6 = 6;
    public static final int STYLEABLE_118_INDEX_7 = 7;
    public static final int STYLEABLE_118_INDEX_8 = 8;
    public static final int STYLEABLE_118_INDEX_9 = 9;
    public static final int[] STYLEABLE_119 = new int[] {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969502 };
    public static final int[] STYLEABLE_120 = new int[] {
            16842960,
            2130968879 };
    /**
     * Same values and order as STYLEABLE_8, but a separate array object.
     */
    public static final int[] STYLEABLE_121 = new int[] {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533 };
    public static final int[] STYLEABLE_122 = new int[] {
            16843161 };
    public static final int[] STYLEABLE_123 = new int[] {
            2130968938 };
    /**
     * 14 entries; 16843074 sits at index 2 here and at index 0 of STYLEABLE_16.
     */
    public static final int[] STYLEABLE_124 = new int[] {
            16843044,
            16843045,
            16843074,
            2130969596,
            2130969618,
            2130969667,
            2130969668,
            2130969672,
            2130969784,
            2130969785,
            2130969786,
            2130969824,
            2130969834,
            2130969835 };
    public static final int[] STYLEABLE_125 = new int[] {
            2130969858 };
    public static final int[] STYLEABLE_126 = new int[] {
            16842754,
            16842994,
            16843087 };
    /**
     * 26 entries with constants 0 to 25. Indexes 0 to 21 hold 2130969675 to 2130969696 in steps of
     * one, after which the values skip.
     */
    public static final int[] STYLEABLE_127 = new int[] {
            2130969675,
            2130969676,
            2130969677,
            2130969678,
            2130969679,
            2130969680,
            2130969681,
            2130969682,
            2130969683,
            2130969684,
            2130969685,
            2130969686,
            2130969687,
            2130969688,
            2130969689,
            2130969690,
            2130969691,
            2130969692,
            2130969693,
            2130969694,
            2130969695,
            2130969696,
            2130969698,
            2130969700,
            2130969701,
            2130969702 };
    /**
     * STYLEABLE_127[STYLEABLE_127_INDEX_21] reads 2130969696, but INDEX_22 reads 2130969698
     * because 2130969697 is not in the array.
     */
    public static final int STYLEABLE_127_INDEX_0 = 0;
    public static final int STYLEABLE_127_INDEX_1 = 1;
    public static final int STYLEABLE_127_INDEX_2 = 2;
    public static final int STYLEABLE_127_INDEX_3 = 3;
    public static final int STYLEABLE_127_INDEX_4 = 4;
    public static final int STYLEABLE_127_INDEX_5 = 5;
    public static final int STYLEABLE_127_INDEX_6 = 6;
    public static final int STYLEABLE_127_INDEX_7 = 7;
    public static final int STYLEABLE_127_INDEX_8 = 8;
    public static final int STYLEABLE_127_INDEX_9 = 9;
    public static final int STYLEABLE_127_INDEX_10 = 10;
    public static final int STYLEABLE_127_INDEX_11 = 11;
    public static final int STYLEABLE_127_INDEX_12 = 12;
    public static final int STYLEABLE_127_INDEX_13 = 13;
    public static final int STYLEABLE_127_INDEX_14 = 14;
    public static final int STYLEABLE_127_INDEX_15 = 15;
    public static final int STYLEABLE_127_INDEX_16 = 16;
    public static final int STYLEABLE_127_INDEX_17 = 17;
    public static final int STYLEABLE_127_INDEX_18 = 18;
    public static final int STYLEABLE_127_INDEX_19 = 19;
    public static final int STYLEABLE_127_INDEX_20 = 20;
    public static final int STYLEABLE_127_INDEX_21 = 21;
    public static final int STYLEABLE_127_INDEX_22 = 22;
    public static final int STYLEABLE_127_INDEX_23 = 23;
    public static final int STYLEABLE_127_INDEX_24 = 24;
    public static final int STYLEABLE_127_INDEX_25 = 25;
    /**
     * 16 entries. The constants below cover 0 through 10 plus 12 and 14, so indexes 11, 13 and 15
     * are reached only by literal.
     */
    public static final int[] STYLEABLE_128 = new int[] {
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
            16844165,
            2130969095,
            2130969104,
            2130969709,
            2130969764 };
    /**
     * STYLEABLE_128[STYLEABLE_128_INDEX_12] reads 2130969095 and INDEX_14 reads 2130969709.
     */
    public static final int STYLEABLE_128_INDEX_0 = 0;
    public static final int STYLEABLE_128_INDEX_1 = 1;
    public static final int STYLEABLE_128_INDEX_2 = 2;
    public static final int STYLEABLE_128_INDEX_3 = 3;
    public static final int STYLEABLE_128_INDEX_4 = 4;
    public static final int STYLEABLE_128_INDEX_5 = 5;
    public static final int STYLEABLE_128_INDEX_6 = 6;
    public static final int STYLEABLE_128_INDEX_7 = 7;
    public static final int STYLEABLE_128_INDEX_8 = 8;
    public static final int STYLEABLE_128_INDEX_9 = 9;
    public static final int STYLEABLE_128_INDEX_10 = 10;
    public static final int STYLEABLE_128_INDEX_12 = 12;
    public static final int STYLEABLE_128_INDEX_14 = 14;
    public static final int[] STYLEABLE_129 = new int[] {
            2130969759 };
    public static final int STYLEABLE_129_INDEX_0 = 0;
    /**
     * 71 entries, valid indexes 0 to 70, in ascending order. The constants below cover 0 through
     * 58 and 61 through 70; positions 59 and 60 hold 2130969575 and 2130969583.
     */
    public static final int[] STYLEABLE_130 = new int[] {
            16842766,
            16842906,
            16843039,
            16843071,
            16843088,
            16843095,
            16843098,
            2130968702,
            2130968703,
            2130968704,
            2130968705,
            2130968706,
            2130968707,
            2130968708,
            2130968709,
            2130968710,
            2130968711,
            2130968712,
            2130968910,
            2130968911,
            2130968912,
            2130968913,
            2130968914,
            2130968915,
            2130969000,
            2130969001,
            2130969002,
            2130969003,
            2130969004,
            2130969005,
            2130969006,
            2130969007,
            2130969015,
            2130969016,
            2130969017,
            2130969018,
            2130969019,
            2130969021,
            2130969022,
            2130969026,
            2130969121,
            2130969122,
            2130969123,
            2130969124,
            2130969129,
            2130969130,
            2130969131,
            2130969132,
            2130969477,
            2130969478,
            2130969479,
            2130969480,
            2130969481,
            2130969491,
            2130969492,
            2130969493,
            2130969519,
            2130969520,
            2130969521,
            2130969575,
            2130969583,
            2130969628,
            2130969629,
            2130969630,
            2130969631,
            2130969632,
            2130969633,
            2130969634,
            2130969660,
            2130969661,
            2130969662 };
    /**
     * STYLEABLE_130[STYLEABLE_130_INDEX_61] reads 2130969628, and INDEX_70 reads the last entry,
     * 2130969662.
     */
    public static final int STYLEABLE_130_INDEX_0 = 0;
    public static final int STYLEABLE_130_INDEX_1 = 1;
    public static final int STYLEABLE_130_INDEX_2 = 2;
    public static final int STYLEABLE_130_INDEX_3 = 3;
    public static final int STYLEABLE_130_INDEX_4 = 4;
    public static final int STYLEABLE_130_INDEX_5 = 5;
    public static final int STYLEABLE_130_INDEX_6 = 6;
    public static final int STYLEABLE_130_INDEX_7 = 7;
    public static final int STYLEABLE_130_INDEX_8 = 8;
    public static final int STYLEABLE_130_INDEX_9 = 9;
    public static final int STYLEABLE_130_INDEX_10 = 10;
    public static final int STYLEABLE_130_INDEX_11 = 11;
    public static final int STYLEABLE_130_INDEX_12 = 12;
    public static final int STYLEABLE_130_INDEX_13 = 13;
    public static final int STYLEABLE_130_INDEX_14 = 14;
    public static final int STYLEABLE_130_INDEX_15 = 15;
    public static final int STYLEABLE_130_INDEX_16 = 16;
    public static final int STYLEABLE_130_INDEX_17 = 17;
    public static final int STYLEABLE_130_INDEX_18 = 18;
    public static final int STYLEABLE_130_INDEX_19 = 19;
    public static final int STYLEABLE_130_INDEX_20 = 20;
    public static final int STYLEABLE_130_INDEX_21 = 21;
    public static final int STYLEABLE_130_INDEX_22 = 22;
    public static final int STYLEABLE_130_INDEX_23 = 23;
    public static final int STYLEABLE_130_INDEX_24 = 24;
    public static final int STYLEABLE_130_INDEX_25 = 25;
    public static final int STYLEABLE_130_INDEX_26 = 26;
    public static final int STYLEABLE_130_INDEX_27 = 27;
    public static final int STYLEABLE_130_INDEX_28 = 28;
    public static final int STYLEABLE_130_INDEX_29 = 29;
    public static final int STYLEABLE_130_INDEX_30 = 30;
    public static final int STYLEABLE_130_INDEX_31 = 31;
    public static final int STYLEABLE_130_INDEX_32 = 32;
    public static final int STYLEABLE_130_INDEX_33 = 33;
    public static final int STYLEABLE_130_INDEX_34 = 34;
    public static final int STYLEABLE_130_INDEX_35 = 35;
    public static final int STYLEABLE_130_INDEX_36 = 36;
    public static final int STYLEABLE_130_INDEX_37 = 37;
    public static final int STYLEABLE_130_INDEX_38 = 38;
    public static final int STYLEABLE_130_INDEX_39 = 39;
    public static final int STYLEABLE_130_INDEX_40 = 40;
    public static final int STYLEABLE_130_INDEX_41 = 41;
    public static final int STYLEABLE_130_INDEX_42 = 42;
    public static final int STYLEABLE_130_INDEX_43 = 43;
    public static final int STYLEABLE_130_INDEX_44 = 44;
    public static final int STYLEABLE_130_INDEX_45 = 45;
    public static final int STYLEABLE_130_INDEX_46 = 46;
    public static final int STYLEABLE_130_INDEX_47 = 47;
    public static final int STYLEABLE_130_INDEX_48 = 48;
    public static final int STYLEABLE_130_INDEX_49 = 49;
    public static final int STYLEABLE_130_INDEX_50 = 50;
    public static final int STYLEABLE_130_INDEX_51 = 51;
    public static final int STYLEABLE_130_INDEX_52 = 52;
    public static final int STYLEABLE_130_INDEX_53 = 53;
    public static final int STYLEABLE_130_INDEX_54 = 54;
    public static final int STYLEABLE_130_INDEX_55 = 55;
    public static final int STYLEABLE_130_INDEX_56 = 56;
    public static final int STYLEABLE_130_INDEX_57 = 57;
    public static final int STYLEABLE_130_INDEX_58 = 58;
    public static final int STYLEABLE_130_INDEX_61 = 61;
    public static final int STYLEABLE_130_INDEX_62 = 62;
    public static final int STYLEABLE_130_INDEX_63 = 63;
    public static final int STYLEABLE_130_INDEX_64 = 64;
    public static final int STYLEABLE_130_INDEX_65 = 65;
    public static final int STYLEABLE_130_INDEX_66 = 66;
    public static final int STYLEABLE_130_INDEX_67 = 67;
    public static final int STYLEABLE_130_INDEX_68 = 68;
    public static final int STYLEABLE_130_INDEX_69 = 69;
    public static final int STYLEABLE_130_INDEX_70 = 70;
    /**
     * Three entries with constants 0 to 2; 16842804 is index 0 here as in STYLEABLE_18.
     */
    public static final int[] STYLEABLE_131 = new int[] {
            16842804,
            2130969008,
            2130969009 };
    public static final int STYLEABLE_131_INDEX_0 = 0;
    public static final int STYLEABLE_131_INDEX_1 = 1;
    public static final int STYLEABLE_131_INDEX_2 = 2;
    /**
     * 30 entries, valid indexes 0 to 29, no constants. 2130969796 appears here too, at index 21.
     */
    public static final int[] STYLEABLE_132 = new int[] {
            16842927,
            16843072,
            2130968720,
            2130968818,
            2130968819,
            2130968882,
            2130968883,
            2130968884,
            2130968885,
            2130968886,
            2130968887,
            2130969311,
            2130969313,
            2130969365,
            2130969374,
            2130969442,
            2130969443,
            2130969502,
            2130969655,
            2130969657,
            2130969658,
            2130969796,
            2130969800,
            2130969801,
            2130969802,
            2130969803,
            2130969804,
            2130969805,
            2130969807,
            2130969808 };
    public static final int[] STYLEABLE_133 = new int[] {
            16842804,
            16842904,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968656 };
    public static final int[] STYLEABLE_134 = new int[] {
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843770,
            16843840,
            2130969837 };
    /**
     * Eleven entries, no constants.
     */
    public static final int[] STYLEABLE_135 = new int[] {
            16842960,
            2130968646,
            2130968875,
            2130968876,
            2130968987,
            2130969218,
            2130969431,
            2130969482,
            2130969626,
            2130969838,
            2130969840 };
    public static final int[] STYLEABLE_136 = new int[] {
            2130968879,
            2130969543,
            2130969544,
            2130969545,
            2130969546 };
    public static final int[] STYLEABLE_137 = new int[] {
            16842752,
            16842970,
            2130969468,
            2130969471,
            2130969774 };
    public static final int[] STYLEABLE_138 = new int[] {
            16842964,
            2130968656,
            2130968657 };
    /**
     * One entry, 16842948, which also leads STYLEABLE_38, STYLEABLE_39, STYLEABLE_41 and
     * STYLEABLE_66.
     */
    public static final int[] STYLEABLE_139 = new int[] {
            16842948 };
    /**
     * Three entries: 16842994 is index 1 here as in STYLEABLE_126, but 16842960 sits at index 0
     * here.
     */
    public static final int[] STYLEABLE_140 = new int[] {
            16842960,
            16842994,
            16842995 };
}
