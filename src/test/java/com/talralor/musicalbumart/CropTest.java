/*
 * Drives CropActivity with the string extra the earlier screens send, either a colour asset path
 * or the file URI of a generated photo, and waits for the square preview. Each case taps ratio
 * rows, reads preview pixels to see where the bands fall, and clicks Next to read the EditActivity
 * intent whose crop NavigationTest.assertCrop checks. Each crop is the band window cut down to the
 * picture's own area inside the 1233 square.
 */
package com.talralor.musicalbumart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen shows a square preview; the ratio list draws the bands and sets the crop that
 * Next hands to the editor.
 */
public class CropTest extends AppTest {

    /** A 600x400 photo, which the screen fits to a 1233x822 picture centred in the square. */
    static Uri photo() throws Exception {
        // At a scale of 1233 / 600 = 2.055 the 400 px height becomes 822, leaving (1233 - 822) / 2
        // = 205 px above it, the 205 the crops below start from.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static CropActivity crop(String path) {
        CropActivity crop = start(CropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("STRING_I_NEED", path));
        // The preview is loaded off the main thread, so taps wait until the image view holds a
        // bitmap.
        idleUntil(() -> bitmapOf(crop.findViewById(R.id.iv_image)) != null);
        return crop;
    }

    private static Intent next(CropActivity crop) {
        crop.findViewById(R.id.iv_gallery).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call returns only the
        // intent of its own click.
        return shadowOf(crop).getNextStartedActivity();
    }

    @Test
    public void aColourIsCroppedToTheRatioAndHandedToTheEditor() {
        CropActivity crop = crop("file:///android_asset/#FF304FFE");
        RecyclerView ratios = crop.findViewById(R.id.rv_effect2);
        Bitmap preview = bitmapOf(crop.findViewById(R.id.iv_image));
        assertEquals(1233, preview.getWidth());
        assertEquals(1233, preview.getHeight());
        String[] names = {"Rotate", "1:1", "4:3", "3:2", "16:9", "17:10", "27:10", "19:10"};
        assertEquals(names.length, ratios.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            ratios.scrollToPosition(i);
            idle(10);
            TextView title = ratios.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title);
            assertEquals(names[i], title.getText().toString());
        }

        tapRow(ratios, 2);
        // 4:3 with the bands left and right: 1233 - 925 = 308, a band of 154 on each side
        Bitmap banded = bitmapOf(crop.findViewById(R.id.iv_image));
        // x = 10 lies in the 154 px left band, so it changes; x = 616, the centre, stays in the
        // kept area and keeps its colour.
        assertNotEquals(preview.getPixel(10, 600), banded.getPixel(10, 600));
        assertEquals(preview.getPixel(616, 600), banded.getPixel(616, 600));
        Intent edit = next(crop);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file:///android_asset/#FF304FFE", edit.getStringExtra("STRING_I_NEED"));
        NavigationTest.assertCrop(edit, 154, 0, 925, 1233);
    }

    @Test
    public void bandsAndCropFollowTheRatioTheRotationAndThePhotosOwnArea() throws Exception {
        CropActivity crop = crop(photo().toString());
        RecyclerView ratios = crop.findViewById(R.id.rv_effect2);
        NavigationTest.assertCrop(next(crop), 0, 205, 1233, 822);

        // The kept window is 694 x 1233, cut to the photo's rows 205 to 1027, so the crop is 694
        // wide and still 822 high.
        tapRow(ratios, 4);
        // 16:9 left and right: 1233 - 694 = 539, bands of 269
        NavigationTest.assertCrop(next(crop), 269, 205, 694, 822);

        tapRow(ratios, 0);
        // rotated: the bands go top and bottom and cut into the photo
        Bitmap banded = bitmapOf(crop.findViewById(R.id.iv_image));
        // Rotated, the top band covers rows 0 to 269, so y = 250 falls in it while y = 300 is in
        // the kept area; the 1233 x 694 window from y 269 fits inside the photo's rows.
        assertNotEquals(banded.getPixel(616, 250), banded.getPixel(616, 600));
        assertEquals(banded.getPixel(616, 300), banded.getPixel(616, 600));
        NavigationTest.assertCrop(next(crop), 0, 269, 1233, 694);

        tapRow(ratios, 1);
        // 1:1 has no band, so the photo's own area stays the crop
        NavigationTest.assertCrop(next(crop), 0, 205, 1233, 822);
    }

    @Test
    public void aRecreatedScreenLoadsItsPhotoAgainAndARatioBeforeAnyPictureChangesNothing() throws Exception {
        Uri photo = photo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("STRING_I_NEED", photo.toString());
        // The second instance is built from the first one's saved state, so this checks that it
        // loads the photo again and Next hands on the same URI.
        CropActivity crop = recreated(CropActivity.class, intent);
        idleUntil(() -> bitmapOf(crop.findViewById(R.id.iv_image)) != null);
        assertEquals(photo.toString(), next(crop).getStringExtra("STRING_I_NEED"));

        // Without the extra there is no picture, and a ratio tap must leave the preview empty.
        CropActivity empty = start(CropActivity.class, new Intent(RuntimeEnvironment.getApplication(), CropActivity.class));
        tapRow(empty.findViewById(R.id.rv_effect2), 2);
        assertNull(bitmapOf(empty.findViewById(R.id.iv_image)));
    }
}
