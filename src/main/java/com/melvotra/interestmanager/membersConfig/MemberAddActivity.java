/*
 * Collects a new member's name, address, amount, weeks, interest, start date and status from a
 * form, validates them, and stores them in Firestore under a top-level collection named by the
 * signed-in user's id. The date comes from a DatePickerDialog and the status from a Spinner, and
 * each is saved into a field that the add button reads later. On add, the form is checked field by
 * field. The member_list document is then fetched, and the name is rejected if it is already
 * listed or if 100 names exist. Otherwise the name is appended to its members array and the
 * member's fields are written under member_data. The toolbar's navigation icon and the back button
 * both return to HomeActivity.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvotra.interestmanager.HomeActivity;
import com.melvotra.interestmanager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MemberAddActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    EditText mName, mAddress, mAmount, mWeeks, mInterest, mDate;
    Button mBtnAdd;
    /**
     * Stays empty until a date is picked, and the final completeness check rejects the form while
     * it is empty.
     */
    String mDateSelected = "";
    /**
     * Holds the spinner's displayed text, so it is either the placeholder or "Open" or "Close",
     * exactly as listed below.
     */
    String mStatusSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_add);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user; the uid names the collection that every member document is
        // written to.
        String currentuser = mAuth.getCurrentUser().getUid();
        mName = findViewById(R.id.edittext_name);
        mAddress = findViewById(R.id.edittext_address);
        mAmount = findViewById(R.id.edittext_amount);
        mWeeks = findViewById(R.id.edittext_weeks);
        mInterest = findViewById(R.id.edittext_interest);
        mDate = findViewById(R.id.dateSelect);


        // Shared by the dialog and its listener: it seeds the dialog with the last picked date,
        // today at first, and receives each new pick.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear arrives zero-based, matching Calendar.MONTH, so it is set without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel()
            {
                // Day and month are zero-padded, so day 5 of the third month shows as 05/03
                // followed by the year. The same string goes into the field and into the stored
                // member_date.
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                mDate.setText(sdf.format(myCalendar.getTime()));
                mDateSelected = sdf.format(myCalendar.getTime());
            }

        };

        mDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(MemberAddActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final Spinner mStatus = findViewById(R.id.member_status_spinner);
        ArrayList<String> categories = new ArrayList<String>();
        // Position 0 is a prompt, not a status, and the add handler rejects the form while it is
        // still selected.
        categories.add("Select Member Status");
        categories.add("Open");
        categories.add("Close");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.text, categories);
        mStatus.setAdapter(adapter);

        mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
                mStatusSelected = mStatus.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Toolbar homeTool = findViewById(R.id.add_member_toolbar);
        homeTool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(MemberAddActivity.this, HomeActivity.class);
                // Clearing the task leaves a fresh HomeActivity as the only activity in it.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                MemberAddActivity.this.startActivity(homeIntent);
            }
        });

        final CircularProgressButton mBtnAdd = findViewById(R.id.button_addMem);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button spins from here on, and every rejecting branch and each outcome of
                // the Firestore read calls revertAnimation to stop it.
                mBtnAdd.startAnimation();
                String m_name = mName.getText().toString().trim();
                String address = mAddress.getText().toString().trim();
                String amount = mAmount.getText().toString().trim();
                int amount_final = 0;
                // An empty field leaves the value at 0, and the checks below catch the empty text.
                if(!amount.equals("")){
                    // Text that is not a number within int range counts as unfilled.
                    try {
                        amount_final = Integer.parseInt(amount);
                    } catch (NumberFormatException e) {
                        // Blanking the string is what rejects the input. The per-field checks read
                        // the EditText again and see text, but the combined check sees amount as
                        // empty, so "12a" ends in the "Please Fill Details" toast.
                        amount = "";
                    }
                }

                String weeks = mWeeks.getText().toString().trim();
                int weeks_final = 0;
                if(!weeks.equals("")){
                    try {
                        // Same rule as amount: "3.5" cannot be parsed as an int, so weeks becomes
                        // empty and the form is rejected.
                        weeks_final = Integer.parseInt(weeks);
                    } catch (NumberFormatException e) {
                        weeks = "";
                    }
                }

                // Interest is never parsed and is stored as the trimmed text.
                String interest = mInterest.getText().toString().trim();

                // The checks run in order, and only the first failing field gets an error mark.
                if (mName.getText().toString().trim().equalsIgnoreCase("")) {
                    mBtnAdd.revertAnimation();
                    mName.setError("Please fill member name");
                } else if (mAddress.getText().toString().trim().equalsIgnoreCase("")) {
                    mBtnAdd.revertAnimation();
                    mAddress.setError("Please fill member address ");
                } else if (mAmount.getText().toString().trim().equalsIgnoreCase("")) {
                    mBtnAdd.revertAnimation();
                    mAmount.setError("Please fill amount ");
                } else if (mWeeks.getText().toString().trim().equalsIgnoreCase("")) {
                    mBtnAdd.revertAnimation();
                    mWeeks.setError("Please fill weeks ");
                } else if (mInterest.getText().toString().trim().equalsIgnoreCase("")) {
                    mBtnAdd.revertAnimation();
                    mInterest.setError("Please fill interest ");
                } else if (m_name.contains("/")) {
                    // Firestore reads a slash in the name as a path separator.
                    mBtnAdd.revertAnimation();
                    mName.setError("Member name cannot contain /");
                }


                else if (m_name.equals("") || address.equals("") || amount.equals("") || weeks.equals("") || interest.equals("") || mDateSelected.equals("") || mStatusSelected.equals("Select Member Status")){
                    mBtnAdd.revertAnimation();
                    Toast.makeText(getApplicationContext(), "Please Fill Details", Toast.LENGTH_LONG).show();
                } else {

                    // amount and weeks are stored as parsed ints, and the other values as strings.
                    Map<String, Object> member_data = new HashMap<>();
                    member_data.put("member_name", m_name);
                    member_data.put("member_address", address);
                    member_data.put("member_amount", amount_final);
                    member_data.put("member_weeks", weeks_final);
                    member_data.put("member_interest", interest);
                    member_data.put("member_date", mDateSelected);
                    member_data.put("member_status", mStatusSelected);

                    String reversedMemberName = new StringBuilder(m_name).reverse().toString();
                    // The sub-collection name is the member name, a hyphen, and the name reversed,
                    // so "Ann" becomes "Ann-nnA". HomeRecyclerAdapter rebuilds it the same way
                    // when deleting.
                    final String collection_name = m_name+"-"+reversedMemberName;
                    // docData is never filled, so the member_data document itself is written with
                    // no fields.
                    Map<String, Object> docData = new HashMap<>();
                    Map<String, Object> memName = new HashMap<>();
                    // Used only when member_list does not exist yet, to create it holding this one
                    // name.
                    memName.put("members", Arrays.asList(m_name));
                    DocumentReference memDataCol = db.collection(currentuser).document("member_data");
                    DocumentReference memListCol = db.collection(currentuser).document("member_list");
                    // The full path is the uid collection, then member_data, then the
                    // name-hyphen-reversed sub-collection, then a document named after the member.
                    DocumentReference memDataNameCol = db.collection(currentuser).document("member_data").collection(collection_name).document(m_name);
                    memListCol.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {
                                    Log.d("TAG GET LAST", "DocumentSnapshot data: " + document.getData());
                                    // Expects the members field to be present and to hold a list
                                    // of strings.
                                    List<String> members_data_list = (List<String>) document.get("members");
                                    Log.d("TAG GET LAST_Array", "DocumentSnapshot data list: " + members_data_list);
                                    // List.contains compares exactly, so names that differ only in
                                    // case count as different members.
                                    if(members_data_list.contains(m_name)){
                                        Log.d("Member Check Tag", "yes its there");
                                        mBtnAdd.revertAnimation();
                                        Toast.makeText(getApplicationContext(), "Member Name already Exists! Please Choose another name", Toast.LENGTH_LONG).show();

                                    }
                                    else if(members_data_list.size() >= 100){
                                        mBtnAdd.revertAnimation();
                                        Toast.makeText(getApplicationContext(), "Members Limit Exceeded. Maximum Member limit is 100. Please remove any Old memeber and add new member", Toast.LENGTH_LONG).show();

                                    }
                                    else{

                                        // arrayUnion adds the name only if it is absent. The three
                                        // writes start without waiting for their results, so
                                        // success is reported as soon as they are issued.
                                        memListCol.update("members", FieldValue.arrayUnion(m_name));
                                        memDataCol.set(docData);
                                        memDataNameCol.set(member_data);

                                        mBtnAdd.revertAnimation();

                                        Toast.makeText(getApplicationContext(), "Member added Successfully", Toast.LENGTH_LONG).show();
                                        Intent homeIntent = new Intent(MemberAddActivity.this, HomeActivity.class);
                                        // Calling finish before startActivity removes this form
                                        // from the back stack, and HomeActivity opens on top of
                                        // what remains.
                                        finish();
                                        startActivity(homeIntent);
                                    }


                                } else {
                                    // With no member_list yet, set creates it holding just this
                                    // name, so the first member skips the duplicate and limit
                                    // checks.
                                    memListCol.set(memName);
                                    mBtnAdd.revertAnimation();
                                    memDataCol.set(docData);
                                    memDataNameCol.set(member_data);

                                    mBtnAdd.revertAnimation();

                                    Toast.makeText(getApplicationContext(), "Member added Successfully", Toast.LENGTH_LONG).show();
                                    Intent homeIntent = new Intent(MemberAddActivity.this, HomeActivity.class);
                                    finish();
                                    startActivity(homeIntent);
                                }
                            } else {
                                // A failed read writes nothing, and the button is restored so the
                                // user can tap add again.
                                Log.d("TAG GET", "get failed with ", task.getException());
                                mBtnAdd.revertAnimation();
                                Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });





                }


            }


        });



    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen: like the toolbar's navigation icon, it
        // clears the task and starts a fresh HomeActivity.
        Intent homeIntent = new Intent(MemberAddActivity.this, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(homeIntent);

    }
}
