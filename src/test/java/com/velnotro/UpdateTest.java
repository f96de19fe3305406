/*
 * Opens the update screen through WayiUnityInterface.AppUpdate and checks what its download
 * buttons do. A complete download leaves the APK under external storage and puts an ACTION_VIEW
 * install intent first in Device.outside. A body cut short or a 404 leaves no file and no intent.
 * Each result is checked as soon as the click returns.
 */
package com.velnotro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkui.update.UpdateActivity;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import example.Device;
import stubs.StandInServer;

/** The app update screen, its download and the install intent, against the download stand-in. */
public class UpdateTest extends TestBase {

    /**
     * The JSON is built by concatenation, so downloadPath goes in unescaped and must hold no quote
     * or backslash; an empty path is allowed, as the client test shows. The asserts expect the
     * appName in front of the title and rltNoWayiFrees shown with rltHasWayiFrees gone.
     */
    static UpdateActivity openUpdate(String downloadPath) {
        WayiUnityInterface.AppUpdate("{\"appName\":\"Game\",\"newVersion\":\"2.0\",\"nowVersion\":\"1.0\",\"downloadPath\":\"" + downloadPath + "\"}");
        Device.settle();
        UpdateActivity update = (UpdateActivity) Device.top();
        assertEquals("Game版本更新", ScreensTest.text("tvTitle"));
        assertEquals("最新版本：2.0", ScreensTest.text("tvNewVersion"));
        assertEquals("目前版本：1.0", ScreensTest.text("tvNowVersion"));
        assertEquals(View.VISIBLE, Device.find("rltNoWayiFrees").getVisibility());
        assertEquals(View.GONE, Device.find("rltHasWayiFrees").getVisibility());
        return update;
    }

    @Test
    public void downloadShowsItsProgressThenStartsTheInstall() throws Exception {
        UpdateActivity update = openUpdate("https://mapi.playhub.example/download/app/game.apk");
        Device.click(Device.find("btnNDownloadAPK"));

        // The expected file sits in WayiFrees/Apps under external storage and takes the URL's last
        // path segment as its name; its bytes must equal the 300 KiB that StandInServer generated
        // for game.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "WayiFrees/Apps/game.apk");
        assertArrayEquals(StandInServer.files.get("/download/app/game.apk"), Files.readAllBytes(apk.toPath()));
        // The progress text is read right after the click, so this relies on the whole download
        // having run by the time click returns; tv is looked up by resource name through
        // getIdentifier.
        assertEquals("下載中 100%", ((android.widget.TextView) update.showProgressBarDialog.findViewById(
                update.getResources().getIdentifier("tv", "id", update.getPackageName()))).getText().toString());
        Intent install = Device.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void thePlatformClientButtonDownloadsAndInstallsTheClient() throws Exception {
        openUpdate("");
        Device.click(Device.find("btnInstallationWayiFrees"));

        File apk = new File(Environment.getExternalStorageDirectory(), "WayiFrees/Apps/client.apk");
        assertArrayEquals(StandInServer.files.get("/download/app/client.apk"), Files.readAllBytes(apk.toPath()));
        assertEquals("file://" + apk.getPath(), Device.outside.get(0).getDataString());
    }

    @Test
    public void aDownloadCutOffMidwayKeepsNoFileAndInstallsNothing() throws Exception {
        // Port 0 picks a free loopback port, and the thread answers a single connection. It reads
        // the request once, announces a 10000-byte body, sends 1000 bytes and closes, so the
        // download ends short of its Content-Length. Closing the ServerSocket after the click does
        // not touch the connection already accepted.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[1000]);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            openUpdate("http://127.0.0.1:" + server.getLocalPort() + "/download/app/cut.apk");
            Device.click(Device.find("btnNDownloadAPK"));
        }
        assertTrue(Device.outside.isEmpty());
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "WayiFrees/Apps/cut.apk").exists());
    }

    @Test
    public void aDownloadThatFailsInstallsNothing() throws Exception {
        // missing.apk is not among StandInServer.files and its path does not start with /api/, so
        // handle answers 404 with a JSON body; the update screen must stay on top.
        openUpdate("https://mapi.playhub.example/download/app/missing.apk");
        Device.click(Device.find("btnNDownloadAPK"));
        assertTrue(Device.outside.isEmpty());
        assertTrue(Device.top() instanceof UpdateActivity);
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "WayiFrees/Apps/missing.apk").exists());
    }
}
