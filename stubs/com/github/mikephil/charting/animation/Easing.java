// Stand-in for the MPAndroidChart library, which no registry serves (see charts/PieChart):
// the easing curves that an animation can take.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        /**
         * The library's Easing offers many more curves than this stub.
         */
        EaseInOutCubic
    }
}
