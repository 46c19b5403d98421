/**
 * Launcher module using the HTTP client, Swing/AWT and logging.
 */
module ru.torvirel.launcher {
    requires java.net.http;
    requires java.desktop;
    requires java.logging;

    exports ru.torvirel;
}
