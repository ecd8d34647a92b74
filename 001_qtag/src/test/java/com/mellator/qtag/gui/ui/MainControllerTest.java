/*
 * Drives MainController as Main does, by giving it the initial file and running it on the event
 * thread, then reads the resulting frame's private panels and labels by reflection to check status
 * icons and counts. Modal dialogs would block the event thread, so a background task disposes
 * every showing JDialog and records its title and texts. The tests then assert on those texts, or
 * on their absence. Each test opens one file or folder, and the frame it creates is disposed after
 * the test.
 */
package com.mellator.qtag.gui.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mellator.qtag.TestData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens files and folders the way Main does, with the file given as its argument; modal dialogs
 * are closed by a watcher that keeps their texts.
 */
class MainControllerTest {

    @TempDir
    Path dir;

    /**
     * Written by the closer thread and read by the test thread; a copy-on-write list lets both do
     * so without locking.
     */
    private final List<String> dialogTexts = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService dialogCloser = Executors.newSingleThreadScheduledExecutor();
    private MainFrame frame;

    @BeforeEach
    void closeDialogs() {
        // Polls every 100 ms, starting 100 ms after setup. A dialog is recorded before its dispose
        // is queued on the event thread, so its title and texts are captured while it is still
        // intact.
        dialogCloser.scheduleWithFixedDelay(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialogTexts.add(((JDialog) window).getTitle() + ": " + texts(window));
                    SwingUtilities.invokeLater(window::dispose);
                }
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
    }

