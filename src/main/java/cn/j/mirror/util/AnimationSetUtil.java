package cn.j.mirror.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationSetUtil {

    /**
     * Spins the view one full turn about its centre.
     */
    public static void startRefreshAnimation(View view) {
        // The pivot is half the view's own width and height.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 600 ms once; no repeat is set, so it stops after one turn.
        rotate.setDuration(600);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
