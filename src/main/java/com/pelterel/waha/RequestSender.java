/*
 * Turns a command into a form POST and the answer into screen updates. A non-200 answer and any
 * unrecognised command show the answer text as a toast. CMD0000000054 fills the packages screen
 * through BaqatActivity.showCheckResult, and CMD0000000053 sets the loan spinner and reveals the
 * loan layout. Because send waits on join, every screen update runs on the caller's thread after
 * the network work has ended.
 */
package com.pelterel.waha;

import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one command to the server (the server_url setting) as a form POST, on a worker thread that
 * the caller waits for, then hands the answer on, on the calling thread.
 */
public class RequestSender {

    public static String command;
    public static String payload;

    /**
     * Returns false when the request could not go out or no answer came back.
     */
    public static boolean send(View view, String command, String payload, String att, String att1, String att2)
    {
        // The URL comes from a string resource, so the view is used only for its context.
        final String serverUrl = view.getContext().getString(R.string.server_url);
        final String body;
        try
        {
            // Each value is URL-encoded on its own, so an & or = inside a payload cannot split the
            // form into extra fields.
            body = "command=" + URLEncoder.encode(command, "UTF-8")
                    + "&payload=" + URLEncoder.encode(payload, "UTF-8")
                    + "&att=" + URLEncoder.encode(att, "UTF-8")
                    + "&att1=" + URLEncoder.encode(att1, "UTF-8")
                    + "&att2=" + URLEncoder.encode(att2, "UTF-8");
        }
        catch (IOException e)
        {
            return false;
        }

        // One-element arrays carry the status and answer out of the anonymous Runnable, which can
        // capture only final locals; join then makes the worker's writes visible to this thread.
        final int[] status = {0};
        final String[] answer = {null};
        Thread worker = new Thread(new Runnable() {
            public void run() {
                try
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    // The timeouts bound the wait, 15 s to connect and 30 s for a read, so an
                    // unreachable server makes send return false instead of blocking its caller
                    // indefinitely.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // getResponseCode sends the request and reads the status. At 400 or above the
                    // body is on the error stream, which is read the same way, so the server's
                    // error text can still be shown.
                    status[0] = connection.getResponseCode();
                    InputStream in = status[0] < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    // With no stream to read, the answer becomes the empty string rather than
                    // null, so send still reports success.
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            text.write(buffer, 0, n);
                        }
                        in.close();
                    }
                    // The body is decoded as UTF-8 and trimmed, so a trailing newline does not end
                    // up in the last #-field or in a toast.
                    answer[0] = text.toString("UTF-8").trim();
                }
                catch (IOException e)
                {
                    // Any I/O failure, such as a refused connection or a timeout, leaves answer
                    // null. The status may already be set if the failure came while reading the
                    // body.
                    System.err.println(e);
                }
            }
        });
        worker.start();
        try
        {
            worker.join();
        }
        catch (InterruptedException e)
        {
            return false;
        }

        // Only a missing answer counts as failure; a non-200 status with a body still returns true
        // once its text has been shown.
        if (answer[0] == null) {
            return false;
        }

        if (status[0] != HttpURLConnection.HTTP_OK) {
            MainActivity.showMessage(answer[0]);
        } else if (command.equals("CMD0000000054")) {
            // balance#invoice#f2#...#f9#offers#allowSolfah
            String[] fields = answer[0].split("#");
            // The answer must have at least twelve #-separated fields, since fields[11], the
            // allowSolfah value, is passed on separately.
            BaqatActivity.showCheckResult(fields, fields[11]);
        } else if (command.equals("CMD0000000053")) {
            // 1: the number has a loan, 2: it has none.
            BaqatActivity.giveMeSpinner.setSelection(Integer.parseInt(answer[0]));
            BaqatActivity.checkSolfahLayout.setVisibility(View.VISIBLE);
        } else {
            MainActivity.showMessage(answer[0]);
        }
        return true;
    }
}
