/*
 * Reaches the editor the way a user does, through the folder or colours screen, then works each
 * tool panel by taps, drags and slider moves. The results are read from pixels of the background
 * and sticker bitmaps and from the views' rotation, size and colour. Helpers share AppTest's
 * frame-by-frame idling and read EditActivity's imageViews and textViews lists, which hold the
 * stickers and texts in the order they were added.
 */
package com.talralor.musicalbumart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talralor.musicalbumart.application.LogoApplication;
import com.talralor.musicalbumart.custom.CustomFrame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The editor opened from the folder screen, its lists, effects, stickers, text, colours,
 * watermark and Next.
 */
public class EditorTest extends AppTest {

    /**
     * These are positions in the colours grid of Texture/Color. The editor's own colour list holds
     * the same colour one row earlier, which is why taps there use RED - 1.
     */
    private static final int GREY = 7;        // #FF757575 in the colours grid
    private static final int RED = 12;        // #FFFF5252

    /** Opens the folder or colours screen, taps one of its images and opens the editor it asks for. */
    static EditActivity editor(String folder, int position) {
        Main2Activity grid = start(Main2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                Main2Activity.class).putExtra("STRING_I_NEED", folder));
        tapRow(grid.findViewById(R.id.recycler_custom), position);
        EditActivity editor = next(grid, EditActivity.class);
        // The background and the filter list are filled asynchronously, so both are awaited; the
        // filter list counts as ready once it holds more than one row.
        idleUntil(() -> background(editor) != null && list(editor, R.id.recycler_view2).getAdapter().getItemCount() > 1);
        return editor;
    }

    static Bitmap background(EditActivity editor) {
        return bitmapOf(editor.findViewById(R.id.iv_bacground));
    }

    static RecyclerView list(EditActivity editor, int id) {
        return editor.findViewById(id);
    }

    static void click(EditActivity editor, int id) {
        editor.findViewById(id).performClick();
        idle(10);
    }

    static SeekBar slider(EditActivity editor) {
        return editor.findViewById(R.id.seekBar2);
    }

    /**
     * For the 1233 px background this reads pixel (616, 616).
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Opens the first sticker pack and adds its first sticker. */
    static ImageView addSticker(EditActivity editor) {
        // The first tap on row 0 swaps the pack list for the first pack's stickers, and the second
        // tap on row 0 adds that pack's first sticker, a free one. The new sticker is appended to
        // imageViews, so the size before the tap is its index.
        click(editor, R.id.iv_logotool);
        RecyclerView logos = list(editor, R.id.recycler_logo);
        tapRow(logos, 0);
        int before = editor.imageViews.size();
        tapRow(logos, 0);
        idleUntil(() -> editor.imageViews.size() > before);
        return editor.imageViews.get(before);
    }

    /** A touch at a point of the canvas, in the screen coordinates the editor reads. */
    static void touchCanvas(EditActivity editor, View target, long time, int action, float x, float y) {
        // The canvas's position in the window is added to the canvas-relative point, so a point
        // taken from a view's own x and y lands on that spot.
        int[] canvas = new int[2];
        editor.findViewById(R.id.cf_draw).getLocationInWindow(canvas);
        touch(target, time, action, canvas[0] + x, canvas[1] + y);
    }

    /** Drags a handle from one point of the canvas to another. */
    static void drag(EditActivity editor, View handle, float x0, float y0, float x1, float y1) {
        // Down, one move and up 20 ms apart: the single move carries the whole offset, so the
        // expected shift is the full distance from down to move.
        long t = android.os.SystemClock.uptimeMillis();
        touchCanvas(editor, handle, t, MotionEvent.ACTION_DOWN, x0, y0);
        touchCanvas(editor, handle, t + 20, MotionEvent.ACTION_MOVE, x1, y1);
        touchCanvas(editor, handle, t + 40, MotionEvent.ACTION_UP, x1, y1);
        idle(10);
    }

    @Test
    public void theEditorOpensOnTheCropWithItsListsFilled() {
        EditActivity editor = editor("Texture/Color", RED);
        Bitmap background = background(editor);
        assertEquals(1233, background.getWidth());
        assertEquals(1233, background.getHeight());
        // The RED cell paints the whole background, so the centre pixel matches #FFFF5252 exactly.
        assertEquals(Color.parseColor("#FFFF5252"), centre(background));
        // cf_draw is a CustomFrame, which takes its height from its width, so it is 1233 high like
        // the square picture.
        assertEquals(1233, editor.findViewById(R.id.cf_draw).getHeight());
        assertEquals(3, list(editor, R.id.recycler_view2).getAdapter().getItemCount());
        assertEquals(3, list(editor, R.id.recycler_overlay).getAdapter().getItemCount());
        assertEquals(2, list(editor, R.id.recycler_logo).getAdapter().getItemCount());
        assertEquals(74, list(editor, R.id.recycler_view_color).getAdapter().getItemCount());
        click(editor, R.id.iv_texttool);
        click(editor, R.id.ll_fonttext);
        RecyclerView fonts = list(editor, R.id.recycler_view);
        assertEquals(2, fonts.getAdapter().getItemCount());
        // font names are the file names without ".otf", with spaces for "-" and "_"
        assertEquals("BebasNeue Bold", title(fonts, 0));
        assertEquals("DejaVu Sans Bold", title(fonts, 1));

        // A texture photo is not flat, so its corner and centre differ, unlike a colour cell.
        EditActivity texture = editor("Texture/Wood", 1);
        assertEquals(1233, background(texture).getWidth());
        assertNotEquals(centre(background(texture)), background(texture).getPixel(5, 5));
    }

    static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(50);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void anEditorOpenedWithoutExtrasShowsNoPictureButItsTools() {
        // Opened without the string extra, the editor has no picture; the font list still fills
        // while the filter list stays empty.
        EditActivity editor = start(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditActivity.class));
        idle(200);
        assertNull(background(editor));
        assertEquals(2, list(editor, R.id.recycler_view).getAdapter().getItemCount());
        assertEquals(0, list(editor, R.id.recycler_view2).getAdapter().getItemCount());
    }

    @Test
    public void aFilterRecoloursTheBackgroundAtTheSlidersStrengthAndOriginalRestoresIt() {
        EditActivity editor = editor("Texture/Color", RED);
        RecyclerView filters = list(editor, R.id.recycler_view2);
        int original = centre(background(editor));
        // the previews are the thumbnail through each table; Filters/grey.png comes first
        filters.scrollToPosition(1);
        idle(50);
        // The preview row passes the thumbnail through the same table, so its grey also has equal
        // red and blue.
        int preview = centre(bitmapOf(filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_preview)));
        assertEquals(Color.red(preview), Color.blue(preview));

        tapRow(filters, 1);
        int grey = centre(background(editor));
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        // the table's grey of #FF5252 is its luma, 0.299 x 255 + 0.701 x 82, in 64 steps
        assertEquals(134, Color.red(grey), 4);

        // At 50 the result sits halfway between original and filtered: red about (255 + 134) / 2 =
        // 194 and green about (82 + 134) / 2 = 108, each within 2.
        slide(slider(editor), 50);
        int half = centre(background(editor));
        assertEquals((Color.red(original) + Color.red(grey)) / 2f, Color.red(half), 2);
        assertEquals((Color.green(original) + Color.green(grey)) / 2f, Color.green(half), 2);

        // Row 0 gives back the untouched original exactly.
        tapRow(filters, 0);
        assertEquals(original, centre(background(editor)));
    }

    @Test
    public void aFilterOnTheSelectedStickerKeepsItsShapeAndLeavesTheBackground() {
        EditActivity editor = editor("Texture/Color", RED);
        // With the new sticker selected, the filter tool works on the sticker and not on the
        // background.
        ImageView sticker = addSticker(editor);
        Bitmap before = bitmapOf(sticker);
        int corner = before.getPixel(0, 0);
        click(editor, R.id.iv_filtertool);
        tapRow(list(editor, R.id.recycler_view2), 1);

        Bitmap after = bitmapOf(sticker);
        assertNotEquals(centre(before), centre(after));
        assertEquals(Color.red(centre(after)), Color.blue(centre(after)));
        // The corner keeps its own alpha and the opaque centre stays at 255, so the sticker's
        // shape survives the filter.
        assertEquals(Color.alpha(corner), Color.alpha(after.getPixel(0, 0)));
        assertEquals(255, Color.alpha(centre(after)));
        assertEquals(Color.parseColor("#FFFF5252"), centre(background(editor)));
    }

    @Test
    public void anOverlayBlendsTheLightLeakInAtTheSlidersStrengthAndNoOverlayRestores() {
        EditActivity editor = editor("Texture/Color", GREY);
        click(editor, R.id.iv_overlaytool);
        RecyclerView overlays = list(editor, R.id.recycler_overlay);
        int original = centre(background(editor));
        // Row 1 is an overlay picture; row 0, further down, puts back the plain background.
        tapRow(overlays, 1);
        int leak = centre(background(editor));
        // a screen blend only brightens
        assertTrue(Color.red(leak) > Color.red(original));
        assertTrue(Color.green(leak) >= Color.green(original));

        // The slider sets the overlay's strength: 0 gives the background unchanged and 100 the
        // full overlay, each matched exactly.
        slide(slider(editor), 0);
        assertEquals(original, centre(background(editor)));
        slide(slider(editor), 100);
        assertEquals(leak, centre(background(editor)));

        tapRow(overlays, 0);
        assertEquals(original, centre(background(editor)));

        // the filter slider never takes an overlay's place in its list for a filter's
        tapRow(overlays, 2);
        leak = centre(background(editor));
        // Switching to the filter panel keeps the overlay, and moving that panel's slider must
        // leave the overlaid background as it is.
        click(editor, R.id.iv_filtertool);
        slide(slider(editor), 50);
        assertEquals(leak, centre(background(editor)));
    }

    @Test
    public void adjustmentsApplyOnReleaseFromTheirOwnValuesAndRotationsTurnTheSticker() {
        EditActivity editor = editor("Texture/Color", GREY);
        click(editor, R.id.iv_rotatetool);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_rotatetool).getVisibility());
        SeekBar slider = slider(editor);
        // Brightness sits at its neutral value at 50 of 100.
        assertEquals(50, slider.getProgress());

        slide(slider, 75);
        // brightness 0.5 adds half of 255 to 117
        assertEquals(244, Color.red(centre(background(editor))), 1);
        // Each release applies the slider's value to the picture without the earlier value, so
        // going back to 50 gives 117 again rather than stacking changes.
        slide(slider, 50);
        assertEquals(117, Color.red(centre(background(editor))), 1);

        click(editor, R.id.ll_contrast);
        // Contrast keeps its own slider position, and switching panels moves the slider to it: 25
        // is the neutral contrast of 1.
        assertEquals(25, slider.getProgress());
        slide(slider, 50);
        // contrast 2 doubles the distance from mid grey: (117 / 255 - 0.5) x 2 + 0.5
        assertEquals(106, Color.red(centre(background(editor))), 1);
        // Contrast goes back to 1 so the vignette below starts from the plain grey 117.
        slide(slider, 25);

        click(editor, R.id.ll_saturation);
        assertEquals(50, slider.getProgress());
        click(editor, R.id.ll_vignette);
        // Vignette starts at 100; at 0 the corner falls below 20 red while the centre keeps 117.
        assertEquals(100, slider.getProgress());
        slide(slider, 0);
        Bitmap vignette = background(editor);
        assertEquals(117, Color.red(centre(vignette)), 1);
        assertTrue(Color.red(vignette.getPixel(2, 2)) < 20);

        click(editor, R.id.ll_sharpness);
        assertEquals(50, slider.getProgress());

        // The new sticker becomes the selected item, so the adjustment and rotation sliders below
        // act on it instead of the background.
        ImageView sticker = addSticker(editor);
        int stickerCentre = centre(bitmapOf(sticker));
        click(editor, R.id.iv_rotatetool);
        // Brightness 0.5 on the sticker raises its centre's green.
        slide(slider, 75);
        assertTrue(Color.green(centre(bitmapOf(sticker))) > Color.green(stickerCentre));
        click(editor, R.id.ll_rotate_z);
        // The rotation sliders give 3.6 degrees per step: 25 gives 90 about Z, 50 gives 180 about
        // X and 10 gives 36 about Y. The selector frame turns about Z with the sticker.
        slide(slider, 25);
        assertEquals(90f, sticker.getRotation(), 0.01);
        assertEquals(90f, editor.findViewById(R.id.fl_selector).getRotation(), 0.01);
        click(editor, R.id.ll_rotate_x);
        slide(slider, 50);
        assertEquals(180f, sticker.getRotationX(), 0.01);
        click(editor, R.id.ll_rotate_y);
        slide(slider, 10);
        assertEquals(36f, sticker.getRotationY(), 0.01);
    }

    @Test
    public void aStickerFromAPackIsAddedAndSelectedLockedOnesAreRefusedAndBackShowsThePacks() {
        EditActivity editor = editor("Texture/Color", GREY);
        click(editor, R.id.iv_logotool);
        RecyclerView logos = list(editor, R.id.recycler_logo);
        assertEquals(2, logos.getAdapter().getItemCount());
        tapRow(logos, 0);
        // Tapping a pack swaps the list for its 12 stickers. The first 10 are free:
        // LogoListAdapter shows a lock from the free count on, so row 9 has none and row 10 has
        // one.
        assertEquals(12, logos.getAdapter().getItemCount());
        assertEquals(View.GONE, lock(logos, 9));
        assertEquals(View.VISIBLE, lock(logos, 10));

        CustomFrame canvas = editor.findViewById(R.id.cf_draw);
        int children = canvas.getChildCount();
        // A tap on the locked row 11 must add nothing, even after half a second.
        tapRow(logos, 11);
        idle(500);
        assertEquals(children, canvas.getChildCount());

        // Back while a pack is open returns to the two packs instead of closing the editor.
        editor.onBackPressed();
        assertEquals(2, logos.getAdapter().getItemCount());
        assertFalse(editor.isFinishing());

        // Pack 1, sticker 2, a free one: it becomes the canvas's last child and, as the only
        // sticker, index 0 of imageViews.
        tapRow(logos, 1);
        tapRow(logos, 2);
        idleUntil(() -> canvas.getChildCount() == children + 1);
        ImageView sticker = (ImageView) canvas.getChildAt(children);
        assertEquals(sticker, editor.imageViews.get(0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_selector).getVisibility());
        // The sticker's bitmap is at most half the canvas, 1233 / 2 = 616 px in integer division.
        assertTrue(bitmapOf(sticker).getWidth() <= 1233 / 2);
    }

    /**
     * Scrolling first gives the row a bound holder; rows not laid out have no holder to read.
     */
    static int lock(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_lock).getVisibility();
    }

    @Test
    public void theStickersHandlesMoveTurnScaleTintFadeAndDeleteIt() {
        EditActivity editor = editor("Texture/Color", GREY);
        ImageView sticker = addSticker(editor);
        idle(50);
        float x = sticker.getX(), y = sticker.getY();
        // Grabbed 10 px inside and moved to 110, 60, the sticker shifts by the difference, 100 by
        // 50, whatever point was grabbed.
        drag(editor, sticker, x + 10, y + 10, x + 110, y + 60);
        assertEquals(x + 100, sticker.getX(), 1);
        assertEquals(y + 50, sticker.getY(), 1);

        float cx = sticker.getX() + sticker.getWidth() / 2f, cy = sticker.getY() + sticker.getHeight() / 2f;
        // The rotate handle goes from 100 px right of the centre (0°) to 100 px below it (90° with
        // y pointing down), so the sticker turns 90°.
        drag(editor, editor.findViewById(R.id.tv_selectorR), cx + 100, cy, cx, cy + 100);
        assertEquals(90f, sticker.getRotation(), 1);

        int width = sticker.getWidth();
        // The scale handle moves from 100 to 150 px from the centre, and the sticker's layout
        // width grows by that 50 px.
        drag(editor, editor.findViewById(R.id.tv_selectorS), cx + 100, cy, cx + 150, cy);
        assertEquals(width + 50, sticker.getLayoutParams().width, 1);

        // with the sticker selected the colours tint it, and its transparent corner stays clear
        tapRow(list(editor, R.id.recycler_view_color), RED - 1);
        Bitmap tinted = bitmapOf(sticker);
        assertEquals(Color.parseColor("#FFFF5252"), centre(tinted));
        assertEquals(0, Color.alpha(tinted.getPixel(0, 0)));
        // The tint goes only to the selected sticker; the background stays grey.
        assertEquals(Color.parseColor("#FF757575"), centre(background(editor)));

        slide(slider(editor), 50);
        // Here the slider is the sticker's opacity in percent: 50 gives 255 x 50 / 100 = 127.
        assertEquals(127, Color.alpha(centre(bitmapOf(sticker))), 1);
        // the opacity panel opens on that same opacity
        click(editor, R.id.ll_opacitytext);
        assertEquals(127, ((SeekBar) editor.findViewById(R.id.seekBar1)).getProgress(), 1);
        assertEquals(127, Color.alpha(centre(bitmapOf(sticker))), 1);

        CustomFrame canvas = editor.findViewById(R.id.cf_draw);
        int children = canvas.getChildCount();
        // The X handle removes the selected sticker from both the canvas and imageViews.
        click(editor, R.id.tv_selectorX);
        assertEquals(children - 1, canvas.getChildCount());
        assertTrue(editor.imageViews.isEmpty());
    }

    /** Adds text the way a user does: Add text, type, Done. */
    static TextView addText(EditActivity editor, String words) {
        // tv_left sets the text's alignment, which is later read back as Gravity.LEFT.
        click(editor, R.id.iv_texttool);
        click(editor, R.id.ll_addtext);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_edittext).getVisibility());
        ((EditText) editor.findViewById(R.id.et_edittext)).setText(words);
        idle(10);
        click(editor, R.id.tv_left);
        click(editor, R.id.tv_done);
        // The newest text is the last entry of textViews.
        return editor.textViews.get(editor.textViews.size() - 1);
    }

    @Test
    public void textIsAddedAndTakesFontColourAndOpacityWhichCloseRestores() {
        EditActivity editor = editor("Texture/Color", GREY);
        TextView text = addText(editor, "Hello");
        assertEquals("Hello", text.getText().toString());
        assertEquals(editor.findViewById(R.id.cf_draw), text.getParent());
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_edittext).getVisibility());

        android.graphics.Typeface plain = text.getTypeface();
        // A chosen font shows at once; closing the panel puts back the typeface held when it
        // opened.
        click(editor, R.id.ll_fonttext);
        tapRow(list(editor, R.id.recycler_view), 0);
        assertNotEquals(plain, text.getTypeface());
        click(editor, R.id.tv_fontclose);
        assertEquals(plain, text.getTypeface());

        int white = text.getCurrentTextColor();
        // In the colour panel, close goes back to the colour held before and done keeps the
        // choice.
        click(editor, R.id.ll_colortext);
        RecyclerView colours = list(editor, R.id.recycler_view_color);
        tapRow(colours, RED - 1);
        assertEquals(Color.parseColor("#FFFF5252"), text.getCurrentTextColor());
        click(editor, R.id.tv_colorclose);
        assertEquals(white, text.getCurrentTextColor());
        click(editor, R.id.ll_colortext);
        tapRow(colours, RED - 1);
        click(editor, R.id.tv_colordone);
        assertEquals(Color.parseColor("#FFFF5252"), text.getCurrentTextColor());

        click(editor, R.id.ll_opacitytext);
        SeekBar opacity = editor.findViewById(R.id.seekBar1);
        // Text opacity runs 0 to 255 and starts full; 100 becomes the colour's alpha while red,
        // green and blue stay those of #FFFF5252, and close brings back full alpha.
        assertEquals(255, opacity.getProgress());
        opacity.setProgress(100);
        assertEquals(Color.argb(100, 255, 0x52, 0x52), text.getCurrentTextColor());
        click(editor, R.id.tv_opacityclose);
        assertEquals(Color.parseColor("#FFFF5252"), text.getCurrentTextColor());
        click(editor, R.id.ll_opacitytext);
        opacity.setProgress(100);
        click(editor, R.id.tv_opacitydone);
        assertEquals(100, Color.alpha(text.getCurrentTextColor()));
    }

    @Test
    public void textIsDraggedTurnedScaledEditedAgainByDoubleTapAndDeleted() {
        EditActivity editor = editor("Texture/Color", GREY);
        TextView text = addText(editor, "Title");
        idle(50);
        float x = text.getX(), y = text.getY();
        // Dragged from 5, 5 inside the text to 65, 45, it moves by 60 by 40.
        drag(editor, text, x + 5, y + 5, x + 65, y + 45);
        assertEquals(x + 60, text.getX(), 1);
        assertEquals(y + 40, text.getY(), 1);

        float cx = text.getX() + text.getWidth() / 2f, cy = text.getY() + text.getHeight() / 2f;
        // The handle goes from left of the centre (180°) to above it (270°), and the text turns by
        // the difference, 90°.
        drag(editor, editor.findViewById(R.id.tv_selectorR), cx - 100, cy, cx, cy - 100);
        assertEquals(90f, text.getRotation(), 1);
        float size = text.getTextSize();
        // Moving the scale handle from 100 to 200 px from the centre adds 20 to the text size.
        drag(editor, editor.findViewById(R.id.tv_selectorS), cx + 100, cy, cx + 200, cy);
        assertEquals(size + 20, text.getTextSize(), 1);

        // Two taps at the centre 150 ms apart make a double tap, which takes the text off the
        // canvas and opens the second edit panel holding its words.
        long t = android.os.SystemClock.uptimeMillis();
        touchCanvas(editor, text, t, MotionEvent.ACTION_DOWN, cx, cy);
        touchCanvas(editor, text, t + 50, MotionEvent.ACTION_UP, cx, cy);
        touchCanvas(editor, text, t + 150, MotionEvent.ACTION_DOWN, cx, cy);
        touchCanvas(editor, text, t + 200, MotionEvent.ACTION_UP, cx, cy);
        idle(10);
        assertNull(text.getParent());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_edittext2).getVisibility());
        assertEquals("Title", ((EditText) editor.findViewById(R.id.et_edittext2)).getText().toString());
        // Done puts a new text back with the same words and the 90° turn it had.
        click(editor, R.id.tv_done);
        TextView again = editor.textViews.get(0);
        assertEquals("Title", again.getText().toString());
        assertEquals(90f, again.getRotation(), 1);

        CustomFrame canvas = editor.findViewById(R.id.cf_draw);
        int children = canvas.getChildCount();
        // The X handle removes the selected text from both the canvas and textViews.
        click(editor, R.id.tv_selectorX);
        assertEquals(children - 1, canvas.getChildCount());
        assertTrue(editor.textViews.isEmpty());
    }

    @Test
    public void withNothingSelectedAColourBecomesTheFlatBackground() {
        // Nothing is selected in a fresh editor, so colour row 20 replaces the texture with a flat
        // 1233 square of that colour, the same in corner and centre.
        EditActivity editor = editor("Texture/Wood", 1);
        click(editor, R.id.iv_colortool);
        tapRow(list(editor, R.id.recycler_view_color), 20);
        Bitmap background = background(editor);
        assertEquals(1233, background.getWidth());
        assertEquals(Color.parseColor("#FFD500F9"), background.getPixel(3, 3));
        assertEquals(Color.parseColor("#FFD500F9"), centre(background));
    }

    @Test
    public void theWatermarkAlternatesItsLabelAndTheStillOneIsCapturedOnNext() {
        EditActivity editor = editor("Texture/Color", GREY);
        TextView label = editor.findViewById(R.id.tv_watermark);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Made with Album Art", label.getText().toString());
        // With frames paused, idle is what moves the animation on: after 5.9 s the label shows the
        // removal hint, and after 6.6 s more it shows the credit again.
        idle(5900);
        assertEquals("Tap to remove watermark", label.getText().toString());
        idle(6600);
        assertEquals("Made with Album Art", label.getText().toString());
        assertEquals("Made with Album Art", label.getText().toString());

        // Next shows the still watermark label tv_watermark2 and captures the canvas into
        // LogoApplication.
        click(editor, R.id.ib_next);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_watermark2).getVisibility());
        Bitmap art = ((LogoApplication) editor.getApplication()).getBitmap();
        int marked = 0;
        // Every second pixel of the bottom right area, x 700 to 1400 and y 1200 to 1400 of the
        // 1400 px capture, is compared with the grey; over 100 that differ mean the watermark is
        // in the art, while (100, 100) stays grey.
        for (int py = 1200; py < 1400; py += 2) {
            for (int px = 700; px < 1400; px += 2) {
                if (art.getPixel(px, py) != Color.parseColor("#FF757575")) {
                    marked++;
                }
            }
        }
        assertTrue(marked > 100);
        assertEquals(Color.parseColor("#FF757575"), art.getPixel(100, 100));
    }

    @Test
    public void nextCapturesTheCanvasAt1400AndOpensTheShareScreenAndBackCloses() {
        EditActivity editor = editor("Texture/Color", RED);
        addText(editor, "Cover");
        click(editor, R.id.ib_next);
        Bitmap art = ((LogoApplication) editor.getApplication()).getBitmap();
        // The 1233 px canvas is captured at 1400 x 1400, and the pixel at (50, 50) keeps the
        // background colour.
        assertEquals(1400, art.getWidth());
        assertEquals(1400, art.getHeight());
        assertEquals(Color.parseColor("#FFFF5252"), art.getPixel(50, 50));
        // The looper runs 150 ms before the share screen's intent is read.
        idle(150);
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        click(editor, R.id.ib_back);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aClosedEditorStopsItsWatermarkAnimation() {
        // Built with no extras; setup alone starts the watermark animation.
        ActivityController<EditActivity> screen = Robolectric.buildActivity(EditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)).setup();
        EditActivity editor = screen.get();
        assertTrue(editor.watermarkAnimator.isStarted());
        editor.onBackPressed();
        // After back and the full teardown, 6 s of frames pass and neither animator is left
        // running.
        screen.pause().stop().destroy();
        idle(6000);
        assertFalse(editor.watermarkAnimator.isStarted());
        assertFalse(editor.watermarkAnimatorFast.isStarted());
    }

    @Test
    public void theAngleAndCentreCropHelpers() {
        EditActivity editor = start(EditActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditActivity.class));
        // angleBetween gives the direction of the first pair of coordinates seen from the second,
        // in degrees from 0 to 360: (0, 10) gives 90, (0, -10) gives 270 rather than -90, (-10, 0)
        // gives 180 and (10, 0) gives 0.
        assertEquals(90f, editor.angleBetween(0, 10, 0, 0), 0.001);
        assertEquals(270f, editor.angleBetween(0, -10, 0, 0), 0.001);
        assertEquals(180f, editor.angleBetween(-10, 0, 0, 0), 0.001);
        assertEquals(0f, editor.angleBetween(10, 0, 0, 0), 0.001);

        // A 300 x 200 blue picture with its left 50 columns red.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 50; x++) {
                wide.setPixel(x, y, Color.RED);
            }
        }
        // Scaling by the height ratio 144 / 200 = 0.72 makes it 216 x 144 with a 36 px band, and
        // cropping the centre to 144 trims (216 - 144) / 2 = 36 px from each side.
        Bitmap square = editor.resizeCenterCrop(wide, 144, 144);
        assertEquals(144, square.getWidth());
        assertEquals(144, square.getHeight());
        // the scaled 216 px width loses 36 px each side, all of the red 36 px band
        assertEquals(Color.BLUE, square.getPixel(1, 72));
        assertEquals(Color.BLUE, square.getPixel(142, 72));
    }
}
