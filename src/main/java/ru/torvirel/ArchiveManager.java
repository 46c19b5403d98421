package ru.torvirel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveManager {

    /**
     * Распаковать zip-архив в папку, вместе с вложенными папками.
     * Архив читается потоком с начала: файл скачивается поверх старого без усечения,
     * и за новым архивом могут остаться байты прежнего
     * @param zip файл с архивом
     * @param dest папка для распаковки
     */
    public void unzip(Path zip, String dest) {
        Path root = Paths.get(dest).normalize();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                Path target = Paths.get(dest, entry.getName()).normalize();
                // An entry whose normalized path leaves dest, like "../x", aborts the unzip;
                // entries already written stay on disk.
                if (!target.startsWith(root)) {
                    throw new RuntimeException("Zip entry is outside of " + dest + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    FileUtil.createDir(target);
                } else {
                    // Parent first: a file entry may arrive without its own directory entry.
                    FileUtil.createDir(target.getParent());
                    // Copies only the current entry; files from an earlier install are
                    // overwritten.
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
