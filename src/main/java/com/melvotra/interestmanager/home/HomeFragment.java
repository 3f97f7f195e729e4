/*
 * Shows the signed-in user's members as cards in a RecyclerView spaced for two columns, or a start
 * screen with an add button when there are none. The view returns a loading layout at once, and
 * when the member_list read finishes, that layout's children are replaced. For a non-empty list,
 * one read per member fetches its status, and each successful read adds a HomeItem with the name,
 * the next avatar from a rotating set of six, and an open or close flag. The last callback to
 * finish sets the adapter, and every add button opens MemberAddActivity.
 */
package com.melvotra.interestmanager.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvotra.interestmanager.CurrentUserGettter;
import com.melvotra.interestmanager.R;
import com.melvotra.interestmanager.membersConfig.MemberAddActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    /**
     * Cards are appended by the member callbacks in completion order, and the last callback hands
     * the whole list to the adapter.
     */
    private List<HomeItem> rv_list;
    private ProgressDialog mLoadingBar;
    /**
     * Avatar drawable names not yet used in the current round, shared by all member callbacks of
     * one load.
     */
    private List<String> picList;


    private ViewGroup placeholder;



    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        final FirebaseFirestore firestoredb = FirebaseFirestore.getInstance();
        // The id returned here names the top-level Firestore collection read below.
        String currentuser = new CurrentUserGettter().getCurrentUserID();

        mLoadingBar = new ProgressDialog(getActivity());


        final DocumentReference docref = firestoredb.collection(currentuser).document("member_list");
        Log.d("HomeTag","Home Activity Enterd");

        // placeholder is returned straight away and kept as the container whose children the read
        // callback swaps out; its context also serves the failure toast.
        placeholder = (ViewGroup) inflater.inflate(
                R.layout.fragment_home_load, container, false);
        docref.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        final List firestore_member_list = (List) document.get("members");
                        Log.d("TAG GET LAST_Array", "DocumentSnapshot data list: " + firestore_member_list);
                        View root_view;
                        // A missing or empty members field is treated like having no members and
                        // shows the initial layout with its add button.
                        if(firestore_member_list == null || firestore_member_list.isEmpty()){
                            Log.d("if","if Enterd");
                            final View root_initial = inflater.inflate(
                                    R.layout.fragment_home_initial, container, false);
                            placeholder.removeAllViews();
                            placeholder.addView(root_initial);
                            FloatingActionButton fab = root_initial.findViewById(R.id.home_fab);
                            fab.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity().getBaseContext(), MemberAddActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mLoadingBar.dismiss();


                        }else if(firestore_member_list != null){
                            Log.d("else","else Enterd");
                            root_view = inflater.inflate(
                                    R.layout.fragment_home, container, false);
                            placeholder.removeAllViews();
                            placeholder.addView(root_view);
                            FloatingActionButton fab = root_view.findViewById(R.id.home_fab);
                            fab.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity().getBaseContext(), MemberAddActivity.class);
                                    startActivity(intent);
                                }
                            });

                            recyclerView = root_view.findViewById(R.id.home_rv);

                            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                    // Spacing is for two columns, even positions left and odd
                                    // right, with 20 px outer edges and a 20 px middle gap. Column
                                    // 0 gets left 20 - 0 = 20 and right 1*20/2 = 10. Column 1 gets
                                    // left 20 - 20/2 = 10 and right 2*20/2 = 20, so the gap
                                    // between them is 10 + 10.
                                    int position= parent.getChildAdapterPosition(view);
                                    if (position >= 0) {
                                        int column = position % 2;
                                        outRect.left = 20-column * 20 / 2;
                                        outRect.right = (column + 1) * 20 / 2;

                                        // Only the first row, positions 0 and 1, gets a top
                                        // offset; every item gets a bottom one, so rows sit 20 px
                                        // apart.
                                        if (position < 2) {
                                            outRect.top = 20;
                                        }
                                        outRect.bottom = 20;
                                    } else {
                                        // A negative position means the view has no adapter
                                        // position, for example while it is being removed, so it
                                        // gets no offsets.
                                        outRect.left = 0;
                                        outRect.right = 0;
                                        outRect.top = 0;
                                        outRect.bottom = 0;
                                    }
                                }
                            });


                            // Each load starts a fresh round of six avatars, so the first member
                            // read to finish gets "u1".
                            picList = new ArrayList<>(Arrays.asList("u1", "u2", "u3", "u4", "u5", "u6"));

                            rv_list = new ArrayList<>();

                            final int[] count = {0};
                            for(int i=0;i<firestore_member_list.size();i++){
                                final String current_member= (String) firestore_member_list.get(i);
                                // Each member's document lives in a subcollection named after the
                                // member, a dash and the name reversed, so member "anu" is read
                                // from collection "anu-una".
                                final String member_collection= current_member + "-" + new StringBuilder(current_member).reverse().toString();
                                // finalI keeps this pass's index, so the callback reads the same
                                // name after the loop has moved on.
                                final int finalI = i;
                                firestoredb.collection(currentuser).document("member_data").collection(member_collection).document(current_member)
                                        .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        if(task.isSuccessful()){
                                            DocumentSnapshot result = task.getResult();
                                            // A fragment that was left before its reads finished
                                            // has no resources to look the avatar up in.
                                            if(result.exists() && isAdded()){
                                                // Only the exact status "Close" gives a close card;
                                                // any other value gives an open one.
                                                if (result.get("member_status").toString().equals("Close")){
                                                    rv_list.add(new HomeItem((String) firestore_member_list.get(finalI), getResources().getIdentifier(picList.get(0), "drawable", getActivity().getPackageName()),"close"));

                                                    picList.remove(0);
                                                    // When a round is used up, it is refilled, so the
                                                    // seventh member to finish gets "u1" again; avatars
                                                    // follow completion order, not the order of names.
                                                    if(picList.size()==0){
                                                        picList = new ArrayList<>(Arrays.asList("u1", "u2", "u3", "u4", "u5", "u6"));
                                                    }
                                                }else{
                                                    rv_list.add(new HomeItem((String) firestore_member_list.get(finalI), getResources().getIdentifier(picList.get(0), "drawable", getActivity().getPackageName()),"open"));

                                                    picList.remove(0);
                                                    if(picList.size()==0){
                                                        picList = new ArrayList<>(Arrays.asList("u1", "u2", "u3", "u4", "u5", "u6"));
                                                    }
                                                }
                                            }

                                        }
                                        // The post-increment returns the old count, so only the
                                        // callback that reads size-1 is the last to finish and
                                        // sets the adapter over rv_list. Reads that fail, find no
                                        // document or arrive after the fragment is detached add no
                                        // card but still count, so with three members the third
                                        // callback to finish always sets the adapter.
                                        if(count[0]++ == firestore_member_list.size()-1){
                                            HomeRecyclerAdapter rv_adapter = new HomeRecyclerAdapter(rv_list);
                                            recyclerView.setAdapter(rv_adapter);
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            mLoadingBar.dismiss();
                                        }


                                    }
                                });
                            }

                        }
                    } else {
                        // A missing member_list document gets the same initial layout and add
                        // button as an empty members list.
                        View root_initial = inflater.inflate(
                                R.layout.fragment_home_initial, container, false);
                        FloatingActionButton fab = root_initial.findViewById(R.id.home_fab);
                        fab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity().getBaseContext(), MemberAddActivity.class);
                                startActivity(intent);
                            }
                        });
                        placeholder.removeAllViews();
                        placeholder.addView(root_initial);
                        mLoadingBar.dismiss();
                    }
                } else {
                    // A failed read leaves the loading layout in place.
                    Log.d("TAG GET", "get failed with ", task.getException());
                    mLoadingBar.dismiss();
                    Toast.makeText(placeholder.getContext(), "Failed to fetch data. Please try again", Toast.LENGTH_LONG).show();
                }
            }
        });

        Log.d("Tag","Entere");
        mLoadingBar.setTitle("Fetching Data");
        mLoadingBar.setMessage("Fetching Data from Database. Please Wait...");
        mLoadingBar.setCanceledOnTouchOutside(false);
        // The dialog is shown after the read has started, and each path that ends the load
        // dismisses it; for a non-empty list that is the last member callback.
        mLoadingBar.show();

        return placeholder;
    }
}
