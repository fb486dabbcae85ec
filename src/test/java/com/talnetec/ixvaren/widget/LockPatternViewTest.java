/*
 * Robolectric test with native graphics that lays out a 300x300 LockPatternView, feeds it one
 * touch stroke and checks the detected pattern string. It then draws the view in Wrong mode and
 * checks that pixels are the red color.
 */
package com.talnetec.ixvaren.widget;

import android.graphics.*;
import android.view.MotionEvent;

import com.talnetec.ixvaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.util.*;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockPatternViewTest {
    final List<String> got = new ArrayList<>();

    @Test
    public void strokeSelectsCellsOnceInOrderAndWrongIsRed() {
        LockPatternView v = new LockPatternView(RuntimeEnvironment.getApplication());
        // The stroke coordinates assume cell centres at 50, 150 and 250 on each axis of this 300
        // px square.
        v.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(300, EXACTLY));
        v.layout(0, 0, 300, 300);
        v.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {}
            public void onPatternCleared() {}
            public void onPatternCellAdded(List<LockPatternView.Cell> p) {}
            public void onPatternDetected(List<LockPatternView.Cell> p) {
                got.add(LockPatternView.patternToString(p));
            }
        });
        // down on 0; over 1, 1 again, a gap, 5, 8; up
        int[][] moves = {{0, 50, 50}, {2, 150, 50}, {2, 155, 55}, {2, 200, 100}, {2, 250, 150}, {2, 250, 250}, {1, 250, 250}};
        // The actions are 0 for down, 2 for move and 1 for up. Re-entering cell 1 adds nothing,
        // and (200, 100) between cells adds nothing, giving "0158".
        for (int[] m : moves) v.onTouchEvent(MotionEvent.obtain(0, 0, m[0], m[1], m[2], 0));
        assertEquals("[0158]", got.toString());

        v.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        int red = v.getResources().getColor(R.color.gesture_lock_red_color);
        // Both the centre of cell 0 and the point halfway to cell 1 on the path are drawn in the
        // wrong-pattern red.
        assertEquals(red, bmp.getPixel(50, 50));
        assertEquals(red, bmp.getPixel(100, 50));
    }
}
