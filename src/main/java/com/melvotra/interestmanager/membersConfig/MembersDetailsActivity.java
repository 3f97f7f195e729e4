/*
 * Shows one member's record, loaded from Firestore by the name passed in the intent, and offers
 * delete and edit. It builds the same name-reversedName subcollection path that the update screen
 * writes to. An asynchronous read fills the text views and the fields that the update button
 * forwards as extras. Delete removes the record and the name from the member_list array, then
 * opens the home screen.
 */
package com.melvotra.interestmanager.membersConfig;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvotra.interestmanager.CurrentUserGettter;
import com.melvotra.interestmanager.HomeActivity;
import com.melvotra.interestmanager.R;

public class MembersDetailsActivity extends AppCompatActivity {
    Button del_mem_btn, update_mem_btn;
    /**
     * member_name starts as the intent extra and is replaced by the stored name once the read
     * succeeds; the other strings stay null until then.
     */
    String member_date, member_name, member_address, member_interest, member_status;
    TextView member_date_text, member_name_text, member_interest_text, member_address_text, member_status_text, member_amount_text, member_weeks_text;

    /**
     * Firestore returns whole numbers as Long, so amount and weeks are held as Long. They stay
     * null until the read finds the record, and the update button checks for that.
     */
    Long member_amount, member_weeks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_details);

        Toolbar toolbar = findViewById(R.id.detail_member_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MembersDetailsActivity.this, HomeActivity.class);
                // The toolbar's navigation button clears the back stack and starts the home screen
                // in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        FirebaseFirestore firedb = FirebaseFirestore.getInstance();
        String currentuser = new CurrentUserGettter().getCurrentUserID();

        member_name = getIntent().getStringExtra("member_name");

        member_date_text = findViewById(R.id.member_date);
        member_name_text = findViewById(R.id.member_name);
        member_address_text = findViewById(R.id.member_address);
        member_amount_text = findViewById(R.id.member_amount);
        member_weeks_text = findViewById(R.id.member_weeks);
        member_interest_text = findViewById(R.id.member_interest);
        member_status_text = findViewById(R.id.member_status);

        del_mem_btn = findViewById(R.id.del_mem_btn);
        update_mem_btn = findViewById(R.id.update_mem_btn);

        // For a member named "abc" the record is read from member_data/abc-cba/abc, the path the
        // update screen writes.
        String reversedMemberName = new StringBuilder(member_name).reverse().toString();
        String member_collection = member_name + "-" + reversedMemberName;
        DocumentReference memDocRef = firedb.collection(currentuser).document("member_list");
        DocumentReference memNameDoc = firedb.collection(currentuser).document("member_data").collection(member_collection).document(member_name);

        memNameDoc.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Log.d("Retrieval", "DocumentSnapshot data: " + document.getData());
                        // Each field is cast to the type the update screen stores, and a field
                        // that is missing yields null.
                        member_date = (String) document.get("member_date");
                        member_name = (String) document.get("member_name");
                        member_address = (String) document.get("member_address");
                        member_interest = (String) document.get("member_interest");
                        member_amount = (Long) document.get("member_amount");
                        member_weeks = (Long) document.get("member_weeks");
                        member_status = (String) document.get("member_status");

                        // String.valueOf turns a missing value into the text "null".
                        member_date_text.setText(String.valueOf(member_date));
                        member_name_text.setText(member_name);
                        member_address_text.setText(member_address);
                        // The interest is stored as plain text, so the percent sign is added only
                        // for display.
                        member_interest_text.setText(member_interest + "%");
                        // A missing amount shows as "₹ null".
                        member_amount_text.setText("₹ " + member_amount);
                        member_weeks_text.setText(String.valueOf(member_weeks));
                        member_status_text.setText(String.valueOf(member_status));
                    }
                } else {
                    Log.d("TAG GET", "get failed with ", task.getException());
                    Toast.makeText(getApplicationContext(), "Failed to fetch data. Please try again", Toast.LENGTH_LONG).show();
                }
            }
        });

        //Delete Member button
        del_mem_btn.setOnClickListener(new View.OnClickListener() {
            // Both writes are started without waiting for their results, and the home screen opens
            // at once. The name removed from the array is member_name as it was last loaded.
            @Override
            public void onClick(View view) {
                //To delete entry in member_data document with member name
                memNameDoc.delete();
                //To remove member name from member_list
                memDocRef.update("members", FieldValue.arrayRemove(member_name));

                Intent intent = new Intent(MembersDetailsActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        //Update Member Details button
        update_mem_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the record has loaded, or when it is missing, there is nothing to edit.
                if (member_amount == null || member_weeks == null) {
                    return;
                }
                Intent intent = new Intent(MembersDetailsActivity.this, MemberUpdateActivity.class);
                intent.putExtra("member_name", member_name);
                intent.putExtra("member_address", member_address);
                intent.putExtra("member_interest", member_interest);
                intent.putExtra("member_status", member_status);
                intent.putExtra("member_date", member_date);
                // Amount and weeks are sent as strings, which the update screen puts straight into
                // its text fields.
                intent.putExtra("member_amount", member_amount.toString());
                intent.putExtra("member_weeks", member_weeks.toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the toolbar button, but it also finishes this activity before starting
        // the home screen.
        Intent intent = new Intent(MembersDetailsActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }
}
