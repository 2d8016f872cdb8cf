/*
 * Static helpers with no shared mutable state, each reading only its arguments, constants,
 * resources and system services. They cover a warning dialog, switching the app to Russian and
 * restarting at BaseActivity, and time zone offsets. Others read first-launch and build info,
 * control Wi-Fi and the soft keyboard, and launch an APK install. The rest build paths under
 * external storage, format locations and point counts, and map SIM country or country name to a
 * calling code or currency symbol.
 */
package com.quabelio.business.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quabelio.business.R;
import com.quabelio.business.ui.BaseActivity;
import com.quabelio.codegen.api.bean.Location;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class.
 */
public class Utility {

    /**
     * One hour in milliseconds (60 × 60 × 1000), used to turn a zone offset into hours.
     */
    private static final int MILS_IN_HOURS = 3600000;
    private static final String RUSSIAN_LOCALE_VALUE = "ru";
    private static final String LOGO_IMAGE_NAME = "Logo.jpg";
    public static final String LOGO_FOLDER_NAME = "logo";
    public static final String BUILD_FOLDER_NAME = "build";
    private static final String DATA_TYPE = "application/vnd.android.package-archive";
    private static final String QUABELIO_APK_VALUE = "quabelio.apk";
    /**
     * Placed after the external storage root and before the package name in getBuildPath and
     * createDirIfNotExists.
     */
    private static final String CASH_DIRECTORY_PATH = "/Android/data/";

    /**
     * Divisor and remainder base for the "k" form in convertPointsToCurrentFormat.
     */
    private static final int THOUSAND = 1000;

    private static final String KILO = "k";
    private static final String PLUS_SYMBOL = "+";
    private static final String EMPTY_STRING_VALUE = "";
    private static final String LOCATION_DIVIDER_STRING_VALUE = ", ";


    /**
     * Reuses the common congrats dialog layout with a warning title. It is not cancelable, so the
     * OK button with the caller's listener is the way to close it. It is already shown when
     * returned.
     */
    public static Dialog createWarningDialog(Activity activity, String message, View.OnClickListener listener) {
        DialogBuilder genericAlertDialog = new DialogBuilder(activity, DialogBuilder.DIALOG_COMMON_CONGRATS);

        genericAlertDialog.setCongratsTitle(activity.getString(R.string.warning_label));
        genericAlertDialog.setCongratsMessage(message, Gravity.CENTER);
        genericAlertDialog.setCancelable(false);

        genericAlertDialog.setPositiveButton(activity.getString(R.string.ok_label), listener);

        Dialog dialog = genericAlertDialog.createDialog();
        dialog.show();

        return dialog;
    }

