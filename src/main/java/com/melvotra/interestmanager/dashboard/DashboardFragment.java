/*
 * Builds a dashboard table of the signed-in user's members and exports it as a CSV file. The view
 * reads the member_list document and then starts one read per member name. Each completed read
 * appends seven formatted strings to all_mem_data. The last callback to finish snapshots that
 * buffer for export, turns it into Model rows through populateList and hands them to a
 * listviewAdapter. The download button writes the snapshot to the public Downloads folder once
 * checkPermission confirms write access.
 */
package com.melvotra.interestmanager.dashboard;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.opencsv.CSVWriter;
import com.melvotra.interestmanager.R;
import com.vistrav.pop.Pop;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends Fragment {

    private FirebaseAuth mAuth;
    private ProgressDialog mLoadingBar;
    /**
     * Flat buffer filled by the member callbacks, with exactly seven strings per existing member
     * in a fixed order; populateList drains it from the front as it builds rows.
     */
    private ArrayList<String> all_mem_data = new ArrayList<String>();
    /**
     * Rows shown in the list, created in the last member callback and shared by reference with the
     * adapter.
     */
    private ArrayList<Model> productList;
    /**
     * Null until the last member callback copies all_mem_data into it; it is the only data the
     * export reads.
     */
    private ArrayList<String> all_mem_table_data_for_csv;
    private ArrayList<Model> all_mem_table_data;
    private ViewGroup placeholder;



    public Button countBtn;
    public TextView countTv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        placeholder = (ViewGroup) root;
        // The dialog is created before the fetch starts, but it is shown only after the listener
        // is attached. Each branch that ends the load dismisses it, a failed read of member_list
        // too.
        mLoadingBar = new ProgressDialog(getActivity());

        final FirebaseFirestore firestoredb = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        // A user must be signed in when this view is created; their uid names the top-level
        // Firestore collection that holds both member_list and member_data.
        String currentuser = mAuth.getCurrentUser().getUid();

        firestoredb.collection(currentuser).document("member_list")
                .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if(task.isSuccessful()){
                    DocumentSnapshot result = task.getResult();
                    if(result.exists()){
                        // The names in members key each per-member read below, and the list's size
                        // decides both the empty-list checks and when the last callback has
                        // arrived.
                        final List firestore_member_list = (List) result.get("members");
                        FloatingActionButton download_csv = root.findViewById(R.id.download_csv_fab);
                        // The click handler is set only in this branch and closes over this member
                        // list; when member_list is missing or its read fails, this code gives the
                        // button no handler.
                        download_csv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // checkPermission returns false whenever the permission is not yet
                                // granted, even if the user grants it from its dialog, so the
                                // export needs another tap after granting.
                                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,101)) {
                                    if(firestore_member_list.size()==0){
                                        Toast.makeText(getActivity(), "File Empty. Please Add some members", Toast.LENGTH_LONG).show();
                                    }else{
                                        // The file always goes to the same name in the public
                                        // Downloads folder, and the FileWriter below replaces any
                                        // earlier export there.
                                        String CSV = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/Interest_Manager.csv";

                                        // This works on a copy so that a second export still finds
                                        // the data. Before every member callback has run, the field
                                        // is still null and the export waits for it.
                                        if(all_mem_table_data_for_csv == null){
                                            Toast.makeText(getActivity(), "Fetching Data for Dashboard. Please Wait...", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        ArrayList<String> copy_data = new ArrayList<String>(all_mem_table_data_for_csv);
                                        CSVWriter writer = null;

                                        try {
                                            writer = new CSVWriter(new FileWriter(CSV));
                                            List<String[]> data = new ArrayList<String[]>();

                                            Log.d("csv",copy_data.toString());
                                            String[] head = {"S.No","Date","Name","Address","Amount","Weeks","Interest","Status"};
                                            data.add(head);

                                            // Each pass turns the first seven entries of the copy
                                            // into one row with a 1-based serial number, then
                                            // removes them. The loop stops when the copy is empty
                                            // or after 100 rows, so with 101 members the last
                                            // group stays in the copy.
                                            for(int i=1;i<=100;i++){
                                                if(copy_data.size()==0){
                                                    break;
                                                }else{
                                                    String[] row = {Integer.toString(i),copy_data.get(0),copy_data.get(1),copy_data.get(2),copy_data.get(3),copy_data.get(4),copy_data.get(5),copy_data.get(6)};
                                                    data.add(row);
                                                    // Removing from index 6 down to 0 deletes exactly
                                                    // the seven entries just used; each removal only
                                                    // shifts items above the removed index, and the
                                                    // lower indices still to be removed are never
                                                    // touched.
                                                    for (int k=6;k>=0;k--){
                                                        copy_data.remove(k);
                                                    }
                                                }
                                            }
                                            writer.writeAll(data); // data is adding to csv
                                            writer.close();
                                            Log.d("Downloaded", "File Downloaded");
                                            Toast.makeText(getActivity(), "File Downloaded Successfully", Toast.LENGTH_LONG).show();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText(getActivity(), "File Download Failed", Toast.LENGTH_LONG).show();
                                            // Closing here releases the file when writing fails
                                            // after the writer was opened; a failed close is
                                            // ignored because the failure toast has already been
                                            // shown.
                                            try {
                                                if (writer != null) writer.close();
                                            } catch (IOException ignored) {
                                            }
                                        }

                                    }
                                }else{
                                    Toast.makeText(getActivity(), "Please Grant Permission", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        // With no names there are no member reads to wait for, so the dialog
                        // closes here and the table and the export snapshot stay unset.
                        if(firestore_member_list.size()==0){
                            mLoadingBar.dismiss();
                        }else{
                            final int[] count = {0};
                            for(int i=0;i<firestore_member_list.size();i++){
                                final String current_member= (String) firestore_member_list.get(i);
                                // Each member's data sits in a subcollection named after the
                                // member, a dash and the name reversed, so member "raj" is read
                                // from collection "raj-jar", document "raj".
                                final String member_collection= current_member + "-" + new StringBuilder(current_member).reverse().toString();
                                firestoredb.collection(currentuser).document("member_data").collection(member_collection).document(current_member)
                                        .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if(task.isSuccessful()){
                                            DocumentSnapshot result = task.getResult();
                                            if(result.exists()){
                                                // Seven entries are added per member in the order
                                                // date, name, address, amount, weeks, interest,
                                                // status, which populateList and the CSV loop both
                                                // rely on. An amount of 5000 is stored as "₹ 5000",
                                                // and an interest of 2 as "2 %".
                                                all_mem_data.add(result.get("member_date").toString());
                                                all_mem_data.add(result.get("member_name").toString());
                                                all_mem_data.add(result.get("member_address").toString());
                                                all_mem_data.add("₹ "+result.get("member_amount").toString());
                                                all_mem_data.add(result.get("member_weeks").toString());
                                                all_mem_data.add(result.get("member_interest").toString()+" %");
                                                all_mem_data.add(result.get("member_status").toString());
                                            }
                                        }
                                        // count is a one-element array so the anonymous callbacks
                                        // can change it. The post-increment compares the old
                                        // value, so only the callback that sees size-1 builds the
                                        // table: with three members the callbacks see 0, 1 and 2
                                        // in finishing order. The increment sits outside the
                                        // success check, so a failed or missing member read still
                                        // counts. Tasks listeners added without an executor run on
                                        // the main thread, so the counter is not updated
                                        // concurrently.
                                        if(count[0]++ == firestore_member_list.size()-1){
                                            all_mem_table_data = new ArrayList<>();
                                            // The snapshot must be taken before populateList runs,
                                            // because populateList empties all_mem_data as it
                                            // builds rows. Setting it here also ends the null
                                            // state that the export waits on.
                                            all_mem_table_data_for_csv = new ArrayList<String>(all_mem_data);
                                            productList = new ArrayList<Model>();
                                            //listview
                                            ListView listView = root.findViewById(R.id.listview);
                                            //adapter
                                            listviewAdapter adapter = new listviewAdapter(getActivity(),productList);
                                            listView.setAdapter(adapter);
                                            // The adapter holds this same productList, so the rows
                                            // populateList adds appear once notifyDataSetChanged
                                            // runs.
                                            populateList();
                                            adapter.notifyDataSetChanged();
                                            mLoadingBar.dismiss();
                                        }
                                    }
                                });
                            }

                        }

                    }else{
                        mLoadingBar.dismiss();
                    }

                }else{
                    Log.d("Dashboard Tag3","failed");
                    mLoadingBar.dismiss();
                    Toast.makeText(root.getContext(), "Failed to fetch data. Please try again", Toast.LENGTH_LONG).show();
                }
            }
        });

        mLoadingBar.setTitle("Fetching Dashboard Data");
        mLoadingBar.setMessage("Fetching Data for Dashboard. Please Wait...");
        // Touches outside the dialog do not close it, so it stays up until one of the loading
        // branches dismisses it.
        mLoadingBar.setCanceledOnTouchOutside(false);
        mLoadingBar.show();
        return placeholder;
    }

    private void populateList() {
        // Consumes all_mem_data seven entries at a time from the front, making one Model per group
        // with a serial number starting at 1, until the buffer is empty or 100 rows exist. Rows
        // follow the order in which member reads completed, not the order of names in members.
        for(int i=1;i<=100;i++){
            if(all_mem_data.size()==0){
                break;
            }else{
                Model model = new Model(Integer.toString(i),all_mem_data.get(0),all_mem_data.get(1),all_mem_data.get(2),all_mem_data.get(3),all_mem_data.get(4),all_mem_data.get(5),all_mem_data.get(6));
                productList.add(model);
                for (int k=6;k>=0;k--){
                    all_mem_data.remove(k);
                }
            }
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it shows the
     * permission_alert_info dialog, whose confirm callback asks the system for the permission
     * under requestCode, and it returns false at once without waiting for the user's answer.
     */
    public boolean checkPermission(final String permission, final int requestCode)
    {
        int result =  ContextCompat.checkSelfPermission(getActivity(),permission);
        if(result == PackageManager.PERMISSION_DENIED)
        {
            Pop.on(getActivity()).with().layout(R.layout.permission_alert_info).when(new Pop.Yah() {
                @Override
                public void clicked(DialogInterface dialog, View root) {
                    ActivityCompat.requestPermissions(getActivity(),new String[]{permission},requestCode );
                }
            }).show();

            return false;
        }
        else return true;

    }
}
