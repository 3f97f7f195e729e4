// Stand-in for the loading-button library, which no registry serves: a labelled button that shows
// itself busy, taking no clicks, from startAnimation until revertAnimation.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    private CharSequence label;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (isEnabled()) {
            label = getText();
            setEnabled(false);
            setText("\u2026");
        }
    }

    public void revertAnimation() {
        if (!isEnabled()) {
            setEnabled(true);
            setText(label);
        }
    }
}
