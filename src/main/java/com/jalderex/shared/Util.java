/*
 * Static helpers shared across the app: unit constants, theme colours, screen and window
 * measurements, value conversions, SQL literal building, date formatting, string handling and
 * small Android system calls. Every member is static. The state shared between calls is the cached
 * SDK level and the format and pattern objects held in static fields. Many conversions swallow
 * parse failures and return a sentinel instead: NaN for floating values, 0 for integers and null
 * for dates. The SQL helpers build on those conversions, so a NaN double becomes the literal NULL.
 * The timestamp helpers are synchronized because they share one SimpleDateFormat.
 */
package com.jalderex.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.BreakIterator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

public class Util
{
    /**
     * Spans are built by multiplication: a minute is 60 * 1000 = 60000 ms, an hour 3600000 and a
     * day 86400000. They are typed long, so a span of many days does not overflow int arithmetic.
     */
    public static final long MILLISECONDS_PER_SECOND = 1000;
    public static final long MILLISECONDS_PER_MINUTE = 60 * MILLISECONDS_PER_SECOND;
    public static final long MILLISECONDS_PER_HOUR = 60 * MILLISECONDS_PER_MINUTE;
    public static final long MILLISECONDS_PER_DAY = 24 * MILLISECONDS_PER_HOUR;
    
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int HOURS_PER_DAY = 24;
    /**
     * A day is 24 * 60 * 60 = 86400 seconds; the hour constant below is 60 * 60 = 3600.
     */
    public static final int SECONDS_PER_DAY = HOURS_PER_DAY * MINUTES_PER_HOUR * SECONDS_PER_MINUTE;
    public static final int SECONDS_PER_HOUR = MINUTES_PER_HOUR * SECONDS_PER_MINUTE;

    private static String LOG_TAG = "Util";
    
// formatting numbers
    private static DecimalFormat twoDForm = new DecimalFormat("#.00");
    /**
     * "#.00" always prints two fraction digits but allows an empty integer part, so 0.5 gives
     * ".50". "#" rounds to a whole number using DecimalFormat's default half-even rounding, so 2.5
     * gives "2" and 3.5 gives "4". Both use the default locale's symbols.
     */
    private static DecimalFormat zeroDForm = new DecimalFormat("#");
    
// dates/times
    private static final DateFormat parseSqlTimestamp_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * These two formats are fixed to the default locale when the class loads.
     * formatMediumLocalDate and formatShortLocalTime keep using that locale even if it changes
     * later.
     */
    private static DateFormat formatMediumLocalDate_format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    private static DateFormat formatShortLocalTime_format  = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

// regular expressions
    private static final Pattern non_whitespace_pattern = Pattern.compile("\\S");
    /**
     * The pattern is anchored at both ends, so "123" matches while "12a" and " 12" do not. The
     * whitespace pattern above needs only one non-space character anywhere in the string.
     */
    private static final Pattern numeric_pattern = Pattern.compile("^\\d+$");
    
    /**
     * Resolves the theme's colorBackground through a one-entry styled attribute array. If the
     * theme does not resolve the attribute, the fixed fallback passed to getColor is returned.
     */
    public static int getBackgroundColor(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int [] { android.R.attr.colorBackground }
                );
        int color = a.getColor(0, 0xFF00FF);
        // The TypedArray comes from a framework pool, so it is recycled after the colour has been
        // read and before the colour is returned.
        a.recycle();
        return color;
    }

    /**
     * Works the same way as getBackgroundColor, reading colorForeground with its own fallback
     * value.
     */
    public static int getForegroundColor(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int [] { android.R.attr.colorForeground }
                );
        int color = a.getColor(0, 0xFF0000);
        a.recycle();
        return color;
    }

