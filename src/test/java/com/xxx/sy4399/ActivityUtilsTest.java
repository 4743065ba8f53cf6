/*
 * Checks the static ActivityUtils helpers after launching MainActivity. It covers MD5 hex digests
 * of bytes and of files, file writes and reads with their failure answers, asset reads, the APM
 * message sent to Unity and a toast.
 */
package com.xxx.sy4399;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sy7.ActivityUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class ActivityUtilsTest extends GameTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesAndDigests() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals("5d41402abc4b2a76b9719d911017c592", ActivityUtils.getMd5("hello".getBytes(StandardCharsets.UTF_8)));
        // The digest of "jk8ssl" begins with a zero byte, which the padding keeps.
        assertEquals("0000000018e6137ac2caab16074784a6", ActivityUtils.getMd5("jk8ssl".getBytes(StandardCharsets.UTF_8)));
        File file = new File(folder.getRoot(), "data.bin");
        assertTrue(ActivityUtils.writeFile(file, "hello".getBytes(StandardCharsets.UTF_8)));
        assertEquals("hello", new String(ActivityUtils.getFile(file), StandardCharsets.UTF_8));
        assertEquals("5d41402abc4b2a76b9719d911017c592", ActivityUtils.getMd5(file));
        // Writing to a path whose parent directory does not exist answers false instead of
        // throwing.
        assertFalse(ActivityUtils.writeFile(new File(folder.getRoot(), "no/such/dir"), new byte[1]));
        // A missing file reads as null, and its digest is the empty string rather than an
        // exception.
        assertNull(ActivityUtils.getFile(new File(folder.getRoot(), "missing")));
        assertEquals("", ActivityUtils.getMd5(new File(folder.getRoot(), "missing")));
        // Asset bytes come back unchanged, with the trailing newline kept; a missing asset gives
        // null.
        assertArrayEquals("asset text\n".getBytes(StandardCharsets.UTF_8), ActivityUtils.getAssetsFile("hello.txt"));
        assertNull(ActivityUtils.getAssetsFile("missing.txt"));
    }

    @Test
    public void apmAndToast() {
        launch(new Intent(Intent.ACTION_MAIN));
        ActivityUtils.sendApm(3, 1, 0, "ok");
        // Unity messages are recorded as object, method and parameter joined by single spaces. The
        // callback object is empty after the reset, so the text starts with a space. sendApm joins
        // its four arguments with carets, so 3, 1, 0, ok gives 3^1^0^ok.
        assertEquals(" CallApmSystem 3^1^0^ok", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        ActivityUtils.toast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }
}
