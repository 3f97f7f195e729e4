/*
 * Feeds the dashboard ListView from a list of Model rows, one listview_row view per row with its
 * eight text fields. The adapter keeps the caller's list rather than a copy, so rows the fragment
 * adds show after notifyDataSetChanged. Row views passed back for reuse keep their looked-up
 * fields in a ViewHolder tag.
 */
package com.melvotra.interestmanager.dashboard;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvotra.interestmanager.R;

import java.util.ArrayList;

public class listviewAdapter extends BaseAdapter {

    public ArrayList<Model> productList;
    Activity activity;

    public listviewAdapter(Activity context, ArrayList<Model> productList) {
        super();
        this.activity = context;
        this.productList = productList;
        Log.d("lAdaper","Productlsi");
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("LAdaper","Adapter get view");
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = convertView;
        ViewHolder holder;
        // A null convertView means there is no view to reuse, so a row is inflated and its eight
        // fields are looked up once and cached in the tag; a reused view takes them from the tag
        // instead.
        if (view == null)
        {
            Log.d("LAdaper","if");

            view = inflater.inflate(R.layout.listview_row, null);
            holder = new ViewHolder();

            holder.mSNo = view.findViewById(R.id.c_sNo);
            holder.mDate = view.findViewById(R.id.c_date);
            holder.mName = view.findViewById(R.id.c_name);
            holder.mAddress = view.findViewById(R.id.c_address);
            holder.mAmount = view.findViewById(R.id.c_amount);
            holder.mWeeks = view.findViewById(R.id.c_weeks);
            holder.mInterest = view.findViewById(R.id.c_interest);
            holder.mStatus = view.findViewById(R.id.c_status);

            view.setTag(holder);


        }
        else
        {
            Log.d("LAdaper","else");
            holder = (ViewHolder) view.getTag();
        }

        // Each of the eight fields is set on every call, because a reused view still shows the
        // texts of the row it showed before.
        Model temp = productList.get(position);

        holder.mSNo.setText(temp.getsNo());
        holder.mDate.setText(temp.getDate());
        holder.mName.setText(temp.getName());
        holder.mAddress.setText(temp.getAddress());
        holder.mAmount.setText(temp.getAmount());
        holder.mWeeks.setText(temp.getWeeks());
        holder.mInterest.setText(temp.getInterest());
        holder.mStatus.setText(temp.getStatus());

        return view;
    }

    /**
     * Caches the eight TextViews of one row view so reuse needs no lookups.
     */
    private class ViewHolder
    {
        TextView mSNo,mDate,mName, mAddress,mAmount,mWeeks,mInterest,mStatus;
    }

}
