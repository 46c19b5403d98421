/*
 * Entry point that shows the progress window, loads settings, runs the update check, then starts
 * the installed program from application/data and closes the window. Any failure is logged and
 * shown in an error dialog.
 */
package ru.torvirel;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Launcher {
    private static final Logger log = Logger.getLogger(Launcher.class.getName());

    public static void main(String[] args) {
        GuiManager guiManager = new GuiManager();
        DownloadManager downloadManager = new DownloadManager();
        try {
            // Called first so that logging and properties load before anything else, and so that a
            // load failure reaches the catch block.
            Application.getInstance();
            Updater updater = new Updater(guiManager, downloadManager);
            updater.run();
            File application = PathHolder.TARGET_DATA.resolve(Application.getInstance().getProperty(Application.LAUNCHER_RUN)).toAbsolutePath().toFile();
            log.info("Start application: " + application);
            // zip не хранит бит исполнения
            application.setExecutable(true);
            // The child runs with application/data as its working directory and shares this
            // console; the launcher does not wait for it.
            new ProcessBuilder(application.getPath()).directory(PathHolder.TARGET_DATA.toFile()).inheritIO().start();
            guiManager.close();
        } catch (Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            guiManager.close();
            guiManager.showErrorDialog(e.getMessage());
        }
    }
}
