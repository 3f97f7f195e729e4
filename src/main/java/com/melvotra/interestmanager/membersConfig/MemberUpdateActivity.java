/*
 * Edits one member record kept in Cloud Firestore under the signed-in user's collection. onCreate
 * fills the form from the intent extras sent by the details screen, and wires a date picker and an
 * Open/Close status spinner whose choices are held in fields. On the update button it checks the
 * inputs and reads the member_list document. It refuses a new name already held by another member.
 * Otherwise it deletes the old record, swaps the old name for the new one in the members array,
 * and stores the record under the new name's path. Each Firestore stage runs inside the completion
 * callback of the stage before it.
 */
package com.melvotra.interestmanager.membersConfig;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvotra.interestmanager.CurrentUserGettter;
import com.melvotra.interestmanager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One activity instance serves one member, fixed by the member_name extra it was started with.
 */
public class MemberUpdateActivity extends AppCompatActivity {
    CircularProgressButton update_mem_btn;
    EditText member_date_text, member_name_text, member_address_text, member_interest_text, member_status_text, member_amount_text, member_weeks_text;
    /**
     * mDateSelected stays null until the picker sets it; mStatusSelected tracks the spinner's
     * current item and is saved as member_status.
     */
    String mDateSelected, mStatusSelected;
    Spinner mStatus;
    /**
     * The name the screen was opened with. It keys the old Firestore record and the list entry to
     * drop, even after the name field has been edited.
     */
    private String member_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_update);
        // The details screen sends every extra as a string, including amount and weeks, which it
        // converts from numbers first.
        member_name = getIntent().getStringExtra("member_name");
        String member_address = getIntent().getStringExtra("member_address");
        String member_interest = getIntent().getStringExtra("member_interest");
        String member_status = getIntent().getStringExtra("member_status");
        String member_date = getIntent().getStringExtra("member_date");
        String member_amount = getIntent().getStringExtra("member_amount");
        String member_weeks = getIntent().getStringExtra("member_weeks");

        member_date_text = findViewById(R.id.edit_text_dateSelect);
        member_name_text = findViewById(R.id.edittext_name);
        member_address_text = findViewById(R.id.edittext_address);
        member_amount_text = findViewById(R.id.edittext_amount);
        member_weeks_text = findViewById(R.id.edittext_weeks);
        member_interest_text = findViewById(R.id.edittext_interest);
        mStatus = findViewById(R.id.edit_text_member_status_spinner);
        update_mem_btn = findViewById(R.id.btn_updateMem);

        member_date_text.setText(member_date);
        member_name_text.setText(member_name);
        member_address_text.setText(member_address);
        member_amount_text.setText(member_amount);
        member_weeks_text.setText(member_weeks);
        member_interest_text.setText(member_interest);

        // The picker listener and the click handler share this calendar, so reopening the picker
        // starts at the last chosen day. The first opening starts at today, not at the stored
        // date.
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                // Day 5 of month index 2 formats as "05/03/yyyy", with a two-digit day and month
                // and a four-digit year.
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                member_date_text.setText(sdf.format(myCalendar.getTime()));
                // Recording the pick tells the update that a date was chosen; until then the
                // update falls back to the field's text.
                mDateSelected = sdf.format(myCalendar.getTime());
            }
        };

        member_date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the shared calendar's year, month and day and reports back
                // through the listener above.
                new DatePickerDialog(MemberUpdateActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //Spinner for selecting Member status
        final ArrayList<String> statuslist = new ArrayList<>();

        statuslist.add("Open");
        statuslist.add("Close");
        // Index 0 is Open and index 1 is Close, and the preselection below depends on that order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.text, statuslist);
        mStatus.setAdapter(adapter);

        // Any stored status other than exactly "Open" preselects Close. mStatusSelected is set
        // here because the listener is attached only after this point.
        if (member_status.equals("Open")) {
            mStatus.setSelection(0);
            mStatusSelected = mStatus.getSelectedItem().toString();
        } else {
            mStatus.setSelection(1);
            mStatusSelected = mStatus.getSelectedItem().toString();
        }
        mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                // Records the new choice after the text of the displayed item has been turned
                // white.
                mStatusSelected = mStatus.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        FirebaseFirestore firestoredb = FirebaseFirestore.getInstance();
        // The current user's ID names the top-level collection that holds all of this user's
        // documents.
        String currentuser = new CurrentUserGettter().getCurrentUserID();

        // Each member's record sits in a subcollection named name, dash, reversed name inside the
        // member_data document, for example "abc" gives "abc-cba". The record document inside it
        // is named after the member.
        String reversedMemberName = new StringBuilder(member_name).reverse().toString();
        String member_collection = member_name + "-" + reversedMemberName;

        update_mem_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check if inputs are filled or not
                if (member_name_text.getText().toString().trim().equalsIgnoreCase("")) {
                    update_mem_btn.revertAnimation();
                    member_name_text.setError("Please fill member name");
                    return;
                }

                // Firestore reads a slash in the name as a path separator.
                if (member_name_text.getText().toString().contains("/")) {
                    update_mem_btn.revertAnimation();
                    member_name_text.setError("Member name cannot contain /");
                    return;
                }

                // The same empty check applies to address, amount, weeks and interest in turn; the
                // first empty field gets the error and stops the update.
                if (member_address_text.getText().toString().trim().equalsIgnoreCase("")) {
                    update_mem_btn.revertAnimation();
                    member_address_text.setError("Please fill member address ");
                    return;
                }

                if (member_amount_text.getText().toString().trim().equalsIgnoreCase("")) {
                    update_mem_btn.revertAnimation();
                    member_amount_text.setError("Please fill amount ");
                    return;
                }

                if (member_weeks_text.getText().toString().trim().equalsIgnoreCase("")) {
                    update_mem_btn.revertAnimation();
                    member_weeks_text.setError("Please fill weeks ");
                    return;
                }

                if (member_interest_text.getText().toString().trim().equalsIgnoreCase("")) {
                    update_mem_btn.revertAnimation();
                    member_interest_text.setError("Please fill interest ");
                    return;
                }

                if (member_name_text.equals("") || member_address_text.equals("") || member_amount_text.equals("") || member_weeks_text.equals("") || member_interest_text.equals("")) {
                    update_mem_btn.revertAnimation();
                    Toast.makeText(getApplicationContext(), "Please Fill Details", Toast.LENGTH_LONG).show();
                    return;
                }

                // Amount and weeks are stored as integers, while name, address and interest are
                // stored as the typed text.
                Map<String, Object> member_data = new HashMap<>();
                member_data.put("member_name", member_name_text.getText().toString());
                member_data.put("member_address", member_address_text.getText().toString());
                // Text that is not an integer, or that overflows int, is refused here.
                try {
                    member_data.put("member_amount", Integer.parseInt(member_amount_text.getText().toString()));
                    member_data.put("member_weeks", Integer.parseInt(member_weeks_text.getText().toString()));
                } catch (NumberFormatException e) {
                    update_mem_btn.revertAnimation();
                    Toast.makeText(getApplicationContext(), "Please Fill Details", Toast.LENGTH_LONG).show();
                    return;
                }
                member_data.put("member_interest", member_interest_text.getText().toString());

                // If no date was picked in this session, the field's text, first filled from the
                // intent, is saved as it is.
                if (mDateSelected == null) {
                    mDateSelected = member_date_text.getText().toString();
                }
                member_data.put("member_date", mDateSelected);
                member_data.put("member_status", mStatusSelected);
                //Entry for Document named member_data
                Map<String, Object> dummyMap = new HashMap<>();

                // The progress animation starts only once every check has passed.
                update_mem_btn.startAnimation();
                //Document
                DocumentReference memDataDoc = firestoredb.collection(currentuser).document("member_data");
                //Document
                DocumentReference memDocRef = firestoredb.collection(currentuser).document("member_list");
                //Document
                DocumentReference memNameDoc = firestoredb.collection(currentuser).document("member_data").collection(member_collection).document(member_name);

                // The members array is read first, so a rename to a name already in use is caught
                // before anything is deleted.
                memDocRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                // The cast expects the array to hold strings. Removing the current
                                // name first keeps an unchanged name from counting as a duplicate,
                                // and any exception from that removal is swallowed.
                                List<String> memdata = (List<String>) document.get("members");
                                try {
                                    // Exclude the member being edited from the duplicate check
                                    memdata.remove(member_name);
                                } catch (Exception e) {

                                }
                                //check if Member name already exists
                                if (memdata.contains(member_name_text.getText().toString())) {
                                    update_mem_btn.revertAnimation();
                                    Toast.makeText(getApplicationContext(), "Member Name already Exists! Please Choose another name", Toast.LENGTH_LONG).show();
                                } else {
                                    Log.d("else", "up");
                                    //Delete member data entry and list and update with new one
                                    memNameDoc.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // If the old record stays, the list and the new record
                                            // are left as they were.
                                            if (!task.isSuccessful()) {
                                                update_mem_btn.revertAnimation();
                                                Toast.makeText(getApplicationContext(), "Update Failed. Please try again", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // This removes the new name; the callback then removes
                                            // the old name and adds the new one, so an unchanged
                                            // name ends up in the array once. The callback runs
                                            // whether or not this removal succeeded, and the
                                            // writes inside it are started without waiting for
                                            // their results.
                                            memDocRef.update("members", FieldValue.arrayRemove(member_name_text.getText().toString())).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // arrayRemove has no effect when the value is
                                                    // absent, and arrayUnion adds nothing when the value
                                                    // is already present.
                                                    memDocRef.update("members", FieldValue.arrayRemove(member_name));
                                                    memDocRef.update("members", FieldValue.arrayUnion(member_name_text.getText().toString()));
                                                    //add new Entry
                                                    memDataDoc.set(dummyMap);
                                                    // The record is written under the path built from
                                                    // the new name, the same path the details screen
                                                    // builds from the name it receives.
                                                    String reversedMemberNewName = new StringBuilder(member_name_text.getText().toString()).reverse().toString();
                                                    String member_new_coll_name = member_name_text.getText().toString() + "-" + reversedMemberNewName;

                                                    firestoredb.collection(currentuser).document("member_data").collection(member_new_coll_name).document(member_name_text.getText().toString()).set(member_data);

                                                    update_mem_btn.revertAnimation();
                                                    Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_LONG).show();
                                                    // The details screen loads the record again by the
                                                    // new name.
                                                    Intent intent = new Intent(MemberUpdateActivity.this, MembersDetailsActivity.class);
                                                    intent.putExtra("member_name", member_name_text.getText().toString());
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        } else {
                            // When the read fails, nothing in Firestore has been changed yet.
                            Log.d("TAG GET", "get failed with ", task.getException());
                            update_mem_btn.revertAnimation();
                            Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns to the details of the name this screen was opened with, in a fresh task
        // with the back stack cleared.
        Intent intent = new Intent(MemberUpdateActivity.this, MembersDetailsActivity.class);
        intent.putExtra("member_name", member_name);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }
}
