/*
 * Holds only constants: 27 public static final int arrays of attribute ids, each named after its
 * group, with no methods. The final modifier fixes only the array references, so any code holding
 * one of these arrays can still overwrite its elements. A change made that way is seen by every
 * other reader, because the arrays are shared static fields.
 */
package app.ui;

/**
 * Appcompat's groups of attribute ids, under their styleable names. Every array is in ascending
 * numeric order, and that order should be kept when editing. Inserting or removing a value shifts
 * the position of every later entry in that array.
 */
public final class StyleableIds {
    /**
     * 29 entries, indexes 0 to 28. Some of these ids also occur in ActionMode, Spinner and
     * Toolbar. Each array is separate, so a shared id can sit at a different position in each,
     * as 2130969255 does here and in Spinner.
     */
    public static final int[] ActionBar = new int[] {
            2130968637, 2130968644, 2130968645, 2130968797, 2130968798, 2130968799, 2130968800,
            2130968801, 2130968802, 2130968840, 2130968856, 2130968857, 2130968881, 2130968968, 2130968975, 2130968981,
            2130968982, 2130968985, 2130968998, 2130969016, 2130969130, 2130969209, 2130969255, 2130969262, 2130969263,
            2130969342, 2130969346, 2130969436, 2130969448,
    };

    /**
     * Single-entry groups like this one, ActionMenuItemView and ButtonBarLayout only have index 0.
     */
    public static final int[] ActionBarLayout = new int[] {
            16842931,
    };

    public static final int[] ActionMenuItemView = new int[] {
            16843071,
    };

    /**
     * 6 entries, indexes 0 to 5. The first id matches the first id of ActionBar.
     */
    public static final int[] ActionMode = new int[] {
            2130968637, 2130968644, 2130968759, 2130968968, 2130969346, 2130969448,
    };

    /**
     * 8 entries, indexes 0 to 7. Its first id is also index 1 of ViewStubCompat.
     */
    public static final int[] AlertDialog = new int[] {
            16842994, 2130968691, 2130968692, 2130969118, 2130969119, 2130969205, 2130969306,
            2130969308,
    };

    /**
     * 4 entries, indexes 0 to 3.
     */
    public static final int[] AppCompatImageView = new int[] {
            16843033, 2130969321, 2130969434, 2130969435,
    };

    /**
     * 4 entries, indexes 0 to 3. The first id is also index 2 of SwitchCompat.
     */
    public static final int[] AppCompatSeekBar = new int[] {
            16843074, 2130969430, 2130969431, 2130969432,
    };