    @AfterEach
    void disposeFrame() throws Exception {
        // The closer stops first, so it cannot act on windows while the frame is disposed; the
        // frame is disposed on the event thread and waited for.
        dialogCloser.shutdownNow();
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    private static String texts(Container container) {
        StringBuilder sb = new StringBuilder();
        for (Component component : container.getComponents()) {
            // JOptionPane is checked before the general Container case, so its message is taken
            // whole instead of being pieced together from its child components.
            if (component instanceof JOptionPane) {
                sb.append(((JOptionPane) component).getMessage());
            } else if (component instanceof JLabel) {
                sb.append(((JLabel) component).getText());
            } else if (component instanceof Container) {
                sb.append(texts((Container) component));
            }
        }
        return sb.toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String icon(Object panel, String labelName) throws Exception {
        // The ImageIcon description holds names such as "ok" or "failed", which the tests compare
        // against.
        return ((ImageIcon) ((JLabel) field(panel, labelName)).getIcon()).getDescription();
    }

    private MainController open(File file) throws Exception {
        MainController controller = new MainController();
        controller.setInitialFile(file);
        // MainController is run as a Runnable on the event thread, and invokeAndWait returns only
        // once that run is complete; the frame is then taken from its private "view" field so that
        // disposeFrame can close it.
        SwingUtilities.invokeAndWait(controller);
        frame = (MainFrame) field(controller, "view");
        return controller;
    }

    private File write(String name, String content) throws Exception {
        // Parent folders are created first, so names such as "sub/report.pdf" can be written.
        Files.createDirectories(dir.resolve(name).getParent());
        return TestData.write(dir.resolve(name), content).toFile();
    }

    @Test
    void showsSignatureAndStatusOfClmdocLogNamedWithoutFolder() throws Exception {
        // as "Main clmdoc.txt" run in the log's folder
        File log = TestData.write(Path.of("clmdoc-gui-test.txt"), TestData.signedLog(TestData.body("/logs/clmdoc.txt"))).toFile();
        try {
            // The log is written into the process's working folder and opened through a File with
            // no parent path, as the comment above describes; it is deleted in finally even if
            // opening throws.
            open(new File(log.getName()));
        } finally {
            Files.delete(log.toPath());
        }
        Object panel = field(frame, "logFileCardPanel");

        assertEquals("ok", icon(panel, "sigStatusImgLabel"));
        // The signature checks out, but this sample log's tag status is "failed"; the folder test
        // below lists the same log as "Alarms triggered".
        assertEquals("failed", icon(panel, "tagStatusImgLabel"));
        assertTrue(((JLabel) field(panel, "transportStatusImgLabel")).isVisible());
        assertEquals("ok", icon(panel, "transportStatusImgLabel"));
        assertTrue(((Component) field(panel, "vacReportCreationButton")).isVisible());
        assertTrue(dialogTexts.isEmpty());
    }

    @Test
    void opensFolderNamedWithoutParentWithMacDialogs() throws Exception {
        // as "Main samples" run on macOS where the folder is
        Path folder = Files.createDirectories(Path.of("folder-gui-test"));
        String osName = System.getProperty("os.name");
        // The os.name property is changed only for the call to open and restored in finally, so
        // later tests see the real value; the folder is removed there as well.
        System.setProperty("os.name", "Mac OS X");
        try {
            open(folder.toFile());
        } finally {
            System.setProperty("os.name", osName);
            Files.delete(folder);
        }
        // The opened folder is empty and counts as one folder.
        assertEquals("1", ((JLabel) field(field(frame, "directoryCardPanel"), "directoryCountLabel")).getText());
    }

    @Test
    void showsSignatureAndStatusOfFridgeTagLog() throws Exception {
        // Removing this one entry from the sample changes the tag status to "ok"; for this log
        // type the transport status label is hidden.
        String body = TestData.body("/logs/fridgetag.txt").replace(", TS A: 15:00, T Amb: 22.0, C A: 1", "");
        open(write("fridgetag.txt", TestData.signedLog(body)));
        Object panel = field(frame, "logFileCardPanel");

        assertEquals("ok", icon(panel, "sigStatusImgLabel"));
        assertEquals("ok", icon(panel, "tagStatusImgLabel"));
        assertFalse(((JLabel) field(panel, "transportStatusImgLabel")).isVisible());
    }

    @Test
    void warnsOfChangedLog() throws Exception {
        String log = TestData.signedLog(TestData.body("/logs/clmdoc.txt"));
        open(write("changed.txt", log.replace(" Max T: 9.1", " Max T: 7.1")));
        Object panel = field(frame, "logFileCardPanel");

        assertEquals("failed", icon(panel, "sigStatusImgLabel"));
        // With a broken signature, the tag status label is hidden, and the first recorded dialog
        // must name the invalid signature.
        assertFalse(((JLabel) field(panel, "tagStatusImgLabel")).isVisible());
        assertTrue(dialogTexts.get(0).contains("signature is invalid"), dialogTexts.toString());
    }

    @Test
    void showsSignatureOfPdfReport() throws Exception {
        open(write("report.pdf", TestData.signedPdf("BT (Report) Tj ET")));
        assertEquals("ok", icon(field(frame, "pdfFileCardPanel"), "pdfSigStatusImgLabel"));
        assertTrue(dialogTexts.isEmpty());
    }

    @Test
    void countsFilesOfFolderAndShowsDetails() throws Exception {
        String log = TestData.signedLog(TestData.body("/logs/clmdoc.txt"));
        write("clmdoc.txt", log);
        write("changed.txt", log.replace(" Max T: 9.1", " Max T: 7.1"));
        write("sub/report.pdf", TestData.signedPdf("BT (Report) Tj ET"));
        write("notes.csv", "a,b");
        MainController controller = open(dir.toFile());
        Object panel = field(frame, "directoryCardPanel");

        assertEquals("failed", icon(panel, "overallSuccessIconLabel"));
        // Two folders, the temp folder and "sub". All four files count as checked, the ".csv" file
        // among them. It is the one ignored file, and both "changed.txt" and "clmdoc.txt" count as
        // failed: the first for its signature, the second for its alarms.
        assertEquals("2", ((JLabel) field(panel, "directoryCountLabel")).getText());
        assertEquals("4", ((JLabel) field(panel, "checkedFilesCountLabel")).getText());
        assertEquals("1", ((JLabel) field(panel, "ignoredFileCountLabel")).getText());
        assertEquals("2", ((JLabel) field(panel, "failedFilesCountLabel")).getText());

        // The details command is sent as the frame would send it, on the event thread; the dialog
        // it opens is closed and recorded by the watcher.
        SwingUtilities.invokeAndWait(() -> controller.actionPerformed(
                new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, CommandConstants.SHOW_DIRECTORY_PROCESSING_DETAILS_COMMAND)));
        // The first recorded dialog is read, so this expects that opening the folder recorded no
        // dialog of its own.
        String details = dialogTexts.get(0);
        assertTrue(details.contains("report.pdf: Ok"), details);
        assertTrue(details.contains("changed.txt: Signature invalid"), details);
        assertTrue(details.contains("clmdoc.txt: Alarms triggered"), details);
        assertTrue(details.contains("notes.csv: Ignored"), details);
    }

    @Test
    void countsUnreadableSubfolderAsFailedAndGoesOn() throws Exception {
        write("a/clmdoc.txt", TestData.signedLog(TestData.body("/logs/clmdoc.txt").replace(" Max T: 9.1", " Max T: 7.1")));
        File locked = Files.createDirectories(dir.resolve("a/locked")).toFile();
        // The folder is made unreadable so that the scan hits it.
        locked.setReadable(false);
        try {
            // root reads any folder
            Assumptions.assumeFalse(locked.canRead());
            open(dir.toFile());
        } finally {
            // Read access is restored even if the assumption skips the test, so the temp folder
            // can still be listed and deleted afterwards.
            locked.setReadable(true);
        }
        Object panel = field(frame, "directoryCardPanel");

        // Three folders, the root, "a" and "a/locked". Only the one log is checked, and two
        // failures are counted: the log's changed signature and the unreadable folder; the scan
        // carries on past the folder rather than stopping.
        assertEquals("3", ((JLabel) field(panel, "directoryCountLabel")).getText());
        assertEquals("1", ((JLabel) field(panel, "checkedFilesCountLabel")).getText());
        assertEquals("2", ((JLabel) field(panel, "failedFilesCountLabel")).getText());
    }
}
