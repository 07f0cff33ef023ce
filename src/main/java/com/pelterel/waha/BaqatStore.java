/*
 * Holds the app's shared package data in static fields: the catalogue read from a raw resource
 * into sourceTable, the exist and available tables with their counts, and the current number's
 * offer codes, mobile type and SIM type. The fields are global, and other classes read and write
 * them. loadSource must run before anything reads sourceTable; MainActivity.onCreate calls it.
 */
package com.pelterel.waha;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BaqatStore {

    public static String[][] existTable = new String[0][7];
    public static int existCount = 0;
    public static String[][] availableTable = new String[0][7];
    public static int availableCount = 0;
    public static String[][] sourceTable = new String[0][11];
    public static int sourceCount = 0;

    // The number's current offer codes, each followed by "@", or "NO_OFFERS".
    public static String offerCodes = "NO_OFFERS";
    // "0" prepaid, "1" postpaid.
    public static String mobileType = "0";
    // "0" normal, "1" programming, "2" net.
    public static String simType = "0";

    public static RequestSender sender = new RequestSender();

    /**
     * Reads the catalogue res/raw/baqat_source.txt, one package a line, eleven fields split by "|".
     */
    public static void loadSource(Context context) throws IOException
    {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.baqat_source), StandardCharsets.UTF_8));
        try
        {
            String line;
            // readLine strips the line ending, and lines that are empty or only whitespace are
            // skipped, so blank lines in the file add no rows.
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    // split drops trailing empty strings, so a line whose last fields are empty
                    // gives a row shorter than eleven; rows are stored as split, ragged or not.
                    rows.add(line.split("\\|"));
                }
            }
        }
        finally
        {
            // Closing in finally releases the resource stream even when a read throws; the
            // exception still reaches the caller, and sourceTable keeps its old rows because it is
            // assigned only afterwards.
            reader.close();
        }
        // The whole table is replaced, not appended to, so a second call reloads rather than
        // duplicates rows, and sourceCount always equals the row count.
        sourceTable = rows.toArray(new String[0][]);
        sourceCount = sourceTable.length;
    }
}
