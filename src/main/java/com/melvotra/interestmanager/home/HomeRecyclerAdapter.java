/*
 * Shows each member entry as a card in a RecyclerView list, tinting the card by its status and
 * filling in the member's name and image. A tap opens the member details screen for the name shown
 * on the card, in a fresh task. A long press asks for confirmation, then removes the member from
 * Firestore under the current user's collection and reopens HomeActivity. The removal deletes the
 * member's data document and removes the name from the members array. The backing list is held by
 * reference and read on every bind and count.
 */
package com.melvotra.interestmanager.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvotra.interestmanager.CurrentUserGettter;
import com.melvotra.interestmanager.HomeActivity;
import com.melvotra.interestmanager.R;
import com.melvotra.interestmanager.membersConfig.MembersDetailsActivity;

import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {
    /**
     * The constructor keeps the caller's own list, so outside changes to it are drawn only after
     * the adapter is told of them through a RecyclerView notify call.
     */
    public List<HomeItem> home_list;

    public HomeRecyclerAdapter(List<HomeItem> home_list) {
        this.home_list = home_list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // This value is passed to setImageResource below, so it must be a drawable resource id
        // rather than a row index.
        final int id = home_list.get(position).getId();
        String desc = home_list.get(position).getDesc();
        final String status = home_list.get(position).getStatus();
        Log.d("status onBind::",status);


        // The comparison is exact and case-sensitive: only the string "open" gets the green tint,
        // and any other value, including a difference in case, gets the red one.
        if(status.equals("open")){
            holder.homeCardView.setCardBackgroundColor(Color.parseColor("#dcedc1"));
        }else{
            holder.homeCardView.setCardBackgroundColor(Color.parseColor("#ffaaa5"));
        }


        holder.desc.setText(desc);
        holder.image.setImageResource(id);
        holder.homeCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailsIntent = new Intent(v.getContext(), MembersDetailsActivity.class);
                // The name is read back from the bound TextView, so the details screen is keyed by
                // the member name displayed on this card.
                detailsIntent.putExtra("member_name", holder.desc.getText().toString());
                // CLEAR_TASK takes effect only when combined with FLAG_ACTIVITY_NEW_TASK.
                detailsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(detailsIntent);
            }
        });


        holder.homeCardView.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(final View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(v.getContext())
                        .setTitle("Delete this Member?")
                        .setMessage("Are you sure you want to delete this member?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setNegativeButton(android.R.string.no, null)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Continue with delete operation
                                FirebaseFirestore db = FirebaseFirestore.getInstance();
                                CurrentUserGettter currentUserGettter = new CurrentUserGettter();
                                String currentuser = currentUserGettter.getCurrentUserID();
                                // This rebuilds the same sub-collection name that
                                // MemberAddActivity uses when adding: the name, a hyphen, then the
                                // name reversed, so "Ann" gives "Ann-nnA". Both sides must build
                                // it identically for the delete to reach the stored document.
                                String reversedMemberName = new StringBuilder(holder.desc.getText().toString()).reverse().toString();
                                final String collection_name = holder.desc.getText().toString()+"-"+reversedMemberName;
                                DocumentReference memListCol = db.collection(currentuser).document("member_list");
                                DocumentReference memData = db.collection(currentuser).document("member_data");
                                // Neither this delete nor the array update below is awaited, so
                                // the navigation and toast that follow happen before Firestore
                                // reports a result.
                                memData.collection(collection_name).document(holder.desc.getText().toString()).delete();
                                memListCol.update("members", FieldValue.arrayRemove(holder.desc.getText().toString()));


                                // HomeActivity is opened again instead of removing the entry from
                                // home_list, so this adapter's own list is left as it was.
                                Intent intent = new Intent(v.getContext(),HomeActivity.class);
                                v.getContext().startActivity(intent);


                                Toast.makeText(v.getContext(), "Member Deleted Successfully", Toast.LENGTH_LONG).show();


                            }
                        })
                        .create();
                alertDialog.show();

                // Returning true consumes the long press, so the tap listener does not also fire
                // for the same touch.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return home_list.size();
    }

    /**
     * Looks up the card's views once per inflated item, so binding only sets their contents and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView desc;
        private ImageView image;
        private CardView homeCardView;
        private final Context context;


        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            desc = mView.findViewById(R.id.item_desc);
            image = mView.findViewById(R.id.item_image);
            homeCardView = mView.findViewById(R.id.home_card_view);

            context = mView.getContext();

        }
    }
}
