/*
 * Drives SelectedDialog over three temporary files, the third pre-checked, and listens on the
 * default EventBus to record what a row tap posts. Each test shows the dialog first and registers
 * this class as a subscriber. The class is unregistered after each test, so events never leak from
 * one test into another's list.
 */
package com.ba.filepicker.dialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ba.filepicker.R;
import com.ba.filepicker.model.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectedDialogTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    List<String> events = new ArrayList<>();
    List<EssFile> files = new ArrayList<>();
    SelectedDialog dialog;

    /**
     * Both handlers turn an event into a short string, so all events from one tap can be compared
     * as one list in the order they were posted.
     */
    @Subscribe public void on(FileScanFragEvent e) { events.add(e.getSelectedFile().getName() + " " + e.isAdd()); }
    @Subscribe public void on(FileSelectChangeEvent e) { events.add(e.getEssFile().getName() + " now " + e.getEssFile().isChecked()); }

    @Before public void show() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : asList("a.txt", "b.txt", "c.txt")) files.add(new EssFile(tmp.newFile(name)));
        files.get(2).setChecked(true);
        dialog = new SelectedDialog(activity);
        dialog.setTitle("Selected");
        dialog.setList(files);
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Registered last, so nothing posted while the dialog is built and shown is recorded.
        EventBus.getDefault().register(this);
    }

    @After public void end() { EventBus.getDefault().unregister(this); }

    View row(int i) {
        // Idling first lets pending layout run, so a row redrawn after a tap is found by its
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.recyclerView.getLayoutManager().findViewByPosition(i);
    }

    boolean checked(int i) { return ((CheckBox) row(i).findViewById(R.id.checkbox_item_file_list)).isChecked(); }

    @Test public void listsFilesFlipsTappedRowOkAndCancel() {
        assertTrue(dialog.titleTV.isShown());
        assertEquals("Selected", dialog.titleTV.getText().toString());
        assertEquals("c.txt", ((TextView) row(2).findViewById(R.id.tv_item_file_list)).getText().toString());
        assertEquals(asList(false, false, true), asList(checked(0), checked(1), checked(2)));
        row(0).performClick();
        // A tap on an unchecked row posts the add event with true, then the change event after the
        // flag was set, in that order.
        assertEquals(asList("a.txt true", "a.txt now true"), events);
        assertTrue(checked(0));
        boolean[] ok = {false};
        dialog.setOkListener(v -> ok[0] = true);
        dialog.okBtn.performClick();
        assertTrue(ok[0]);
        dialog.cancelBtn.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test public void checkedRowUnchecksListIsKeptOutsideTapDismisses() {
        row(2).performClick();
        assertEquals(asList("c.txt false", "c.txt now false"), events);
        assertFalse(checked(2));
        // After the list is replaced with one file there is no row at position 1. The dialog's
        // list is the very object the adapter holds.
        dialog.setList(files.subList(1, 2));
        assertNull(row(1));
        assertSame(dialog.list, dialog.adapter.getData());
        assertEquals(files.get(1), dialog.list.get(0));
        // Taps on the inner dialog panel keep it open, while a tap on the outer root layout
        // dismisses it.
        dialog.dialogLayout.performClick();
        assertTrue(dialog.isShowing());
        dialog.rootLayout.performClick();
        assertFalse(dialog.isShowing());
    }
}