// <device and screen characteristics
    
    public static int dipToPixel(Context context, int dip) {
        // Scales by the display density and then truncates toward zero. At density 2.0, 16 dip
        // becomes 32.0 and then 32; at density 1.5, 15 dip becomes 22.5 and then 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Rounds item_percent of view_width to the nearest pixel. For example, 25 percent of 1080 is
     * 270, and 33.3 percent of 100 is 33.3, which rounds to 33.
     */
    public static int percentToPixel(double view_width, double item_percent) {
        return (int) java.lang.Math.round((item_percent * view_width) / 100.0);
    }
    
    /**
     * Reads the width from the deprecated Display getter. This can be smaller than getDisplaySize,
     * which prefers the raw and real sizes when the platform offers them.
     */
    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int width = display.getWidth();

        return width;
    }

    public static int getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int height = display.getHeight();

        return height;
    }
    
    /**
     * getMetrics fills the DisplayMetrics object passed to it instead of returning a new one, so a
     * fresh instance is created first.
     */
    public static int getDisplayHeightMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * Starts from the metrics size, then uses reflection to try getRawWidth/getRawHeight and
     * afterwards getRealSize. Each later success overwrites the earlier values, so the last method
     * that works decides the result. Any lookup or invocation failure is ignored, and the previous
     * pair stays in place.
     */
    public static Point getDisplaySize(Activity activity) {
        WindowManager w = activity.getWindowManager();
        
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        
        // raw size, where the hidden method exists
        try
        {
            // Both raw calls share one try block. If getRawHeight fails after getRawWidth
            // succeeded, the width is the raw value while the height still comes from the metrics.
            widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
            heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(d);
        } catch (Exception ignored) {}
        
        // real size, where the method exists
        try
        {
            Point realSize = new Point();
            // getRealSize fills the Point passed in, and its x and y are copied only if invoke
            // returns without throwing.
            Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
            widthPixels = realSize.x;
            heightPixels = realSize.y;
        } catch (Exception ignored) {}

        return new Point(widthPixels, heightPixels);
    }
    
    /**
     * Measures the visible display frame of the window's decor view, which is the area the window
     * can actually draw in.
     */
    public static Point getUsableSize(Activity activity) {
        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // before API 9 the top offset is ignored
        if (Build.VERSION.SDK_INT < 9)
            rect.top = 0;
        // rect.height() is bottom minus top, so on releases where top is zeroed the height equals
        // bottom.
        return new Point(rect.width(), rect.height());
    }
// />

//<resources
    
    @SuppressWarnings("deprecation")
    public static Drawable getDrawableNoException(Resources res, int id) {
        // Any failure, such as an unknown resource id, leaves the result null, so callers check
        // for null instead of catching an exception.
        Drawable result = null;
        try
        {
            result = res.getDrawable(id);
        } catch (Exception e) {}
        return result;
    }
    
    /**
     * Recycles bm unless it is null or equals bmNotMe. The method returns null when it recycled
     * the bitmap and returns bm otherwise, so callers assign the result back to their field. For
     * example, freeBitmap(a, a, ...) keeps a, while freeBitmap(a, b, ...) recycles a and returns
     * null.
     */
    public static Bitmap freeBitmap(Bitmap bm, Bitmap bmNotMe, String label) {
        if (bm != null) {
            boolean ok_to_free = true;
            if (bmNotMe != null) {
                if (bm.equals(bmNotMe)) {
                    ok_to_free = false;                    
                }
            }
            if (ok_to_free) {
                bm.recycle();
                bm = null;
            }
        }
        return bm;
    }
    
//</resources
    
