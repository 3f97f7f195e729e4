// Stand-in for the Pop dialog library, which no registry serves: shows a dialog with the given
// layout as its body and one button that hands the dialog and that body to the Yah callback.
package com.vistrav.pop;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class Pop {
    private final Activity activity;
    private int layoutId;
    private Yah yah;

    public interface Yah {
        void clicked(DialogInterface dialog, View root);
    }

    private Pop(Activity activity) {
        this.activity = activity;
    }

    public static Pop on(Activity activity) {
        return new Pop(activity);
    }

    public Pop with() {
        return this;
    }

    public Pop layout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public Pop when(Yah yah) {
        this.yah = yah;
        return this;
    }

    public void show() {
        final View root = activity.getLayoutInflater().inflate(layoutId, null);
        new AlertDialog.Builder(activity)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yah.clicked(dialog, root);
                    }
                })
                .show();
    }
}
