/*
 * Shows a small always-on-top window with an indeterminate progress bar whose text the updater
 * changes, plus a modal error dialog.
 */
package ru.torvirel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class GuiManager {

    private final JFrame frame;
    private final JProgressBar progressBar = new JProgressBar();

    public GuiManager() {
        this.frame = new JFrame();
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        // The window starts at 300x80 at the origin, and setLocationRelativeTo(null) after
        // setVisible centres it on screen.
        frame.setBounds(new Rectangle(0,0,300,80));
        progressBar.setIndeterminate(true);
        // Without this, the text set by progress() would not be drawn on the bar.
        progressBar.setStringPainted(true);
        contentPane.add(progressBar, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setAlwaysOnTop(true);
        frame.setResizable(false);
        frame.setVisible(true);
        frame.setLocationRelativeTo(null);
    }

    public void progress(String status) {
        progressBar.setString(status);
    }

    public void close() {
        frame.dispose();
    }

    public void showErrorDialog(String message) {
        // A null parent gives a modal dialog that blocks the calling thread until the user
        // dismisses it.
        JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
