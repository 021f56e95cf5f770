/*
 * Shared web-layer constants: a table CSS class, image paths for table action icons, and a
 * java.text.MessageFormat pattern that renders argument 0 as a yyyy-MM-dd date.
 */
package pl.ixranix.stypendia.utils;

public final class Constants {
    public static final String TABLE_CLASS = "mars";
    public static final String DELETE_IMG = "/assets/images/table-delete.png";
    public static final String EDIT_IMG = "/assets/images/table-edit.png";
    public static final String PRINT_IMG = "/assets/images/drukuj.png";
    public static final String PRINT_PRZELEW_IMG = "/assets/images/przelew.gif";
    public static final String EXPORT_BANK_IMG = "/assets/images/bank.png";
    public static final String HARMONOGRAM_IMG = "/assets/images/harmonogram.gif";
    public static final String TABLE_DATE_FORMAT = "{0, date, yyyy-MM-dd}";
    public static final String ZATWIERDZ = "/assets/images/zatwierdz.png";

    /**
     * Input field widths for text, date and code fields.
     */
    public static final int TEKST_FIELD_LENGTH = 30;
    public static final int DATA_FIELD_LENGTH = 13;
    public static final int KOD_FIELD_LENGTH = 10;
}
