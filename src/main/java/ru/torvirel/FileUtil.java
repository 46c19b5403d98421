/*
 * Static helpers that the updater uses to compare version strings and to create, read, write and
 * delete files, with IOException rethrown unchecked.
 */
package ru.torvirel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * Извлечь номер версии приложения. Достаточно только числовых знаков
     * @return целое число для удобства сравнения версий
     */
    public static Integer parseVersion(String version) {
        try {
            if (version == null) {
                return 0;
            }
            // Every non-digit is dropped, so "1.2.10" becomes 1210; a string with no digits, or
            // with too many for an int, fails to parse and yields 0.
            return Integer.parseInt(version.replaceAll("[^\\d]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Обновлена ли версия приложения
     */
    public static boolean hasVersionChange(String currentVersion, String newVersion) {
        // Only a strictly greater value counts: "1.2.9" (129) to "1.2.10" (1210) is a change,
        // while equal numbers are not.
        return parseVersion(newVersion) > parseVersion(currentVersion);
    }

    public static void createDir(Path path) {
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void delete(Path path) {
        try {
            // Throws if the path is missing or is a non-empty directory, so callers must delete a
            // directory's contents first.
            Files.delete(path);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String readVersion(Path path) {
        try {
            // Returns the first line, or null for an empty file.
            return Files.readAllLines(path).stream().findFirst().orElse(null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void write(String remoteVersion, Path targetVersion) {
        try {
            // CREATE_NEW makes this fail if the file already exists; the bytes use the platform
            // default charset.
            Files.write(targetVersion, remoteVersion.getBytes(), StandardOpenOption.CREATE_NEW);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void deleteDirectory(File directory) {
        if (directory.exists()) {
            if (directory.isDirectory()) {
                // Children are removed first because File.delete does not remove a non-empty
                // directory; its false result is ignored.
                for (File file : directory.listFiles()) {
                    deleteDirectory(file);
                }
            }
            directory.delete();
        }
    }
}