    public static void updateLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Sets Russian whatever the device language is. updateConfiguration applies it to this
        // context's resources.
        config.locale = new Locale(RUSSIAN_LOCALE_VALUE);
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());

        // context must be an Activity or the cast throws ClassCastException. The current screen is
        // finished and BaseActivity started so that screens reload their strings in the new
        // locale.
        Intent refresh = new Intent(context, BaseActivity.class);
        ((Activity) context).finish();
        context.startActivity(refresh);
    }

    public static String getCurrentTimezoneOffsetString() {

        TimeZone tz = TimeZone.getDefault();

        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        // Example: an offset of +5:30 is 19800000 ms, giving hours 5 and minutes 30, so "5:30".
        // For -3:30, -12600000 / 60000 is -210, and -210 % 60 is -30, which abs turns into 30, so
        // "3:30" becomes "-3:30" below.
        String offset = String.format("%1d:%02d", Math.abs(offsetInMillis / MILS_IN_HOURS),
                Math.abs(offsetInMillis / 60000 % 60));
        // Positive offsets get no sign, so +5:30 gives "5.5" while -3:30 gives "-3.5".
        offset = (offsetInMillis >= 0 ? EMPTY_STRING_VALUE : "-") + offset;
        String[] offsetParts = offset.split(":");

        String hoursPart = offsetParts[0];
        String minutesPart = offsetParts[1];

        String timeOffst = EMPTY_STRING_VALUE;
        String t1 = "00", t2 = "30", t3 = "45";

        // Only minute parts 00, 30 and 45 map to a value, and equals decides each match. Any other
        // minute part returns an empty string. Example: +5:45 gives "5.75".
        if ((minutesPart == t1) || (minutesPart.equals(t1)))
            timeOffst = hoursPart;
        if ((minutesPart == t2) || (minutesPart.equals(t2)))
            timeOffst = hoursPart + ".5";
        if ((minutesPart == t3) || (minutesPart.equals(t3)))
            timeOffst = hoursPart + ".75";

        return timeOffst;
    }

    /**
     * Check if application launched first time
     *
     * @param activity - context
     */
    public static boolean isFirstLaunch(Context activity) {
        // True only when the stored value is exactly "notSetData". A null stored value gives
        // false, since equals is called on the literal.
        return "notSetData".equals(PreferenceUtility.getValue(activity, "firstLaunch"));
    }

    /*
    * Check if wifi is enabled
    * @return true - is enabled, false - not
    * */
    public static boolean isWiFiEnabled(Context activity) {
        WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is switched on, not whether a network is connected.
        return manager.isWifiEnabled();
    }

    /*
    * Enable wifi
    * */
    public static void setWiFiEnabled(Context activity) {
        WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Requests that the radio be turned on. The boolean result is ignored, so a refused
        // request is not reported to the caller.
        manager.setWifiEnabled(true);
    }

    /**
     * Install quabelio.apk from the external storage.
     *
     * @param context context of calling application
     */
    public static void startInstalling(Context context) {
        // Expects quabelio.apk at the root of external storage. The intent pairs the file's URI
        // with the APK MIME type so the system installer handles it.
        File file = new File(Environment.getExternalStorageDirectory(), QUABELIO_APK_VALUE);

        Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), DATA_TYPE);

        context.startActivity(promptInstall);
    }

    /**
     * Set max length to the {@link android.widget.EditText}
     *
     * @param editText editText to set max length
     * @param maxLength max lenght value
     */
    public static void setMaxLengthOfEditText(EditText editText, int maxLength) {
        // setFilters replaces any filters the field already had with this single length filter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(FilterArray);
    }

    /**
     * Get a string representation for Location
     *
     * @param context  application context
     * @param position location position
     * @param location Location object
     * @return formatted string
     */
    public static String getStringFromLocation(Context context, int position, Location location) {
        // Example: position 2, address1 "1 Main St", empty address2, city "Austin" and state "TX"
        // give the pattern text for 2, then ", 1 Main St, Austin, TX". address1 and state are
        // appended without checks, while address2 and city are skipped when null or empty.
        StringBuilder sb = new StringBuilder();
        String address2 = location.getAddress2();
        boolean isAddress2 = address2 != null && address2.length() > 0;
        sb.append(context.getString(R.string.location_number_pattern, position))
                .append(LOCATION_DIVIDER_STRING_VALUE).append(location.getAddress1()).append(LOCATION_DIVIDER_STRING_VALUE);
        if (isAddress2) {
            sb.append(address2).append(LOCATION_DIVIDER_STRING_VALUE);
        }

        String city = location.getCity();
        if (city != null && city.length() > 0) {
            sb.append(city).append(LOCATION_DIVIDER_STRING_VALUE);
        }
        sb.append(location.getState());
        return sb.toString();
    }

    /**
     * Get build version name from build version
     *
     * @param context  context of application
     * @return version of build as string
     */
    public static String getBuildVersionName(Context context) {
        // Returns null when the package lookup fails.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Get build version code from build version
     *
     * @param context  context of application
     * @return build version code
     */
    public static int getBuildVersionCode(Context context) {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Hides the soft keyboard
     *
     * @param editField view that holds the keyboard focus
     */
    public static void hideSoftKeyboard(View editField) {
        InputMethodManager keyboard = (InputMethodManager) editField.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token to find the keyboard session, so the view must belong to
        // the window that holds the keyboard.
        keyboard.hideSoftInputFromWindow(editField.getWindowToken(), 0);
    }

    /**
     * Convert points from integer to string, for example 2500 - to "2k+", 2000 - to "2k", 700 - to "700"
     *
     * @param points - points to convert
     * @return points - converted in string
     */
    public static String convertPointsToCurrentFormat(int points) {
        Log.i("TAG", "points = " + points);

        StringBuilder showingPoints = new StringBuilder();
        // Example: 2500 has remainder 500 and gives "2k+", 2000 gives "2k", and 999 gives "999".
        // Negative values are below THOUSAND and are printed unchanged.
        if (points < THOUSAND) {
            showingPoints.append(points);
        } else {
            int modulo = points % THOUSAND;
            showingPoints.append(points / THOUSAND).append(KILO);
            if (modulo != 0) {
                showingPoints.append(PLUS_SYMBOL);
            }
        }
        return showingPoints.toString();
    }


    /**
     * Get device id (Settings. Secure. ANDROID_ID)
     *
     * @param activity - context
     * @return device id
     */
    public static String getDeviceId(Context activity) {
        // ANDROID_ID is read from the system secure settings.
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Get current time zone offset, result in whole hours, example -7, 4
     *
     * @return time zone offset
     */
    public static int getCurrentTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        // Integer division truncates toward zero, so +5:30 yields 5 and -3:30 yields -3.
        return tz.getOffset(cal.getTimeInMillis()) / MILS_IN_HOURS;
    }

    /**
     * Change first char to upper case
     *
     * @param string - string
     * @return string with changed first char
     */
    public static String firstLetterToUpperCase(String string) {
        // Only the first character changes. An empty string throws ArrayIndexOutOfBoundsException,
        // and a null one throws NullPointerException.
        char[] stringArray = string.toCharArray();
        stringArray[0] = Character.toUpperCase(stringArray[0]);
        return new String(stringArray);
    }

    /**
     * Get country calling code by telephone manager
     *
     * @param context - context of the calling class
     * @return - calling code of the country
     */

    public static String getCountryCallingCode(Context context) {
        String countryCallingCode = EMPTY_STRING_VALUE;
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Uppercased so that it matches the ISO codes in the resource entries.
        String simCountryIso = manager.getSimCountryIso().toUpperCase();
        String[] countryCodeEntries = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodeEntries.length; i++) {
            // Each CountryCodes entry is read as "callingCode,ISO". An entry without a comma
            // throws ArrayIndexOutOfBoundsException. The first match wins, and no match leaves the
            // empty string.
            String[] entryParts = countryCodeEntries[i].split(",");
            if (entryParts[1].trim().equals(simCountryIso.trim())) {
                countryCallingCode = entryParts[0];
                break;
            }
        }
        return countryCallingCode;
    }

    /**
     * Getting path to logo
     *
     * @param context context of application
     * @return path to logo
     */
    public static String getLogoPath(Context context) {
        // context is not used. The file sits directly at the external storage root, unlike the
        // path built by getBuildPath.
        return Environment.getExternalStorageDirectory() + File.separator + LOGO_IMAGE_NAME;
    }

    /**
     * Getting path to build logo
     *
     * @param context context of application
     * @return path to logo
     */
    public static String getBuildPath(Context context) {
        // Example: external root, then "/Android/data/", the package name, "/logo/" and
        // "Logo.jpg".
        return Environment.getExternalStorageDirectory() + CASH_DIRECTORY_PATH + context.getPackageName() + File.separator + LOGO_FOLDER_NAME + File.separator + LOGO_IMAGE_NAME;
    }

    /**
     * Getting path to folder
     *
     * @param context    context of application
     * @param folderName name the folder
     * @return path to folder
     */
    public static String createDirIfNotExists(Context context, String folderName) {
        String path = "";
        // Builds the path as the external root plus "/Android/data/", the package name and
        // folderName.
        File file = new File(Environment.getExternalStorageDirectory() + CASH_DIRECTORY_PATH + context.getPackageName() + File.separator, folderName);

        path = file.getAbsolutePath();

        // The absolute path is returned whether the folder existed, was created or could not be
        // made, so callers must check for it themselves.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * Get currency symbol using country name
     *
     * @param countryName - name of the country, for ex. United States
     * @return symbol of currency for ex: United States "$"
     */
    public static String getCurrencySymbol(String countryName) {
        // The map is rebuilt on every call. Lookup is an exact, case-sensitive match on the name,
        // and an unknown name returns null.
        HashMap<String, String> symbol = new HashMap<String, String>();

        symbol.put("Albania", "Lek");
        symbol.put("Afghanistan", "\u060B");
        symbol.put("Argentina", "$");
        symbol.put("Aruba", "\u0192");
        symbol.put("Australia", "$");
        symbol.put("Azerbaijan", "\u043C\u0430\u043D");
        symbol.put("Bahamas", "$");
        symbol.put("Barbados", "$");
        symbol.put("Belarus", "p.");
        symbol.put("Belize", "BZ$");
        symbol.put("Bermuda", "$");
        symbol.put("Bolivia", "$b");
        symbol.put("Bosnia", "KM");
        symbol.put("Herzegovina", "KM");
        symbol.put("Botswana", "P");
        symbol.put("Bulgaria", "\u043B\u0432");
        symbol.put("Brazil", "R$");
        symbol.put("Brunei", "$");
        symbol.put("Cambodia", "\u17DB");
        symbol.put("Canada", "$");
        symbol.put("Cayman", "$");
        symbol.put("Chile", "$");
        symbol.put("China", "\u00a5");
        symbol.put("Colombia", "$");
        symbol.put("Costa Rica", "\u20A1");
        symbol.put("Croatia", "kn");
        symbol.put("Cuba", "\u20B1");
        symbol.put("Czech Republic", "K\u010D");
        symbol.put("Denmark", "kr");
        symbol.put("Dominican Republic", "RD$");
        symbol.put("East Caribbean", "$");
        symbol.put("Egypt", "\u00a3");
        symbol.put("El Salvador", "$");
        symbol.put("Estonia", "kr");
        symbol.put("Euro Member", "\u20ac");
        symbol.put("Falkland Islands", "\u00a3");
        symbol.put("Fiji", "$");
        symbol.put("Ghana", "\u00A2");
        symbol.put("Gibraltar", "\u00a3");
        symbol.put("Guatemala", "Q");
        symbol.put("Guernsey", "\u00a3");
        symbol.put("Guyana", "$");
        symbol.put("Honduras", "L");
        symbol.put("Hong Kong", "$");
        symbol.put("Hungary", "Ft");
        symbol.put("Iceland", "kr");
        symbol.put("India", "\u20B9");
        symbol.put("Indonesia", "Rp");
        symbol.put("Iran", "Iran");
        symbol.put("Isle of Man", "\u00a3");
        symbol.put("Israel", "\u20AA");
        symbol.put("Jamaica", "J$");
        symbol.put("Japan", "\u00a5");
        symbol.put("Jersey", "\u00a3");
        symbol.put("Kazakhstan", "\u043B\u0432");
        symbol.put("Korea", "\u20A9");
        symbol.put("Kyrgyzstan", "\u043B\u0432");
        symbol.put("Laos", "\u20AD");
        symbol.put("Latvia", "Ls");
        symbol.put("Lebanon", "\u00a3");
        symbol.put("Liberia", "$");
        symbol.put("Lithuania", "Lt");
        symbol.put("Macedonia", "\u0434\u0435\u043D");
        symbol.put("Malaysia", "RM");
        symbol.put("Mauritius", "\u20A8");
        symbol.put("Mexico", "$");
        symbol.put("Mongolia", "\u20AE");
        symbol.put("Mozambique", "MT");
        symbol.put("Namibia", "$");
        symbol.put("Nepal", "\u20A8");
        symbol.put("Netherlands", "\u0192");
        symbol.put("New Zealand", "$");
        symbol.put("Nicaragua", "C$");
        symbol.put("Nigeria", "\u20A6");
        symbol.put("Norway", "kr");
        symbol.put("Oman", "\uFDFC");
        symbol.put("Pakistan", "\u20A8");
        symbol.put("Panama", "B/.");
        symbol.put("Paraguay", "Gs");
        symbol.put("Peru", "S/.");
        symbol.put("Philippines", "\u20B1");
        symbol.put("Poland", "z\u0142");
        symbol.put("Qatar", "\uFDFC");
        symbol.put("Romania", "lei");
        symbol.put("Russia", "\u0440\u0443\u0431");
        symbol.put("Saint Helena", "\u00a3");
        symbol.put("Saudi Arabia", "\uFDFC");
        symbol.put("Serbia", "\u0414\u0438\u043D.");
        symbol.put("Seychelles", "\u20A8");
        symbol.put("Singapore", "$");
        symbol.put("Solomon Islands", "$");
        symbol.put("Somalia", "S");
        symbol.put("South Africa", "S");
        symbol.put("Sri Lanka", "\u20A8");
        symbol.put("Sweden", "kr");
        symbol.put("Switzerland", "CHF");
        symbol.put("Suriname", "$");
        symbol.put("Syria", "\u00a3");
        symbol.put("Taiwan", "NT$");
        symbol.put("Thailand", "\u0E3F");
        symbol.put("Trinidad", "TT$");
        symbol.put("Tobago", "TT$");
        symbol.put("Turkey", "\u20A4");
        symbol.put("Tuvalu", "$");
        symbol.put("Ukraine", "\u20B4");
        symbol.put("United Kingdom", "\u00a3");
        symbol.put("United States", "$");
        symbol.put("Uruguay", "$U");
        symbol.put("Uzbekistan", "\u043B\u0432");
        symbol.put("Venezuela", "Bs");
        symbol.put("Viet Nam", "\u20AB");
        symbol.put("Yemen", "\uFDFC");
        symbol.put("Zimbabwe", "Z$");

        return symbol.get(countryName);
    }


}
