/*
 * Paths relative to the working directory for the temporary version download and the installed
 * application; APP and TARGET_VERSION match the paths Application reads.
 */
package ru.torvirel;

import java.nio.file.Path;
import java.nio.file.Paths;

public class PathHolder {
    public static final Path TMP = Paths.get("tmp");
    public static final Path TMP_VERSION = TMP.resolve("version");
    public static final Path APP = Paths.get("application");
    public static final Path TARGET_ZIP = APP.resolve("file.zip");
    public static final Path TARGET_VERSION = APP.resolve("version");
    public static final Path TARGET_DATA = APP.resolve("data");
}
