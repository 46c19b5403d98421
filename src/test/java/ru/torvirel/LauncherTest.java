/*
 * Runs the updater and Launcher.main end to end against an HttpServer started inside the test,
 * which serves the bytes held in the static version and zip fields. The setup writes
 * application.properties into the working directory so that the code under test finds this server.
 * Before each test, the application and temp folders are deleted, the request counter is reset and
 * the Application singleton is cleared. Each test therefore behaves like a fresh launcher run on
 * an empty machine.
 */
package ru.torvirel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Обновление и запуск приложения против HTTP-сервера теста на 127.0.0.1
 */
class LauncherTest {
    private static HttpServer server;
    /**
     * Volatile because the server's handler threads read these fields while the test thread sets
     * them; a null value makes the endpoint answer 404.
     */
    private static volatile byte[] version;
    private static volatile byte[] zip;
    /**
     * Incremented on the server thread for each archive request; notNewerVersionDownloadsNothing
     * expects it to stay at zero.
     */
    private static volatile int zipRequests;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/version", exchange -> answer(exchange, version));
        server.createContext("/file.zip", exchange -> {
            zipRequests++;
            // значение DOWNLOAD_URL содержит '=': архив отдаётся только по полному адресу
            answer(exchange, "name=app".equals(exchange.getRequestURI().getQuery()) ? zip : null);
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        Files.writeString(Path.of("application.properties"), "# update server\n\nVERSION_URL=" + url + "/version\n"
                + "DOWNLOAD_URL=" + url + "/file.zip?name=app\nFILE_TO_RUN=run.sh\n");
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        // A length of -1 means no response body, which is used for the 404 case.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    @BeforeEach
    void clean() throws ReflectiveOperationException {
        FileUtil.deleteDirectory(PathHolder.APP.toFile());
        FileUtil.deleteDirectory(PathHolder.TMP.toFile());
        zipRequests = 0;
        // Clearing the singleton makes the next Application use reread settings and the
        // just-deleted version file.
        restart();
    }

    /** Новый запуск лаунчера: Application заново читает настройки и application/version */
    private static void restart() throws ReflectiveOperationException {
        var instance = Application.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the receiver and also set as the new value.
        instance.set(null, null);
    }

    private static byte[] zipOf(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Arguments come in name, text pairs: zipOf("a.txt", "x", "lib/b.txt", "y") gives two
            // entries, and the second one is extracted into a lib subfolder.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private static void update(String remoteVersion, byte[] archive) {
        version = remoteVersion.getBytes(StandardCharsets.UTF_8);
        zip = archive;
        // The served bodies are set before run, so the updater sees them at once; run works on
        // this thread and passes its exceptions to the caller.
        new Updater(new GuiManager(), new DownloadManager()).run();
    }

    @Test
    void firstInstallExtractsArchiveAndWritesVersion() throws IOException {
        // The served version ends in a newline, yet the stored version is expected as plain 1.0.0.
        update("1.0.0\n", zipOf("app.txt", "one", "lib/part.txt", "two"));

        assertEquals("one", Files.readString(PathHolder.TARGET_DATA.resolve("app.txt")));
        assertEquals("two", Files.readString(PathHolder.TARGET_DATA.resolve("lib/part.txt")));
        assertEquals("1.0.0", FileUtil.readVersion(PathHolder.TARGET_VERSION));
    }

    @Test
    void newerVersionReplacesApplicationEvenWithShorterArchive() throws ReflectiveOperationException, IOException {
        byte[] older = zipOf("old.txt", "old", "lib/old.txt", "old");
        byte[] newer = zipOf("new.txt", "new");
        // The later archive must be shorter, so the test checks that a download replacing a longer
        // file yields only the new entries.
        assertTrue(newer.length < older.length);
        update("1.0.0", older);
        restart();
        // A null archive makes the server answer 404, so the update fails and the old files and
        // version must stay.
        assertThrows(RuntimeException.class, () -> update("1.0.1", null));
        assertEquals("old", Files.readString(PathHolder.TARGET_DATA.resolve("old.txt")), "kept when the archive fails");
        assertEquals("1.0.0", FileUtil.readVersion(PathHolder.TARGET_VERSION));
        update("1.0.1", newer);

        // Both the old file and the lib folder must be gone: the installed folder is replaced, not
        // merged.
        assertFalse(Files.exists(PathHolder.TARGET_DATA.resolve("old.txt")));
        assertFalse(Files.exists(PathHolder.TARGET_DATA.resolve("lib")));
        assertEquals("new", Files.readString(PathHolder.TARGET_DATA.resolve("new.txt")));
        assertEquals("1.0.1", FileUtil.readVersion(PathHolder.TARGET_VERSION));
    }

    @Test
    void notNewerVersionDownloadsNothing() throws IOException {
        Files.createDirectories(PathHolder.APP);
        // The local 2.0.0 is newer than the served 1.0.0, so no archive may be requested.
        Files.writeString(PathHolder.TARGET_VERSION, "2.0.0");
        update("1.0.0", zipOf("app.txt", "one"));

        assertEquals(0, zipRequests);
        assertEquals("2.0.0", FileUtil.readVersion(PathHolder.TARGET_VERSION));
    }

    @Test
    void versionErrorNamesStatus() {
        version = null;
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> new Updater(new GuiManager(), new DownloadManager()).run());
        assertTrue(error.getMessage().contains("status:404"), error.getMessage());
    }

    @Test
    void mainStartsApplicationAfterUpdate() throws Exception {
        version = "1.0.0".getBytes(StandardCharsets.UTF_8);
        zip = zipOf("run.sh", "#!/bin/sh\ntouch started\n");
        // The run is cut off after 60 seconds instead of hanging the build.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> Launcher.main(new String[0]));

        Path marker = PathHolder.TARGET_DATA.resolve("started");
        // The marker may appear after main returns, so the test polls up to 100 times at 100 ms,
        // about 10 seconds in all; it expects the script to run in TARGET_DATA.
        for (int i = 0; i < 100 && !Files.exists(marker); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(marker));
    }
}
