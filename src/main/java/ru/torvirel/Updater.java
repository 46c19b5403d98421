/*
 * Checks for a newer release and installs it. run takes the local version from Application and
 * downloads the remote version text into a temporary folder. Only when the remote digits form a
 * larger number does it download the archive, replace the data folder with the extracted contents
 * and record the new version. Progress text goes to GuiManager, and failures propagate to the
 * caller as unchecked exceptions.
 */
package ru.torvirel;

import java.nio.file.Path;
import java.util.logging.Logger;

public class Updater {
    private static final Logger logger = Logger.getLogger(Updater.class.getName());
    private final GuiManager guiManager;
    private final DownloadManager downloadManager;
    private final ArchiveManager archiveManager = new ArchiveManager();

    public Updater(GuiManager guiManager, DownloadManager downloadManager) {
        this.guiManager = guiManager;
        this.downloadManager = downloadManager;
    }

    private void extract(Path zip, Path dest) {
        // Unpacking is delegated to ArchiveManager, which takes the destination as a string.
        archiveManager.unzip(zip, dest.toString());
    }

    /**
     * Скачать версию приложения
     * @return версия приложения на сервере
     */
    private String downloadVersion() {
        FileUtil.createDir(PathHolder.TMP);
        downloadManager.download(Application.getInstance().getProperty(Application.LAUNCHER_VERSION), PathHolder.TMP_VERSION);
        String remoteApplicationVersion = FileUtil.readVersion(PathHolder.TMP_VERSION);
        // The file is removed before its folder because Files.delete refuses a non-empty
        // directory.
        FileUtil.delete(PathHolder.TMP_VERSION);
        FileUtil.delete(PathHolder.TMP);
        return remoteApplicationVersion;
    }

    /**
     * Загрузить и распаковать архив приложения
     * @param remoteVersion версия с сервера
     * @param targetVersion файл с версией приложения
     * @param targetZip файл с архивом приложения
     * @param data папка для  распаковки приложения
     */
    public void downloadApplication(String remoteVersion, Path targetVersion, Path targetZip, Path data) {
        downloadManager.download(Application.getInstance().getProperty(Application.LAUNCHER_FILE), targetZip);
        // старое приложение удаляется, только когда новый архив уже скачан
        logger.info("Delete old application..");
        FileUtil.deleteDirectory(data.toFile());
        // A non-null version means the version file was read, and it has to be removed because
        // write uses CREATE_NEW.
        if (Application.getInstance().getVersion() != null) {
            FileUtil.delete(targetVersion);
        }
        logger.info("Extract application..");
        extract(targetZip, data);
        // Written only after extraction returns, so a failed extraction never records the new
        // version.
        FileUtil.write(remoteVersion, targetVersion);
    }

    /**
     * Проверка обновлений и установка приложения
     */
    public void run() {
        logger.info("Check updates..");
        guiManager.progress("Check updates..");
        String version = Application.getInstance().getVersion();
        logger.info("Current version: " + version);
        String remoteVersion = downloadVersion();
        logger.info("Remote version: " + remoteVersion);
        // Example: a local null parses to 0 and a remote "1.0.3" to 103, so the archive is
        // installed; equal values skip the install.
        if (FileUtil.hasVersionChange(version, remoteVersion)) {
            guiManager.progress("Update application..");
            logger.info("Update application..");
            downloadApplication(remoteVersion, PathHolder.TARGET_VERSION, PathHolder.TARGET_ZIP, PathHolder.TARGET_DATA);
        }
        // Reached both after an install and when no newer version exists.
        logger.info("Application is up to date");
        guiManager.progress("Application is up to date");
    }
}
