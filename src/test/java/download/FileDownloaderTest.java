/*
 * Checks where downloads land and how progress is reported, serving files from a MockWebServer
 * that is shut down after each test. The first test expects the target folder to follow the URL's
 * file extension. The apk goes to the download folder, the avi to a Movies subfolder of external
 * storage, and a name without an extension to the download folder. The other two tests call the
 * stream writer and the Base64 image saver directly.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util.ImageFileUtil;
import net.sydalor.FileResult;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * One server per test instance; JUnit creates a new instance for each test, and tearDown shuts
     * it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void writesUnderTheDirectoryOfTheUrlsExtension() throws Exception {
        // 5000 zero bytes with the last one set to 9, so a truncated or shifted write fails the
        // byte comparison.
        byte[] body = new byte[5000];
        body[4999] = 9;
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(body)));
        // Served to the second download, in queue order.
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/x-msvideo").setBody("movie"));
        server.start();

        List<Integer> progress = new ArrayList<>();
        FileResult last = FileDownloader.getInstance().download(server.url("/files/app.apk").toString())
                .doOnNext(result -> progress.add(result.getProgress())).blockingLast();
        assertEquals(new File(app.util.StoragePaths.getDownloadFileDir(), "app.apk"), last.getFile());
        assertArrayEquals(body, Files.readAllBytes(last.getFile().toPath()));
        // The first progress value is 40, not 0; only the first and last values are pinned.
        assertEquals(Integer.valueOf(40), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        File movie = FileDownloader.getInstance().download(server.url("/m/clip.avi").toString())
                .blockingLast().getFile();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/suianju/clip.avi"), movie);

        // Queued only now, after the first two replies have been taken.
        server.enqueue(new MockResponse().setBody("notes"));
        assertEquals(new File(app.util.StoragePaths.getDownloadFileDir(), "readme"),
                FileDownloader.getInstance().download(server.url("/docs/readme").toString()).blockingLast().getFile());
    }

    @Test
    public void unknownLengthStillEndsAtOneHundred() {
        File target = new File(app.util.StoragePaths.getDownloadFileDir(), "unknown.bin");
        // A length of -1 stands for an unknown length. The result must still report progress 100,
        // and all 3000 bytes must be written.
        FileResult result = ImageFileUtil.writeStreamToFile(target.getPath(),
                new ByteArrayInputStream(new byte[3000]), -1).blockingLast();
        assertNotNull(result.getFile());
        assertEquals(100, result.getProgress());
        assertEquals(3000, target.length());
    }

    @Test
    public void aPictureThatCannotBeWrittenIsAnError() {
        // A folder is created at the exact path the picture would be written to, so saving it must
        // fail.
        assertTrue(new File(app.util.StoragePaths.getPicturesDir(), "taken.png").mkdirs());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2x2 PNG, Base64-encoded without line breaks, so the input itself is a valid
        // image.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try {
            ImageFileUtil.saveBase64Image(new ByteArrayInputStream(Base64.encode(png.toByteArray(), Base64.NO_WRAP)), "taken.png")
                    .blockingLast();
            fail("a folder stands where the picture goes");
        } catch (RuntimeException expected) {
        }
    }
}
