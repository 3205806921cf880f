// Stand-in for calendar.PersianDate of a Persian calendar library (no registry serves it).
package calendar;

/**
 * A Solar Hijri date. Months 1 to 6 have 31 days, 7 to 11 have 30, and month 12 has 29, or 30 in
 * a leap year.
 */
public class PersianDate {

    private final int year;
    private final int month;
    private final int day;

    private PersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Parses "yyyy/MM/dd", e.g. "1402/01/05". Text of another shape, or a date that does not
     * exist such as "1402/12/30", throws IllegalArgumentException (NumberFormatException for
     * parts that are not numbers).
     */
    public static PersianDate valueOf(String date) {
        String[] parts = date.split("/");
        if (parts.length != 3)
            throw new IllegalArgumentException("Not a yyyy/MM/dd date: " + date);
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        if (year < 1 || month < 1 || month > 12 || day < 1 || day > monthLength(year, month))
            throw new IllegalArgumentException("No such date: " + date);
        return new PersianDate(year, month, day);
    }

    /**
     * True when this date comes strictly later than the other one.
     */
    public boolean after(PersianDate other) {
        if (year != other.year)
            return year > other.year;
        if (month != other.month)
            return month > other.month;
        return day > other.day;
    }

    private static int monthLength(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        return isLeap(year) ? 30 : 29;
    }

    /**
     * The 33-year cycle: years whose remainder by 33 is 1, 5, 9, 13, 17, 22, 26 or 30 are leap
     * years, e.g. 1399 and 1403.
     */
    private static boolean isLeap(int year) {
        switch (year % 33) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return true;
            default:
                return false;
        }
    }
}
