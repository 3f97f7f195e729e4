/*
 * Draws a pie chart of how often each distinct value of one chosen member field occurs among the
 * signed-in user's members stored in Firestore. onCreateView builds four spinners, and choosing a
 * field, an item limit or an order empties the shared lists, shows the loading dialog and calls
 * getValuesforChart. That method reads the member_list document, then fetches every member's own
 * document in parallel, appending one "Field: value" string per member to fields_data. When the
 * last reply arrives the strings are counted into a flat label, count list, sorted by
 * sortPairsByNumber, cut to the item limit and drawn by setPieChart. A load counter makes replies
 * from a replaced load do nothing.
 */
package com.melvotra.interestmanager;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class VisualizerFragment extends Fragment {
    private PieChart pieChart;
    /**
     * Current spinner choices, read by the load callbacks when they run; the starting values are
     * the first entry of the field, item and order spinners.
     */
    private String fieldsDropDownSelected = "Member Name";
    private String itemsDropDownSelected = "5";
    private String orderDropDownSelected = "Descending";
    private ViewGroup placeholder;
    private ProgressDialog mLoadingBar;
    private FirebaseFirestore firestoredb;
    /**
     * One "Field: value" string per member document read in the current load; duplicates are kept
     * on purpose, because how many copies a string has is its count.
     */
    private final ArrayList<String> fields_data = new ArrayList<>();
    /**
     * Flat list that alternates a distinct label with its count as a decimal string, e.g. "Member
     * Weeks: 4", "2", "Member Weeks: 6", "1".
     */
    private final ArrayList<String> chart_result = new ArrayList<>();
    /**
     * Same flat label, count layout after sorting and trimming to the item limit; setPieChart
     * reads it two entries at a time.
     */
    private ArrayList chart_result_sorted = new ArrayList();
    /** Counts the loads, so that the callbacks of a load that a newer one replaced add nothing. */
    private int latest_load;
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_visualizer, container, false);
        placeholder = (ViewGroup) root;
        mLoadingBar = new ProgressDialog(getActivity());
        // Initialize connection to Firestore DB
        firestoredb = FirebaseFirestore.getInstance();
        // Get the current user
        CurrentUserGettter currentUserGettter = new CurrentUserGettter();
        // Read once here and captured by every listener below, so every load reads the collection
        // named after the user signed in when the view was created.
        String currentUser = currentUserGettter.getCurrentUserID();
        // Configure loading Dialog
        mLoadingBar.setTitle("Fetching Chart Data");
        mLoadingBar.setMessage("Fetching Data for Chart. Please Wait...");
        mLoadingBar.setCanceledOnTouchOutside(false);
        // Fields Spinner
        Spinner fieldsDropDown = root.findViewById(R.id.fields_spinner);
        // These labels are compared word for word in getValuesforChart; if an entry is renamed
        // here without renaming it there, no string is collected for that field and the chart
        // comes out empty.
        ArrayList<String> fieldsList = new ArrayList<>();
        fieldsList.add("Member Name");
        fieldsList.add("Member Amount");
        fieldsList.add("Member Address");
        fieldsList.add("Member Weeks");
        fieldsList.add("Member Interest");
        fieldsList.add("Member Date");
        fieldsList.add("Member Status");
        fieldsDropDown.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.visualizer_text_spinner , fieldsList));
        fieldsDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                fieldsDropDownSelected = fieldsDropDown.getSelectedItem().toString();
                // Each change restarts the whole load: the dialog is shown first and only the
                // load's callbacks dismiss it, and both lists are emptied so strings from the
                // previous load are not counted again.
                mLoadingBar.show();
                // Removing a list from itself empties it, the same as clear().
                fields_data.removeAll(fields_data);
                chart_result.removeAll(chart_result);
                getValuesforChart(currentUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Metrics Spinner
        Spinner metricsDropDown = root.findViewById(R.id.metrics_spinner);
        ArrayList<String> metricsList = new ArrayList<>();
        metricsList.add("Count");
        metricsDropDown.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.visualizer_text_spinner, metricsList));
        metricsDropDown.setSelection(0);
        metricsDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                // Only "Count" is offered, so the chart never reads this selection.
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Items to Show Spinner
        Spinner itemsDropDown = root.findViewById(R.id.items_spinner);
        // These numbers are counts of pairs; the load keeps twice as many list entries because
        // labels and counts alternate.
        ArrayList<String> itemsList = new ArrayList<>();
        itemsList.add("5");
        itemsList.add("10");
        itemsList.add("20");
        itemsDropDown.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.visualizer_text_spinner, itemsList));
        itemsDropDown.setSelection(0,false);
        itemsDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                itemsDropDownSelected = itemsDropDown.getSelectedItem().toString();
                mLoadingBar.show();
                fields_data.removeAll(fields_data);
                chart_result.removeAll(chart_result);
                getValuesforChart(currentUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Order Spinner
        Spinner orderDropDown = root.findViewById(R.id.order_spinner);
        ArrayList<String> orderList = new ArrayList<>();
        orderList.add("Descending");
        orderList.add("Ascending");
        orderDropDown.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.visualizer_text_spinner, orderList));
        orderDropDown.setSelection(0,false);
        orderDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                // sortPairsByNumber reads the order, so the chart is loaded again as for the item
                // limit.
                orderDropDownSelected = orderDropDown.getSelectedItem().toString();
                mLoadingBar.show();
                fields_data.removeAll(fields_data);
                chart_result.removeAll(chart_result);
                getValuesforChart(currentUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Kept in a field because the load callbacks, which finish later, draw into this chart.
        pieChart = root.findViewById(R.id.piechart_1);
        return root;
    }
    // Function: Handle queries to get values for chart
    private void getValuesforChart(String currentUser) {
        // Each call takes a new number; a callback whose number no longer equals latest_load
        // belongs to a load the user has since replaced and returns at once, so picking a new
        // order while a field load is in flight leaves only the newer load's chart.
        final int this_load = ++latest_load;
        // Path is a collection named by the user ID, then the member_list document, whose members
        // array holds the member names.
        firestoredb.collection(currentUser).document("member_list")
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (this_load != latest_load) {
                            return;
                        }
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                List firestore_member_list = (List) document.get("members");
                                // With no members no per-member reads start, so nothing would
                                // dismiss the dialog later; it is dismissed here and the chart
                                // keeps what it last drew.
                                if (firestore_member_list.size() == 0) {
                                    mLoadingBar.dismiss();
                                } else {
                                    // A one-element array lets the anonymous callbacks change the
                                    // counter; the callbacks run on the main thread, so their
                                    // increments do not interleave.
                                    int[] completeCount = {0};
                                    for (int i = 0; i < firestore_member_list.size(); i++) {
                                        // Empty out the arrays for next querying to get data
                                        fields_data.removeAll(fields_data); // Arraylist of all chart values from firestore
                                        chart_result.removeAll(chart_result); // Arraylist of all chart values to plot on chart
                                        String current_member_name = (String) firestore_member_list.get(i);
                                        // The per-member collection name is the name, a hyphen,
                                        // then the name reversed: "Ann" gives collection
                                        // "Ann-nnA", holding a document named "Ann".
                                        String docName = current_member_name + "-" + new StringBuilder(current_member_name).reverse().toString();
                                        // Reads start for every member at once and may finish in
                                        // any order; each reply adds at most one string to
                                        // fields_data.
                                        firestoredb.collection(currentUser).document("member_data").collection(docName).document(current_member_name).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                                if (this_load != latest_load) {
                                                    return;
                                                }
                                                // A failed or missing member read adds nothing but
                                                // still reaches the counter below, so the load still
                                                // completes and draws.
                                                if (task.isSuccessful()) {
                                                    DocumentSnapshot document = task.getResult();
                                                    if (document.exists()) {
                                                        // At most one branch matches the current field; the
                                                        // label prefix keeps values of different fields
                                                        // apart. The interest branch joins the raw value
                                                        // without toString and appends a percent sign, so an
                                                        // absent value prints as "null%".
                                                        if (fieldsDropDownSelected.equals("Member Name")) {
                                                            fields_data.add("Member Name: " + document.get("member_name").toString());
                                                        }
                                                        if (fieldsDropDownSelected.equals("Member Address")) {
                                                            fields_data.add("Member Address: " + document.get("member_address").toString());
                                                        }
                                                        if (fieldsDropDownSelected.equals("Member Amount")) {
                                                            fields_data.add("Member Amount: " + document.get("member_amount").toString());
                                                        }
                                                        if (fieldsDropDownSelected.equals("Member Weeks")) {
                                                            fields_data.add("Member Weeks: " + document.get("member_weeks").toString());
                                                        }
                                                        if (fieldsDropDownSelected.equals("Member Interest")) {
                                                            fields_data.add("Member Interest: " + document.get("member_interest") + "%");
                                                        }
                                                        if (fieldsDropDownSelected.equals("Member Status")) {
                                                            fields_data.add("Member Status: " + document.get("member_status").toString());
                                                        }
                                                        if (fieldsDropDownSelected.equals("Member Date")) {
                                                            fields_data.add("Member Date: " + document.get("member_date").toString());
                                                        }
                                                    }
                                                }
                                                // Post-increment compares the old count, so the body
                                                // runs once, on the reply that brings the count to
                                                // the member total: with 3 members the replies see
                                                // 0, 1 and 2, and the third one builds the chart.
                                                if (completeCount[0]++ == firestore_member_list.size() - 1) {
                                                    // The HashSet yields each distinct string once, in
                                                    // no fixed order, and frequency counts its copies,
                                                    // so "Member Weeks: 4" twice and "Member Weeks: 6"
                                                    // once give "Member Weeks: 4", "2", "Member Weeks:
                                                    // 6", "1".
                                                    HashSet<String> distinct_data = new HashSet<>(fields_data);
                                                    for (String chart_obj: distinct_data) {
                                                        chart_result.add(chart_obj);
                                                        chart_result.add(Integer.toString(Collections.frequency(fields_data, chart_obj)));
                                                    }
                                                    Log.d("Chart-Result Before", String.valueOf(chart_result));
                                                    // Sorted by count in the chosen order, as a flat
                                                    // label, count list.
                                                    chart_result_sorted = (ArrayList) sortPairsByNumber(chart_result);
                                                    // The limit counts pairs, so the list is cut at
                                                    // twice the number: "5" keeps entries 0 to 9, five
                                                    // labels with their counts; a list shorter than that
                                                    // is kept whole.
                                                    if(itemsDropDownSelected.equals("5")) {
                                                        if(chart_result_sorted.size() >= 10) {
                                                            chart_result_sorted = new ArrayList<String>(chart_result_sorted.subList(0, 10));
                                                            System.out.println(chart_result_sorted + "crs");
                                                        }
                                                    }
                                                    else if (itemsDropDownSelected.equals("10")) {
                                                        if(chart_result_sorted.size() >= 20) {
                                                            chart_result_sorted = new ArrayList<String>(chart_result_sorted.subList(0, 20));
                                                        }
                                                    }
                                                    else if (itemsDropDownSelected.equals("20")) {
                                                        if(chart_result_sorted.size() >= 40) {
                                                            chart_result_sorted = new ArrayList<String>(chart_result_sorted.subList(0, 40));
                                                        }
                                                    }
                                                    // Update Pie Chart
                                                    setPieChart(pieChart);
                                                    mLoadingBar.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // No member_list document means nothing to draw, so the load ends
                                // here with the old chart left in place.
                                mLoadingBar.dismiss();
                            }
                        }else {
                            Log.d("Dashboard Tag3", "failed");
                            mLoadingBar.dismiss();
                            // A failed member_list read ends the load with a long toast, using the
                            // context of the root view saved in placeholder.
                            Toast.makeText(placeholder.getContext(), "Failed to fetch data. Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    // Function: Sort array pairs by count, largest first unless the order is Ascending
    private List<String> sortPairsByNumber( ArrayList<String> originalpairs)
    {
        // wrap the pairs in a ChartPair
        List<ChartPair> wrappedPairs = new ArrayList<>();
        // Walks two entries at a time, label at i and count at i + 1; the bound size - 1 keeps i +
        // 1 inside the list, so an odd trailing entry is left out.
        for (int i = 0; i < originalpairs.size() - 1; i = i+2){
            String pair_string = originalpairs.get(i);
            String pair_num = originalpairs.get(i + 1);
            ChartPair new_pair = new ChartPair(pair_string, pair_num);
            wrappedPairs.add(new_pair);
        }
        // sort it numerically by count
        Comparator<ChartPair> byCount = Comparator.comparingInt((ChartPair pair) -> Integer.parseInt(pair.getNumber()));
        // List.sort is stable, so labels with equal counts keep the HashSet's order; descending
        // order uses the same comparator reversed.
        wrappedPairs.sort(orderDropDownSelected.equals("Ascending") ? byCount : byCount.reversed());
        System.out.println("wrapped Pairs: " + wrappedPairs+ wrappedPairs.getClass().getSimpleName());

        // flatten the pairs back into a plain list of label, count
        ArrayList<String> resultList = new ArrayList<String>();
        // Flattens back to the label, count layout that the trimming and setPieChart expect.
        for (ChartPair pair : wrappedPairs) {
            resultList.add(pair.getLabel());
            resultList.add(pair.getNumber());
        }
        System.out.println(resultList);
        return resultList;
    }
    // Function: Populate Pie Chart
    private void setPieChart(PieChart pieChart) {
        this.pieChart = pieChart;
        // Set margin, shift
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.9f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setHoleColor(Color.parseColor("#726a95"));
        // Animates the chart in along the Y axis over 1000 ms each time a load draws it.
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutCubic);

        Description description = pieChart.getDescription();
        // Hides the library's description text so only slices and their labels show.
        description.setEnabled(false);

        ArrayList<PieEntry> yValues = new ArrayList<>();
        // Builds one entry per pair, taking the label at i and the count at i + 1.
        for (int i = 0; i < chart_result_sorted.size(); i = i + 2){
            System.out.println("chat" + chart_result_sorted);
            if(chart_result_sorted.size() == 0) {
                break;
            }
            else {
                // PieEntry takes the value first, then the label: the count sets the slice size
                // and the "Field: value" string names it, so slice areas are in proportion to the
                // counts.
                yValues.add(new PieEntry(Integer.parseInt((String) chart_result_sorted.get(i+1)),
                        (chart_result_sorted.get(i).toString())));
            }
        }

        PieDataSet dataSet = new PieDataSet(yValues, "");
        // Shows each slice value as a whole number, e.g. 3.0 as "3", since every value is a count.
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf( (int) value);
            }
        });
        // Puts a 3-unit gap between slices and moves a tapped slice 5 units outward.
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.YELLOW);
        // Hands the new data to the chart, replacing whatever the previous load drew.
        pieChart.setData(data);
    }
}
