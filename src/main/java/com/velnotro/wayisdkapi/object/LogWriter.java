package com.velnotro.wayisdkapi.object;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the SDK's log lines, with their time, to a file on external storage.
 */
public class LogWriter {

    public static void writeLog(String text) {
        File file = new File(Environment.getExternalStorageDirectory(), "WayiSDK" + File.separator + "log.txt");
        file.getParentFile().mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            // A log that cannot be written is left out.
        }
    }
}
