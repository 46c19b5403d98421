/*
 * Loads launcher settings once per process and hands them out through a lazily created singleton.
 * The first getInstance call configures logging from a classpath resource and creates the
 * application directory if it is absent. It then reads the installed version from that directory's
 * version file and fills a static map with key=value pairs from the properties file in the working
 * directory. Updater and Launcher read settings through getProperty, using the three key
 * constants, and read the installed version through getVersion.
 */
package ru.torvirel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class Application {
    private static final Logger logger = Logger.getLogger(Application.class.getName());
    private static final String APPLICATION_DIRECTORY = "application";
    private static final String PROPERTY_FILE = "application.properties";

    /** Путь к файлу версии приложения */
    public static final String LAUNCHER_VERSION = "VERSION_URL";
    /** Путь для загрузки приложения */
    public static final String LAUNCHER_FILE = "DOWNLOAD_URL";
    /**  Исполняемый файл приложения */
    public static final String LAUNCHER_RUN = "FILE_TO_RUN";

    /**
     * Filled only by readProperties; when a key repeats, the value from its last line wins.
     */
    private static final Map<String, String> LAUNCHER = new HashMap<>();
    private String version;
    private static Application instance;

    private Application() throws IOException {
        File applicationDirectory = new File(APPLICATION_DIRECTORY);
        if (!applicationDirectory.exists()) {
            logger.info("Create directory " + APPLICATION_DIRECTORY);
            applicationDirectory.mkdirs();
        }
        readProperties();
    }

    private void readProperties() throws IOException {
        logger.info("Read application property");
        Path versionPath = Paths.get(APPLICATION_DIRECTORY, "version");
        if (Files.exists(versionPath)) {
            // Stays null when the version file is missing or empty, and a null version later
            // counts as version 0.
            version = Files.readAllLines(versionPath).stream().findFirst().orElse(null);
        }
        logger.info("Read property file: " + PROPERTY_FILE);
        // A missing properties file throws IOException, which getInstance wraps in a
        // RuntimeException.
        List<String> lines = Files.readAllLines(Paths.get(PROPERTY_FILE));
        for (String line : lines) {
            // значение может содержать '=' (например, параметры URL)
            String[] parts = line.split("=", 2);
            // пустые строки и комментарии без '=' пропускаются
            if (parts.length < 2) {
                continue;
            }
            // Keys and values are stored untrimmed, so "FILE_TO_RUN = app" yields the key
            // "FILE_TO_RUN " and the value " app".
            LAUNCHER.put(parts[0], parts[1]);
        }
    }

    public String getProperty(String key) {
        return LAUNCHER.get(key);
    }

    private static void initLogger() {
        try {
            // An IOException is only printed, and getInstance goes on to build the instance.
            LogManager.getLogManager().readConfiguration(Launcher.class.getResourceAsStream("/logging.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Application getInstance() {
        try {
            if (instance == null) {
                // Logging is configured before the constructor so that the constructor's log
                // messages follow that configuration.
                initLogger();
                instance = new Application();
            }
            return instance;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getVersion() {
        return version;
    }
}