// <conversions...
    // Short to ...
    public static String shortToString(short i) {
        return Integer.toString(i);
    }

    // Double to ...
    public static String doubleToString(double d) {
        // NaN, the failure value of stringToDouble, becomes an empty string, so a blank field read
        // and written back stays blank. Other values use Double.toString, for example 2.0 gives
        // "2.0".
        return Double.isNaN(d) ? "" : Double.toString(d);
    }

    public static float doubleToFloat(double d) {
        return (float) d;
    }

    public static double stringToDouble(String s) {
        // The result starts as NaN and stays NaN when s is null or cannot be parsed. parseDouble
        // ignores surrounding whitespace, so " 3.5 " gives 3.5.
        double d = Double.NaN;
        try {
            d = Double.parseDouble(s);
        } catch (Exception e) {
        }
        return d;
    }

    // Int to ...
    public static String intToString(int i) {
        return Integer.toString(i);
    }

    // Long to ..
    public static String longToString(long l) {
        return Long.toString(l);
    }

    // String to ...
    public static boolean isValidInt(String s) {
        // Checks the text by attempting a base-10 parse. "-42" passes, while "3.0", "", null and
        // "2147483648" (beyond the int range) all fail.
        boolean result = true;
        try {
            Integer.parseInt(s, 10);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static int stringToInt(String s) {
        // 0 is both a valid result and the failure value; call isValidInt first when the two must
        // be told apart.
        int i = 0;
        try {
            i = Integer.parseInt(s, 10);
        } catch (Exception e) {
        }
        return i;
    }

    public static long stringToLong(String s) {
        // Text that is unparsable, null or out of the long range yields 0, the same result as "0".
        long l = 0;
        try {
            l = Long.parseLong(s, 10);
        } catch (Exception e) {
        }
        return l;
    }

    public static boolean stringToBool(String s) {
        // Blank or null text returns false before any equals call is made. "YES", "True" and "1"
        // are true, while " yes" with a leading space and "2" are false.
        return (isSpace(s) ? false : s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true")
                || s.equals("1"));
    }

    // boolean to ...
    public static boolean shortToBool(short s) {
        return (s != 0 ? true : false);
    }

    public static short boolToShort(boolean b) {
        return (b ? (short) 1 : (short) 0);
    }
    
    public static int boolToInt(boolean b) {
        return (b ? 1 : 0);
    }

    public static String boolToYesNo(boolean b) {
        return (b ? "yes" : "no");
    }
    
    public static String boolToString(boolean b) {
        return Boolean.toString(b);
    }

    public static boolean intToBool(int i) {
        return (i != 0 ? true : false);
    }

    // Float to ...
    public static float stringToFloat(String s) {
        // NaN marks failure, as in stringToDouble. Values beyond the float range parse to infinity
        // rather than failing, so "1e40" gives Infinity.
        float f = Float.NaN;
        try {
            f = Float.parseFloat(s);
        } catch (Exception e) {
        }
        return f;
    }

    public static int floatToInt(float f) {
        // Math.round rounds halves upward: 2.5f gives 3, -2.5f gives -2, and NaN gives 0.
        return java.lang.Math.round(f);
    }

    public static int doubleToInt(double d) {
        // Rounds to the nearest long and then narrows to int, so 7.5 gives 8 and NaN gives 0.
        return (int) java.lang.Math.round(d);
    }
    
    public static long floatToLong(float f) {
        return java.lang.Math.round(f);
    }

    public static String floatToString(float f) {
        // Mirrors doubleToString: NaN becomes "" and other values use Float.toString.
        return Float.isNaN(f) ? "" : Float.toString(f);
    }

    // Int to...
    public static float intToFloat(int i) {
        return i;
    }

    public static double intToDouble(int i) {
        return i;
    }

    public static float longToFloat(long l) {
        // A float holds a 24-bit significand, so large longs lose their low digits; for example,
        // 16777217 becomes 16777216.0f.
        return l;
    }
// />conversions

// <math
    public static int intPercent(int in, int percent) {
        // Computes in float and then rounds. intPercent(7, 50) is 3.5, which rounds to 4, and
        // intPercent(200, 15) gives 30.
        return floatToInt((intToFloat(in) * intToFloat(percent)) / 100.0f);
    }

    public static int diff(int a, int b) {
        return Math.abs(a - b);
    }
    
    public static boolean isNaN(double d) {
        return Double.isNaN(d);
    }

    public static boolean isNaN(float f) {
        return Float.isNaN(f);
    }

    public static boolean isNumber(double d) {
        return (!Double.isNaN(d));
    }

    public static boolean isNonZeroNumber(double d) {
        // NaN fails the first test, and both 0.0 and -0.0 fail the second, because -0.0 != 0.0 is
        // false.
        return (!Double.isNaN(d) && d != 0.0);
    }

    public static String twoDecimalStr(double d) {
        // Uses the shared "#.00" format: 3.14159 gives "3.14" and 0.5 gives ".50".
        return twoDForm.format(d);
    }

    public static String zeroDecimalStr(double d) {
        return zeroDForm.format(d);
    }
    
    /**
     * Rounds to two decimal places by formatting with twoDForm and parsing that text back, so
     * 3.14159 goes to "3.14" and then to 3.14. NaN skips the round trip and is returned unchanged.
     */
    public static double twoDecimal(double d) {
        if (!Double.isNaN(d)) {
            double out = 0;
            try {
                out = twoDForm.parse(twoDecimalStr(d)).doubleValue();  // in the same locale as it was formatted
            } catch (ParseException e) {
            }
            // out starts at 0, so a failed parse replaces d with 0.
            d = out;
        }
        return d;
    }
// />math

// <formatting
    public static String ipAddressToString(int ip) {
        // The int is read with its lowest byte as the first dotted part of the IPv4 address.
        return Formatter.formatIpAddress(ip);
    }    
 
// <SQL or database
    public static String zapSingleQuotes(String s) {
        // Removes every apostrophe, so "don't" becomes "dont"; null passes through unchanged.
        return (s == null ? null : s.replace("'", ""));
    }

    public static String escapeSingleQuotes(String s) {
        // Doubles each apostrophe, which is how SQL quotes one inside a literal, so "don't"
        // becomes "don''t". No surrounding quotes are added, unlike stringToSqlString.
        return (s == null ? null : s.replace("'", "''"));
    }

    public static String floatToSqlString(float f) {
        // Delegates to floatToString, so NaN gives an empty string; doubleToSqlString maps NaN to
        // NULL instead.
        return floatToString(f);
    }

    public static String doubleToSqlString(double d) {
        return (Double.isNaN(d) ? "NULL" : doubleToString(d));
    }

    public static String intToSqlString(int i) {
        return intToString(i);
    }

    public static String longToSqlString(long l) {
        return longToString(l);
    }

    public static String stringToSqlString(String s) {
        // sqlEscapeString wraps the text in single quotes and doubles the inner ones, so don't
        // becomes 'don''t'. Null becomes the unquoted keyword NULL.
        return (s == null ? "NULL" : DatabaseUtils.sqlEscapeString(s));
    }

    public static String boolToSqlString(boolean b) {
        // Booleans are written as 1 or 0 through boolToShort, which matches shortToBool and
        // stringToBool, both of which read 1 as true.
        return shortToString(boolToShort(b));
    }
    
    public static String shortToSqlString(short s) {
        return shortToString(s);
    }
    
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text with the shared format in the default time zone. The
     * format is lenient by default, so out-of-range fields roll over instead of failing. Both null
     * input and unparsable text give null. The method is synchronized because SimpleDateFormat
     * keeps parse state and all four timestamp methods share this one instance through the class
     * lock.
     */
    public static synchronized Date parseSqlTimestamp(String s) {
        Date date = null;
        try {
            date = (s == null ? null : parseSqlTimestamp_format.parse(s));
        } catch (Exception e) { }
        return date;
    }

    public static synchronized String dateToSqlTimestamp(Date d) {
        // Output has seconds precision, so milliseconds are dropped and a round trip through
        // parseSqlTimestamp loses them.
        return parseSqlTimestamp_format.format(d);
    }

    public static synchronized String nowToSqlTimestamp() {
        return dateToSqlTimestamp(new Date());
    }

    /**
     * ticks are milliseconds since the epoch, as returned by getTicks.
     */
    public static synchronized String ticksToSqlTimestamp(long ticks) {
        return dateToSqlTimestamp(new Date(ticks));
    }
// /> Sql or database

    public static long getTicks() {
        return System.currentTimeMillis();
    }
    
// <dates and times
    public static String formatMediumLocalDate(Date date) {
        // The Date is passed as its millisecond count, which DateFormat.format accepts as a
        // Number. Null yields an empty string.
        return date == null ? "" : formatMediumLocalDate_format
                .format(Long.valueOf(date.getTime()));
    }
    
    public static String formatShortLocalTime(Date date) {
        return date == null ? "" : formatShortLocalTime_format
                .format(Long.valueOf(date.getTime()));
    }
    
    /**
     * Returns the year in the default time zone at the time of the call.
     */
    public static int getCurrentYear() {
        GregorianCalendar gregCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        return gregCalendar.get(Calendar.YEAR);
    }
    
    public static String getCopyright(int startYear) {
        String res = "";
        int curYear = getCurrentYear();
        if (curYear > startYear)
            res = startYear + "-" + curYear;
        else
            res = intToString(startYear);
        return "Copyright \u00A9 " + res;
    }
// /> dates and times
    
// <strings
    public static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }
    
    public static boolean isNonEmpty(String s) {
        return !isEmpty(s);
    }
    
    public static boolean hasContent(String s) {
        // Returns false for null or empty text, and otherwise true when at least one character is
        // not whitespace. So "  \t" is false and " a " is true; isSpace below is its inverse,
        // which makes null count as space.
        return (s == null || s.length() == 0 ? false : non_whitespace_pattern.matcher(s).find());
    }

    public static boolean isSpace(String s) {
        return (!hasContent(s));
    }

    public static boolean isNumeric(String s) {
        // Accepts only unsigned ASCII digit strings: "007" is true, while "-7", "7.0" and "" are
        // false. There is no length limit, so true does not mean that stringToInt will succeed.
        return (s == null || s.length() == 0 ? false : numeric_pattern.matcher(s).find());
    }
    
    public static boolean ceq(String a, String b) {
        // Two nulls are equal, one null alone is unequal, and otherwise the strings are compared
        // ignoring case.
        return ((a == null && b == null) ? true : (a == null || b == null)
                ? false : a.equalsIgnoreCase(b));
    }

    public static boolean cne(String a, String b) {
        return !ceq(a, b);
    }

    /**
     * Same null rules as ceq, but compares case-sensitively.
     */
    public static boolean eq(String a, String b) {
        return ((a == null && b == null) ? true : (a == null || b == null)
                ? false : a.equals(b));
    }

    public static boolean ne(String a, String b) {
        return !eq(a, b);
    }

    /**
     * A null prefix matches anything, and a null s or an s shorter than w matches nothing; an
     * empty w always matches. Characters are first compared as they are, and only on a mismatch
     * are those with codes up to 127 lowered. So "HELLO" starts with "he", while accented capitals
     * still differ from their lowercase forms.
     */
    public static boolean startsWithIgnoreCase(String s, String w) {
        boolean result = true;
        if (w == null)
            result = true;
        else if (s == null || s.length() < w.length())
            result = false;
        else {
            for (int i = 0; i < w.length(); ++i) {
                char cS = s.charAt(i);
                char cW = w.charAt(i);
                if (cS != cW) {
                    if (cS <= 127)
                        cS = Character.toLowerCase(cS);
                    if (cW <= 127)
                        cW = Character.toLowerCase(cW);
    
                    if (cS != cW) {
                        result = false;
                        break;
                    }
                }
            }
        }
    
        return result;
    }
    
    public static int hashCodeStr(String a) {
        return a == null ? 0 : a.hashCode();
    }

    /**
     * Computes 31 * (31 * 1 + a) + b, so (1, 2) gives 31 * 32 + 2 = 994. The int arithmetic wraps
     * on overflow.
     */
    public static int hashCode(int hashCodeA, int hashCodeB) {
        final int prime = 31;
        int result = 1;
        result = prime * result + hashCodeA;
        result = prime * result + hashCodeB;

        return result;
    }
    
    public static boolean contains(String haystack, String needle) {
        // A null haystack with a null needle counts as contained, and one null alone does not. An
        // empty needle is contained in any non-null haystack.
        return ((haystack == null && needle == null) ? true
                : (haystack == null || needle == null) ? false : haystack
                        .contains(needle));
    }
    
    public static String trim(String s) {
        // Null becomes "", so the result is never null.
        return (s == null ? "" : s.trim());
    }

    /**
     * The delimiter is added only when the buffer is already non-empty, so leading empty items
     * produce no delimiter. {"", "a"} with "," gives "a", while {"a", "", "b"} gives "a,,b". The
     * other flatten overloads and join follow the same rule.
     */
    public static String flatten(String a[], String delimiter) {
        StringBuffer buffer = new StringBuffer();
        for (String str : a) {
            if (buffer.length() != 0)
                buffer.append(delimiter);
            buffer.append(str);
        }
        return buffer.toString();
    }
    
    public static String flatten(ArrayList<String> a, String delimiter) {
        StringBuffer buffer = new StringBuffer();
        for (String str : a) {
            if (buffer.length() != 0)
                buffer.append(delimiter);
            buffer.append(str);        
        }
        return buffer.toString();
    }
    
    /**
     * HashSet iteration order is unspecified, so the order of items in the result is too.
     */
    public static String flatten(HashSet<String> set, String delimiter) {
        StringBuffer buffer = new StringBuffer();
        for (String str : set) {
            if (buffer.length() != 0)
                buffer.append(delimiter);
            buffer.append(str);        
        }
        return buffer.toString();
    }

    /**
     * Upper-cases the first character and lower-cases the rest using the default locale, so
     * "hELLO" gives "Hello". Null or empty text gives "".
     */
    public static String ucFirstLowerRemainder(String s) {
        String s1 = "", s2 = "", o = "";
        if (s == null || s.length() == 0)
            o = "";
        else {
            s1 = s.substring(0, 1);
            if (s.length() > 1)
                s2 = s.substring(1);
            o = s1.toUpperCase() + s2.toLowerCase();
        }
        return o;
    }
    
    /**
     * Clamps to the string length, so left("abc", 5) gives "abc"; null or empty text gives "".
     * requested_length must not be negative, otherwise substring throws.
     */
    public static String left(String s, int requested_length) {
        String s1 = "";
        if (s == null || s.length() == 0)
            s1 = "";
        else {
            int len = requested_length;
            if (len > s.length())
                len = s.length();
            s1 = s.substring(0, len);
        }
        return s1;
    }

    public static String firstCharAsString(String s) {
        return left(s, 1);
    }
    
    public static char firstChar(String s) {
        // '\0' stands for "no character" when the string is null or empty; lastChar follows the
        // same rule.
        return isEmpty(s) ? '\0' : s.charAt(0);
    }
    
    public static char lastChar(String s) {
        return isEmpty(s) ? '\0' : s.charAt(s.length() - 1);
    }
    
    /**
     * Takes the last requested_length characters, clamped to the length, so right("abcdef", 2)
     * gives "ef". s must be non-null, because its length is read before any check.
     */
    public static String right(String s, int requested_length) {
        String s1 = "";
        if (s.length() == 0)
            s1 = "";
        else {
            int len = requested_length;
            if (len > s.length())
                len = s.length();
            s1 = s.substring(s.length() - len);
        }
        return s1;
    }
    
    /**
     * Walks the word-break boundaries and passes every segment, spaces and punctuation included,
     * through ucFirstLowerRemainder before concatenating. So "hELLO wORLD" gives "Hello World",
     * and since the segments cover the whole string, no characters are lost.
     */
    public static String toTitleCaseSimple(String s) {
        BreakIterator wordBreaker = BreakIterator.getWordInstance();
        String out = "";
        wordBreaker.setText(s);
        int start = wordBreaker.first();
        while(true) {
            int end = wordBreaker.next();
            if (end == BreakIterator.DONE)
                break;
            String word = s.substring(start, end);
            out += ucFirstLowerRemainder(word);
            start = end;
        }
        return out;
    }
    
    /**
     * Adds the conjunction only when both sides have non-blank content. append("a", ", ", "b")
     * gives "a, b", append("", ", ", "b") gives "b", and blank stuff_being_appended leaves the
     * string unchanged.
     */
    public static String append(String string_being_built, String conjunction, String stuff_being_appended) {
        if (hasContent(stuff_being_appended)) {
            if (hasContent(string_being_built))
                string_being_built += conjunction;
            string_being_built += stuff_being_appended;
        }
        return string_being_built;
    }

    /**
     * Uses the same delimiter rule as flatten, but takes its arguments in the opposite order.
     */
    public static String join(String conjunction, ArrayList<String> a) {
        
        StringBuilder sb = new StringBuilder();
        for (String s : a) {
            if (sb.length() != 0)
                sb.append(conjunction);
            sb.append(s);
        }
        return sb.toString();
    }
    
    public static void prepend(ArrayList<String> list, String first) {
        list.add(0, first);
    }
    
    public static boolean isValidIndex(ArrayList<?> a, int index) {
        return (index >= 0 && index < a.size());
    }
    
    /**
     * This is the exact negation of isValidIndex; both need a non-null list.
     */
    public static boolean isInvalidIndex(ArrayList<?> a, int index) {
        return (index < 0 || index >= a.size());
    }

    public static String removeHtml(String s) {
        // The lazy match removes each tag up to its first closing bracket, so "<b>hi</b>" gives
        // "hi". Entities such as &amp; are left as they are.
        return s.replaceAll("\\<.*?>", "");
    }

// /> strings
    
// <flow control and conditional
    public final static void addLinkMovementMethod(TextView t) {
        // Installs the shared LinkMovementMethod only when the view's links are clickable and it
        // does not already use one, so repeated calls do not replace it.
        MovementMethod m = t.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (t.getLinksClickable()) {
                t.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public static int randomPick(int n_items) {
        // Math.random() is in [0, 1), so with 3 items the product stays below 3 and floors to 0, 1
        // or 2.
        return (int)(Math.floor(Math.random() * n_items));
    }
    
// />flow control and conditionals

// <android specific
    private static int level_cache = 0;
    
    // SDK level, read once and cached
    public static int getAndroidLevelInt() {
        // 0 means the level has not been read yet. The SDK string is parsed with stringToInt, and
        // a failed parse leaves 0, so the read is repeated on the next call.
        if (level_cache == 0) {
            level_cache = stringToInt(android.os.Build.VERSION.SDK);
        }
        return level_cache;
    }
    
    // Android 3.0 (API Level 11)
    public static boolean isHoneycombOrLater() {
        return (getAndroidLevelInt() >= 11);
    }
    
    // Android 4.0 (API Level 14)
    public static boolean isIceCreamSandwichOrLater() {
        return (getAndroidLevelInt() >= 14);
    }
    
    // Android 4.4 (API Level 19)
    public static boolean isKitKatOrLater() {
        return (getAndroidLevelInt() >= 19);
    }
        
    // developer devices, for debugging
    public static boolean isDaveDevice(Context context) {
        // Compares this device's ANDROID_ID with two fixed IDs.
        String AndroidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return (AndroidId.equals("0000000000000001") || AndroidId.equals("0000000000000002"));
    }
    
    public static String getPhoneModel() {
        String model_name = Build.MODEL;
        return model_name;
    }

    public static boolean isPackageInstalled(Context context, String full_package_name) {
       PackageInfo pack = null;
       try {
           PackageManager pm = context.getPackageManager();
           // An absent package makes getPackageInfo throw NameNotFoundException, which leaves pack
           // null and the result false.
           pack = pm.getPackageInfo(full_package_name, 0);
       } catch(PackageManager.NameNotFoundException e) { }
       return (pack != null);
    }
    
    public static String getVersionName(Context context) {

        // This text is returned when the lookup throws; the exception is logged at info level.
        String versionName = "(unknown version)";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            versionName = pInfo.versionName;
        } catch (Exception e1) {
            Log.i(LOG_TAG, "Version name not found", e1);
        }

        return versionName;
    }

    // Launches the main activity of another installed package; false if that fails.
    public static boolean launchPackageMain(Context context, String target) {
        boolean result = true;
        PackageManager packageManager = context.getPackageManager();

        try {
            // getLaunchIntentForPackage returns null for a package without a launcher activity.
            // The setFlags call then throws, and the catch turns that into false. NEW_TASK is
            // needed because context may not be an Activity.
            Intent i = packageManager.getLaunchIntentForPackage(target);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
    
    public static void restartMainActivity(Activity activity, Class activity_class) {
        Intent intent = new Intent(activity, activity_class);
        // CLEAR_TOP finishes any activities above an existing instance of activity_class so that
        // instance comes to the front. EXCLUDE_FROM_RECENTS keeps the started task out of the
        // recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);

    }
    
    @Deprecated
    public static int getConfigOrientation(Context context) {
        
        // The value can be ORIENTATION_UNDEFINED, which getSmartOrientation resolves further.
        Configuration config = context.getResources().getConfiguration();
        return config.orientation;
    }

    @Deprecated
    public static int getSmartOrientation(Activity activity) {
        
        Display getOrient = activity.getWindowManager().getDefaultDisplay();
        // The configuration orientation is used; where it is 0 (undefined), a comparison of width
        // and height decides. The display's rotation (0-3) is no orientation constant.
        Configuration config = activity.getResources().getConfiguration();
        int orientation = config.orientation;
        if (orientation == 0) {
            
            if (getOrient.getWidth() == getOrient.getHeight())
                orientation = Configuration.ORIENTATION_SQUARE;
            else { 
                Log.i(LOG_TAG, "width=" + getOrient.getWidth() + " height=" + getOrient.getHeight());
                if (getOrient.getWidth() < getOrient.getHeight()) 
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                else
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        
        return orientation;
    }
    
    @Deprecated    
    public static boolean isLandscape(Activity activity) {
        // Uses only the configuration value, so an undefined orientation counts as not landscape;
        // getSmartOrientation instead compares the display's sides.
        return getConfigOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Decides from the metrics alone: only width > height yields landscape, so a square display
     * counts as portrait. It logs under SharedMain.log_tag rather than this class's tag.
     */
    public static int getSimpleOrientation(Activity activity) {        
        int res = 0;
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Log.i(SharedMain.log_tag, "getSimpleOrientation: width=" + width + " height=" + height);
        res = (width > height ?  Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        return res;
    }
    
    // /> android-specific
    
    public static void toastMsg(Context context, String str) {
        // The toast uses the long display duration and must be shown from a thread with a Looper,
        // usually the main thread.
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();        
    }

    public static void startActivityClass(Context context, Class<?> activity_class) {
        context.startActivity(new Intent(context, activity_class));
    }
    
    /**
     * Returns false only when no Vibrator service is returned; true means the vibration was
     * requested.
     */
    public static boolean vibrate(Context context, int ms) {
        // needs the android.permission.VIBRATE permission in the manifest
        boolean result = true;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null)
            result = false;
        else
            vibrator.vibrate(ms);
        return result;
    }
    
    public static void showSoftKeyboard(Context context, TextView editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not directly user-initiated, so the system may
        // decline it; editText normally needs focus first.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * Clears one action and ORs in the other, keeping all other option bits that were set on tv.
     */
    public static void setImeDone(TextView tv, boolean is_done) {

        int options = tv.getImeOptions();
        if (is_done)
            options = (options & ~EditorInfo.IME_ACTION_NEXT) | EditorInfo.IME_ACTION_DONE;
        else
            options = (options & ~EditorInfo.IME_ACTION_DONE) | EditorInfo.IME_ACTION_NEXT;

        tv.setImeOptions(options);
    }

    public static boolean isOnline(Context context) {
        // Returns true only when an active network exists and reports itself connected; a missing
        // service or no active network gives false.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null)
                result = ni.isConnected();
        }
        return result;
    }
    
    /**
     * Form-encodes the text for use in a query string, so spaces become "+" and "a&b" becomes
     * "a%26b". UTF-8 is a charset every Java platform must support, so the catch, which returns
     * the input unchanged, is not expected to run.
     */
    public static String encodeUrl(String s) {
        String out = s;
        try {
            out = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return out;
    }

    public static long getThreadId() {
        return Thread.currentThread().getId();
    }

    public static void sleep(long ms) {
        try {
            // If the thread is interrupted, the call returns early without throwing.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    // runs the garbage collector, then sleeps for what is left of ms
    public static void gcSleep(int ms) {
        long start = getTicks();
        System.gc();
        // If the collection took 30 ms of a 100 ms budget, the thread sleeps for the remaining 70
        // ms. If it took longer than ms, no sleep follows.
        int duration = (int)(getTicks() - start);
        if (ms > duration)
            sleep(ms - duration);
    }
    
    public static void exit() {
        // Kills this app's own process at once, so no further activity lifecycle callbacks or
        // finally blocks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
 // />android specific
 
}
