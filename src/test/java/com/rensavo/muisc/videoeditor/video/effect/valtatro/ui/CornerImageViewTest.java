/*
 * Renders a CornerImageView into a 100 x 100 bitmap and checks that the corner pixels take the
 * border colour while the rest of the view keeps the image colour. The view gets a 20 px corner
 * radius and an opaque red border colour, and it shows a blue drawable stretched over the whole
 * view. A second draw into the erased bitmap shows the corners are painted again on a later frame.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensavo.muisc.videoeditor.video.effect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerImageViewTest {

    @Test
    public void paintsOnlyTheCornersInBorderColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes are built in code, so the view reads its radius and border colour through
        // the same AttributeSet path as an inflated layout.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cornerRadius, "20px")
                .addAttribute(R.attr.borderColor, "#FFFF0000")
                .build();
        CornerImageView view = new CornerImageView(activity, attrs);
        // FIT_XY stretches the colour drawable over every pixel, so any pixel that is not red must
        // be blue.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // Idling the main looper runs the layout pass, and the width check confirms that the 100
        // px layout params took effect before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, view.getWidth());

        Bitmap shot = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));

        // The test requires the two opposite extreme corners to be red, and a top-edge pixel
        // midway between corners and the centre pixel to stay blue.
        assertEquals(Color.RED, shot.getPixel(0, 0));
        assertEquals(Color.RED, shot.getPixel(99, 99));
        assertEquals(Color.BLUE, shot.getPixel(50, 0));
        assertEquals(Color.BLUE, shot.getPixel(50, 50));

        // The paint is restored, so a second frame paints the same corners.
        shot.eraseColor(Color.TRANSPARENT);
        // The bitmap was erased to transparent first, so red at a corner that was not checked
        // before can only come from this second draw.
        view.draw(new Canvas(shot));
        assertEquals(Color.RED, shot.getPixel(0, 99));
    }
}
