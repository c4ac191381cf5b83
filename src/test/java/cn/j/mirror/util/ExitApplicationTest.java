/*
 * Checks that the ExitApplication singleton, given three registered activities, finishes all of
 * them when asked to finish one.
 */
package cn.j.mirror.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitApplicationTest {

    /** finishActivity finishes every registered activity and takes the given one off the list. */
    @Test
    public void finishActivityFinishesAll() {
        ExitApplication exit = ExitApplication.getInstance();
        // The instance outlives single tests, so activities added elsewhere are removed first;
        // otherwise getCurrentActivity might not end on third.
        while (exit.getCurrentActivity() != null) {
            exit.removeActivity(exit.getCurrentActivity());
        }
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        exit.addActivity(first);
        exit.addActivity(second);
        exit.addActivity(third);
        exit.finishActivity(first);
        assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());
        // With first taken off the list, third, the last one added, is still the current activity.
        assertSame(third, exit.getCurrentActivity());
    }
}
