/*
 * Shows a SelectedDialog over a Robolectric activity that lists a folder's files, clicks the first
 * row, and prints the EventBus events that arrive and the check state of every row. run builds the
 * EssFile list and shows the dialog. It then registers this object, so the two @Subscribe methods
 * receive what the click posts. It unregisters at the end so the default bus keeps no reference to
 * the test.
 */
package com.ba.filepicker.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ba.filepicker.R;
import com.ba.filepicker.dialog.SelectedDialog;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.FileScanFragEvent;
import com.ba.filepicker.model.FileSelectChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example caller of SelectedDialog, under Robolectric: shows the dialog over an activity with the
 * files of a folder, taps the first row and prints the events the dialog posts on EventBus.
 * <pre>mvn -q test -Dtest=SelectedDialogExample -Dfolder=/some/dir</pre>
 * Without -Dfolder it fills a temp folder with three files.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedDialogExample {

    /**
     * Receives FileScanFragEvent posts only while run has this object registered with the default
     * bus.
     */
    @Subscribe
    public void onScan(FileScanFragEvent event) {
        System.out.println("FileScanFragEvent " + event.getSelectedFile().getName() + " add=" + event.isAdd());
    }

    @Subscribe
    public void onChange(FileSelectChangeEvent event) {
        System.out.println("FileSelectChangeEvent " + event.getEssFile().getName() + " checked=" + event.getEssFile().isChecked());
    }

    @Test
    public void run() throws Exception {
        String path = System.getProperty("folder");
        // With no -Dfolder property, a new empty temp folder is used and is filled below with
        // three empty files.
        File folder = path != null ? new File(path) : Files.createTempDirectory("files").toFile();
        if (path == null) {
            for (String name : Arrays.asList("a.txt", "b.jpg", "c.pdf")) {
                new File(folder, name).createNewFile();
            }
        }
        File[] found = folder.listFiles();
        // Sorting by path fixes the row order, so the row clicked is the first name in sort order,
        // such as a.txt for the default files.
        Arrays.sort(found);
        List<EssFile> files = new ArrayList<>();
        for (File file : found) {
            files.add(new EssFile(file));
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectedDialog dialog = new SelectedDialog(activity);
        dialog.setTitle(folder.getName());
        dialog.setList(files);
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        EventBus.getDefault().register(this);

        RecyclerView rows = dialog.getContentView().findViewById(R.id.recyclerView);
        // Idling the main looper lets the RecyclerView lay out its rows; before that,
        // getChildAt(0) has no row to click.
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).performClick();
        // Runs any work the click posted to the main thread before the check boxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only laid-out rows are children, so for a long folder the loop prints just the visible
        // ones.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_item_file_list);
            CheckBox box = rows.getChildAt(i).findViewById(R.id.checkbox_item_file_list);
            System.out.println((box.isChecked() ? "[x] " : "[ ] ") + name.getText());
        }
        EventBus.getDefault().unregister(this);
    }
}