    /**
     * 7 entries, indexes 0 to 6.
     */
    public static final int[] AppCompatTextHelper = new int[] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667,
    };

    /**
     * 21 entries, indexes 0 to 20. The first id is also the first id of AppCompatTextHelper, and four ids
     * are shared with TextAppearance.
     */
    public static final int[] AppCompatTextView = new int[] {
            16842804, 2130968631, 2130968632, 2130968633, 2130968634, 2130968635, 2130968865,
            2130968866, 2130968867, 2130968868, 2130968870, 2130968871, 2130968872, 2130968873, 2130968926, 2130968948,
            2130968957, 2130969038, 2130969111, 2130969386, 2130969414,
    };

    /**
     * 127 entries, indexes 0 to 126, by far the largest group. Its second id is index 0 of
     * MenuView, and 2130968981 here is index 15 of ActionBar.
     */
    public static final int[] AppCompatTheme = new int[] {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
            2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968630, 2130968667, 2130968684, 2130968685,
            2130968686, 2130968687, 2130968688, 2130968694, 2130968695, 2130968714, 2130968723, 2130968767, 2130968768,
            2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968780, 2130968781, 2130968788, 2130968812,
            2130968853, 2130968854, 2130968855, 2130968858, 2130968860, 2130968875, 2130968876, 2130968878, 2130968879,
            2130968880, 2130968981, 2130968996, 2130969114, 2130969115, 2130969116, 2130969117, 2130969120, 2130969121,
            2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969232, 2130969233,
            2130969234, 2130969254, 2130969256, 2130969266, 2130969268, 2130969269, 2130969270, 2130969288, 2130969289,
            2130969290, 2130969291, 2130969318, 2130969319, 2130969353, 2130969397, 2130969399, 2130969400, 2130969401,
            2130969403, 2130969404, 2130969405, 2130969406, 2130969409, 2130969410, 2130969450, 2130969451, 2130969452,
            2130969453, 2130969490, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505,
            2130969506, 2130969507, 2130969508,
    };

    public static final int[] ButtonBarLayout = new int[] {
            2130968617,
    };

    /**
     * 4 entries, indexes 0 to 3.
     */
    public static final int[] CompoundButton = new int[] {
            16843015, 2130968689, 2130968696, 2130968697,
    };

    /**
     * 9 entries, indexes 0 to 8. The first id is also the first of Toolbar, and 2130968857 is
     * index 11 of ActionBar.
     */
    public static final int[] LinearLayoutCompat = new int[] {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968857, 2130968859, 2130969170,
            2130969302,
    };

    /**
     * 2 entries, indexes 0 and 1.
     */
    public static final int[] ListPopupWindow = new int[] {
            16843436, 16843437,
    };

    /**
     * 6 entries, indexes 0 to 5. Five of them recur in MenuItem at later positions; for example,
     * 16842766 is index 0 here but index 1 there, so an index from one array does not carry over
     * to the other. Only 16843232 is absent from MenuItem.
     */
    public static final int[] MenuGroup = new int[] {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232,
    };

    /**
     * 23 entries, indexes 0 to 22.
     */
    public static final int[] MenuItem = new int[] {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968619,
            2130968796, 2130968991, 2130968992, 2130969215, 2130969300, 2130969455,
    };

    /**
     * 9 entries, indexes 0 to 8.
     */
    public static final int[] MenuView = new int[] {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969260,
            2130969340,
    };

    /**
     * 3 entries, indexes 0 to 2. The first id is also index 1 of Spinner.
     */
    public static final int[] PopupWindow = new int[] {
            16843126, 16843465, 2130969222,
    };

    /**
     * 2 entries, indexes 0 and 1.
     */
    public static final int[] RecycleListView = new int[] {
            2130969224, 2130969230,
    };

    /**
     * 17 entries, indexes 0 to 16. The first id is also index 1 of View.
     */
    public static final int[] SearchView = new int[] {
            16842970, 16843039, 16843296, 16843364, 2130968752, 2130968789, 2130968848,
            2130968964, 2130968993, 2130969043, 2130969264, 2130969265, 2130969286, 2130969287, 2130969341, 2130969350,
            2130969492,
    };

    /**
     * 5 entries, indexes 0 to 4. The last is the id shared with ActionBar at index 22 and with
     * Toolbar at index 17.
     */
    public static final int[] Spinner = new int[] {
            16842930, 16843126, 16843131, 16843362, 2130969255,
    };

    /**
     * 14 entries, indexes 0 to 13.
     */
    public static final int[] SwitchCompat = new int[] {
            16843044, 16843045, 16843074, 2130969305, 2130969320, 2130969351, 2130969352,
            2130969354, 2130969424, 2130969425, 2130969426, 2130969459, 2130969466, 2130969467,
    };

    /**
     * 16 entries, indexes 0 to 15. The last four sit at indexes 15, 16, 19 and 20 of
     * AppCompatTextView.
     */
    public static final int[] TextAppearance = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130968948, 2130968957, 2130969386, 2130969414,
    };

    /**
     * 30 entries, indexes 0 to 29. Six consecutive ids here also appear consecutively in
     * ActionBar.
     */
    public static final int[] Toolbar = new int[] {
            16842927, 16843072, 2130968690, 2130968760, 2130968761, 2130968797, 2130968798,
            2130968799, 2130968800, 2130968801, 2130968802, 2130969130, 2130969131, 2130969163, 2130969171, 2130969206,
            2130969207, 2130969255, 2130969342, 2130969344, 2130969345, 2130969436, 2130969440, 2130969441, 2130969442,
            2130969443, 2130969444, 2130969445, 2130969446, 2130969447,
    };

    /**
     * 5 entries, indexes 0 to 4.
     */
    public static final int[] View = new int[] {
            16842752, 16842970, 2130969226, 2130969229, 2130969416,
    };

    /**
     * 3 entries, indexes 0 to 2.
     */
    public static final int[] ViewBackgroundHelper = new int[] {
            16842964, 2130968646, 2130968647,
    };

    /**
     * 3 entries, indexes 0 to 2. The first id is also index 1 of MenuGroup and index 2 of
     * MenuItem.
     */
    public static final int[] ViewStubCompat = new int[] {
            16842960, 16842994, 16842995,
    };
}
