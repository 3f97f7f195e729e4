/*
 * Tests the dashboard tab, which lists every stored member as a table row and exports that table
 * as a CSV file in the public Downloads folder. The helpers open the tab through the bottom
 * navigation and press the download button, idling the main looper so store reads and toasts land.
 * The cases cover row content, export with an empty store and with permission granted, the prompt
 * when write access is missing, and a press before loading finishes or after a failed load.
 */
package com.melvotra.interestmanager.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvotra.interestmanager.HomeActivity;
import com.melvotra.interestmanager.Members;
import com.melvotra.interestmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    private static final String[] ASHA = {"Asha", "Hill Road", "500", "Open"};
    /**
     * Seeds are given as name, address, amount, status. RAVI's address holds a comma, which the
     * CSV export must keep inside one quoted field.
     */
    private static final String[] RAVI = {"Ravi", "12, Lake Road", "900", "Close"};

    private static HomeActivity dashboard() {
        HomeActivity activity = Members.start(HomeActivity.class, null);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        Members.idle();
        return activity;
    }

    private static void download(HomeActivity activity) {
        activity.findViewById(R.id.download_csv_fab).performClick();
        Members.idle();
    }

    @Test
    public void showsARowPerMember() {
        Members.seed(ASHA, RAVI);
        ListView table = dashboard().findViewById(R.id.listview);
        assertEquals(2, table.getAdapter().getCount());
        // Position 1 is the second row, so its serial number cell reads 2. The amount shows with
        // its prefix, and interest "2" shows with a spaced percent sign.
        View row = table.getAdapter().getView(1, null, table);
        int[] cells = {R.id.c_sNo, R.id.c_date, R.id.c_name, R.id.c_address, R.id.c_amount, R.id.c_weeks, R.id.c_interest, R.id.c_status};
        String[] shown = new String[cells.length];
        for (int i = 0; i < cells.length; i++) {
            shown[i] = ((TextView) row.findViewById(cells[i])).getText().toString();
        }
        assertArrayEquals(new String[]{"2", "05/03/2024", "Ravi", "12, Lake Road", "\u20b9 900", "10", "2 %", "Close"}, shown);
    }

    @Test
    public void exportsTheTableAsCsvOncePermitted() throws Exception {
        // An empty seed stores a member list with no names, so the export refuses with a toast
        // instead of writing a file.
        Members.seed();
        HomeActivity activity = dashboard();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download(activity);
        assertEquals("File Empty. Please Add some members", ShadowToast.getTextOfLatestToast());

        Members.seed(ASHA, RAVI);
        // The dashboard is opened again so it loads the members just seeded.
        activity = dashboard();
        download(activity);
        assertEquals("File Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        File csv = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Interest_Manager.csv");
        // Every field is quoted, so 12, Lake Road stays in one column. Rows follow the seeded
        // order, with serial numbers starting at 1.
        assertEquals(Arrays.asList(
                "\"S.No\",\"Date\",\"Name\",\"Address\",\"Amount\",\"Weeks\",\"Interest\",\"Status\"",
                "\"1\",\"05/03/2024\",\"Asha\",\"Hill Road\",\"\u20b9 500\",\"10\",\"2 %\",\"Open\"",
                "\"2\",\"05/03/2024\",\"Ravi\",\"12, Lake Road\",\"\u20b9 900\",\"10\",\"2 %\",\"Close\""),
                Files.readAllLines(csv.toPath()));
    }

    @Test
    public void asksForThePermissionFirst() {
        Members.seed(ASHA);
        HomeActivity activity = dashboard();
        // No permission was granted in this test, so pressing download shows a toast and a dialog,
        // and the dialog's positive button issues the runtime request for write access.
        download(activity);
        assertEquals("Please Grant Permission", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Members.idle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void unfinishedOrFailedLoadNeitherCrashesNorBlocks() {
        Members.seed(ASHA);
        HomeActivity activity = Members.start(HomeActivity.class, null);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        View fab;
        // Runs main looper tasks one at a time just until the button has its listener, so the
        // click lands while the store read may still be pending.
        while ((fab = activity.findViewById(R.id.download_csv_fab)) == null || !fab.hasOnClickListeners()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        fab.performClick();
        // A press before the data arrives only shows a wait toast.
        assertEquals("Fetching Data for Dashboard. Please Wait...", ShadowToast.getTextOfLatestToast());
        Members.idle();

        // With the network off the reload fails, and the test expects the loading dialog closed
        // and a failure toast. Re-enabling the network in finally keeps later tests on a working
        // store.
        FirebaseFirestore.getInstance().disableNetwork();
        try {
            dashboard();
        } finally {
            FirebaseFirestore.getInstance().enableNetwork();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Failed to fetch data. Please try again", ShadowToast.getTextOfLatestToast());
    }
}
