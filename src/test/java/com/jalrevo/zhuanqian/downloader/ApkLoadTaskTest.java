/*
 * Checks ApkLoadTask's disk cache, whose file names come from the SHA-1 of the download URL: a
 * finished key.apk, or a partial key.apk.tmp whose saved byte count sits in key.apk.info. The
 * tests plant such files in the folder the task writes to, load the URL, and check that the task
 * resumes from the saved count or hands back the finished file untouched.
 */
package com.jalrevo.zhuanqian.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalrevo.zhuanqian.ServerTest;
import com.lorleza.android.utils.CryptoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ApkLoadTaskTest extends ServerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private File load(String url) {
        // One-element array so the anonymous listener can hand the file back; only onComplete
        // fills it, so the wait ends only on a completed load.
        File[] result = new File[1];
        ApkLoadTask task = new ApkLoadTask(ctx, url, "test", null);
        task.submit();
        task.setLoadListener(new LoadTask.LoadListener<File>() {
            public void onProgress(int progress, int length) {
            }

            public void onComplete(File file) {
                result[0] = file;
            }

            public void onFail() {
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * The folder the shared disk cache writes to: that of the first task's context, which under
     * Robolectric may be an earlier test's.
     */
    private File cacheDir() {
        return load("http://api.service.example/apk/probe.apk").getParentFile();
    }

    @Test
    public void anInterruptedDownloadResumesFromTheSavedRange() throws Exception {
        String url = "http://api.service.example/apk/resume.apk";
        File dir = cacheDir();
        String key = CryptoUtil.SHA1(url);
        // 1000 bytes were saved (as zeros here, so that the test sees they are not fetched again)
        try (RandomAccessFile tmp = new RandomAccessFile(new File(dir, key + ".apk.tmp"), "rw")) {
            tmp.setLength(1000);
        }
        try (FileWriter info = new FileWriter(new File(dir, key + ".apk.info"))) {
            info.write("1000");
        }

        // The full body is expected to be 200 * 1024 = 204800 bytes, with the planted zeros kept
        // in the first 1000.
        byte[] apk = Files.readAllBytes(load(url).toPath());
        assertEquals(200 * 1024, apk.length);
        assertArrayEquals(new byte[1000], Arrays.copyOf(apk, 1000));
        // Bytes fetched after the saved range are expected to equal (byte)(offset * 31); at offset
        // 1000 that is 31000 mod 256 = 24, which differs from the planted zero.
        assertEquals((byte) (1000 * 31), apk[1000]);
        // The last offset, 204799, is -1 mod 256, so both the expected value and the stored byte
        // come to -31.
        assertEquals((byte) (apk.length - 1) * 31, apk[apk.length - 1]);
    }

    @Test
    public void aFinishedDownloadIsTakenFromTheCache() throws Exception {
        String url = "http://api.service.example/apk/cached.apk";
        File done = new File(cacheDir(), CryptoUtil.SHA1(url) + ".apk");
        Files.write(done.toPath(), new byte[] {1, 2, 3});
        // The file still holds the three planted bytes, so a finished download is returned from
        // the cache instead of being fetched again.
        assertEquals(done, load(url));
        assertEquals(3, done.length());
    }
}
