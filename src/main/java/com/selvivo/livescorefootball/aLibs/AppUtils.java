/*
 * Static Android helpers for three jobs: reading device and display facts (orientation, ID, screen
 * size, dp conversions, connectivity, version code), launching intents for the store, the browser,
 * email and sharing, and parsing or formatting dates. Every date helper builds a new
 * SimpleDateFormat on each call. parseTimeMillis and convertDateFormat read their input as GMT+7
 * time. formatDate, formatTimestamp and the day checks use the device's default time zone.
 * getRelativeDayLabel builds on formatDate, openUrl and sendFeedbackEmail filter their input
 * through isValidString, and buildEmbedPage loads its template through readAsset.
 */
package com.selvivo.livescorefootball.aLibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    private static boolean enabled = true;

    /**
     * Any orientation other than landscape, including portrait, square or undefined, yields false.
     */
    public static boolean isLandscape(Context context) {
        int orientation = context.getResources().getConfiguration().orientation; // Landscape
        // or
        // portrait
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string. Nothing is cached, so each call queries the
     * content resolver again.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens this app's own store listing by passing its package name to openPlayStore.
     */
    public static void rateApp(Context context) {
        openPlayStore(context, context.getPackageName());
    }

    /**
     * Tries the store app's market: URI first and falls back to the web listing when no activity
     * can handle it. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start either intent.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            // If no activity handles the web URL either, that exception reaches the caller,
            // because the later catch covers only the try block.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels a timestamp relative to the current calendar day by comparing dd/MM/yyyy strings in
     * the default time zone, so the hour never matters. The single Calendar is stepped from now
     * minus one day, to today, to tomorrow, so the three reference dates must be read in that
     * order before it is reset to the timestamp. Any other day, such as one two days ahead, falls
     * through to the plain dd/MM/yyyy string.
     */
    public static String getRelativeDayLabel(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        Date yesterday = cal.getTime();

        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date today = cal.getTime();

        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = cal.getTime();

        // Reusing cal here works because getTime has already returned separate Date objects for
        // the three reference days.
        cal.setTimeInMillis(timestamp);
        Date date = cal.getTime();

        if (formatDate(date, "dd/MM/yyyy").equals(formatDate(yesterday, "dd/MM/yyyy"))) {
            return "Yesterday";
        } else if (formatDate(date, "dd/MM/yyyy").equals(formatDate(today, "dd/MM/yyyy"))) {
            return "Today";
        } else if (formatDate(date, "dd/MM/yyyy").equals(formatDate(tomorrow, "dd/MM/yyyy"))) {
            return "Tomorrow";
        } else {
            return formatDate(date, "dd/MM/yyyy");
        }
    }

    /**
     * Returns the installed package's versionCode widened to long, or -1 when the lookup throws
     * NameNotFoundException.
     */
    public static long getVersionCode(Context context) {
        long versionCode = -1;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void openUrl(Context context, String url) {
        if (isValidString(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(openUrlIntent);
        }
    }

    /**
     * Index 0 holds the width and index 1 the height, both in pixels, taken from the current
     * display metrics.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    /**
     * Parses the text as GMT+7 wall-clock time and returns epoch milliseconds, or -1 on a
     * ParseException. Example: with pattern HH:mm, "07:00" gives 0, because 07:00 in GMT+7 is
     * midnight UTC on the pattern's default epoch day.
     */
    public static long parseTimeMillis(String time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));

        try {
            Date date = simpleDateFormat.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same-day check: year, month and day of month are compared in the default time zone, so any
     * instant within the current local day returns true.
     */
    public static boolean isToday(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp);
        now.add(Calendar.DATE, 0);
        return (now.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == date.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Compares the same three fields against now plus one day. Calendar rolls the month and the
     * year, so on the last day of a year a timestamp on the first day of the next year returns
     * true.
     */
    public static boolean isTomorrow(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp);
        now.add(Calendar.DATE, 1);
        return (now.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == date.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds an ACTION_SEND intent of type message/rfc822 and shows a chooser. Subject and body
     * are added only when they pass isValidString. When no app can take the intent, a short toast
     * is shown and nothing is thrown.
     */
    public static void sendFeedbackEmail(Context context, String supportEmail, String title, String content) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{supportEmail});
        if (isValidString(title))
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        if (isValidString(content))
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send email feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes an Activity, so the chooser starts in the caller's task without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void shareText(Activity context, String text) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sharingIntent, "Choose one"));
    }

    /**
     * Rejects null, whitespace-only strings and the literal "null" in any letter case. The "null"
     * test runs on the untrimmed string, so " null " counts as valid.
     */
    public static boolean isValidString(String str) {
        return str != null && !str.trim().equals("") && !str.toLowerCase().equals("null");
    }

    /**
     * Shares the web store link for this app's own package name as plain text.
     */
    public static void shareApp(Activity context) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(sharingIntent, "Choose one"));
    }

    /**
     * Parses with the default locale and time zone. Returns null on a ParseException or on any
     * other exception thrown while parsing, such as for a null strDate.
     */
    public static Date parseDate(String strDate, String inputFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(inputFormat);
        try {
            return formatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Locale.US keeps month names, day names and digits in English whatever the device locale is;
     * the default time zone applies.
     */
    public static String formatDate(Date date, String outputFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(outputFormat, Locale.US);
        return formatter.format(date);
    }

    /**
     * Reads strDate as GMT+7 time and rewrites it in the device's current time zone. For example,
     * "10:00" with HH:mm for both patterns becomes "03:00" on a device set to UTC. Any failure
     * after the input formatter is built returns null.
     */
    public static String convertDateFormat(String strDate, String inputFormat, String outputFormat) {
        SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat);
        inputFormatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        try {
            Date date = inputFormatter.parse(strDate);
            SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat);
            TimeZone tz = Calendar.getInstance().getTimeZone();
            outputFormatter.setTimeZone(TimeZone.getTimeZone(tz.getID()));
            return outputFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Formats epoch milliseconds with Locale.US in the default time zone; for example, 0 with
     * HH:mm gives "07:00" on a device in GMT+7.
     */
    public static String formatTimestamp(long timestamp, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Loads the page.html asset and replaces every occurrence of the {{embed_element}} marker with
     * embededElement. If readAsset returns null, the replace call throws NullPointerException.
     */
    public static String buildEmbedPage(Context context, String embededElement) {
        String html = readAsset("page.html", context);
        return html.replace("{{embed_element}}", embededElement);
    }

    /**
     * The whole file is decoded at once with the default charset; the stream is closed.
     */
    public static String readAsset(String file, Context context) {
        // Stays null when the asset cannot be opened or read, and that null is what callers
        // receive.
        String result = null;
        try (InputStream is = context.getAssets().open(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int size;
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((size = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, size);
            }
            result = bytes.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rounds half up by adding 0.5 before the int cast. For example, 10 dp at density 2.625 gives
     * 26.25 + 0.5 = 26.75, which is truncated to 26.
     */
    public static Integer dpToPxRounded(float size, Context context) {
        float displayDensity = context.getResources().getDisplayMetrics().density;
        return (int) ((size * displayDensity) + 0.5f);
    }

    /**
     * Builds and shows the dialog in one step and returns the shown instance, so the caller can
     * dismiss it. onClick is attached to the Ok button only.
     */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", onClick);
        return builder.show();
    }

    /**
     * Scales by xdpi, the horizontal physical dpi, divided by the 160 dpi baseline, then rounds.
     * For example, xdpi 320 gives a factor of 2, so 10 dp becomes 20 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
