/*
 * Fetches a URL over HTTP into a given file and turns any failure or non-200 status into an
 * unchecked exception.
 */
package ru.torvirel;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.logging.Logger;

public class DownloadManager {
    private static final Logger logger = Logger.getLogger(DownloadManager.class.getName());
    public void download(String url, Path target) {
        logger.info("Download file: " + url);
        // A new client is built for each call and closed by try-with-resources; it asks for HTTP/2
        // and falls back to HTTP/1.1 when the server lacks it.
        try(HttpClient client =
                    HttpClient.newBuilder()
                            .version(HttpClient.Version.HTTP_2)
                            .build()) {
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(new URI(url))
                    .build();
            HttpResponse<Path> response = client.send(request, HttpResponse.BodyHandlers.ofFile(target));
            // Only 200 counts as success, and a client built this way does not follow redirects,
            // so a 3xx response also fails here.
            if (response.statusCode() != 200) {
                throw new RuntimeException("Error downloading file: " + url + ": status:" + response.statusCode());
            }
            logger.info("File downloaded to: " + response.body());
        } catch (Exception e) {
            // The status exception thrown above is caught here too and wrapped a second time.
            throw new RuntimeException(e);
        }
    }
}
