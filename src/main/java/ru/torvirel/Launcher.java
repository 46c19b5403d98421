package ru.torvirel;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Launcher {
    private static final Logger log = Logger.getLogger(Launcher.class.getName());

    public static void main(String[] args) {
        GuiManager guiManager = new GuiManager();
        DownloadManager downloadManager = new DownloadManager();
        try {
            Application.getInstance();
            Updater updater = new Updater(guiManager, downloadManager);
            updater.run();
            guiManager.close();
        } catch (Exception e) {
            log.log(Level.SEVERE, e.getMessage(), e);
            guiManager.close();
            guiManager.showErrorDialog(e.getMessage());
        }
    }
}
