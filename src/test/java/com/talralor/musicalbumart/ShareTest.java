/*
 * Tests the share screen reached from the editor. share() grants storage, opens the editor on
 * colour swatch 12 through EditorTest, clicks Next and takes the started ShareActivity. saved()
 * lists the AlbumArt folder on external storage. dialogAfter waits for a showing AlertDialog other
 * than the one passed. The tests cover the saved PNG and its MediaStore insert, the feedback, rate
 * and email paths, a send chooser from each share button, a save with no picture, and ad requests
 * counted through the "Ads" log tag with AppSettings.adsDisabled toggled.
 */
package com.talralor.musicalbumart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.talralor.musicalbumart.config.AppSettings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The share screen saves the picture the editor made, asks for feedback or opens a share
 * chooser; the crop and share screens request their ads from the stand-in.
 */
public class ShareTest extends AppTest {

    /** The share screen as the editor's Next opens it, with a red cover. */
    static ShareActivity share() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Swatch 12 of the colour folder is #FFFF5252, the colour checked in the saved PNG.
        EditActivity editor = EditorTest.editor("Texture/Color", 12);
        EditorTest.click(editor, R.id.ib_next);
        // Gives the work started by Next time to finish before the share screen is taken.
        idle(150);
        return next(editor, ShareActivity.class);
    }

    static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "AlbumArt").listFiles();
        // listFiles returns null when the folder does not exist yet, which becomes an empty array
        // here.
        return files == null ? new File[0] : files;
    }

    static AlertDialog dialogAfter(Dialog previous) {
        // Requiring a different dialog than previous keeps the one already open from satisfying
        // the wait; null accepts the first AlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theGalleryButtonSavesAPngRegistersItAndAsksForFeedback() {
        ShareActivity share = share();
        share.findViewById(R.id.ll_gallery).performClick();
        AlertDialog feedback = dialogAfter(null);
        assertEquals(1, saved().length);
        File file = saved()[0];
        assertTrue(file.getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1400, png.getWidth());
        assertEquals(Color.parseColor("#FFFF5252"), png.getPixel(50, 50));
        // The insert targets external images, with the file's absolute path in the _data column.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(share.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(file.getAbsolutePath(),
                shadowOf(share.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_data"));

        // Yes leads to the rate dialog, whose Yes opens the store page
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog rate = dialogAfter(feedback);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before the started activity is read.
        idle(10);
        // The store page is addressed by the app's package id.
        assertEquals(Uri.parse("market://details?id=com.talralor.musicalbumart"),
                shadowOf(share).getNextStartedActivity().getData());

        // No opens an email chooser, or says that there is no email app
        share.findViewById(R.id.ll_gallery).performClick();
        feedback = dialogAfter(rate);
        feedback.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());

        // With activity checking on, a start no installed activity can handle throws, so the No
        // answer takes the no-email branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.ll_gallery).performClick();
        feedback = dialogAfter(feedback);
        feedback.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        // Three saves still leave one file, so each save writes the same file.
        assertEquals(1, saved().length);
    }

    @Test
    public void withNoPictureASaveWritesNothingAndAsksNothing() {
        // Started without the editor, so the screen holds no picture.
        ShareActivity share = start(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        share.findViewById(R.id.ll_gallery).performClick();
        idle(300);
        // the file is opened before the picture is checked, so it stays empty
        assertEquals(0, saved()[0].length());
        // No MediaStore insert is made when there is no picture.
        assertTrue(shadowOf(share.getContentResolver()).getInsertStatements().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void eachShareButtonSavesThePngAndOffersItToASendChooser() {
        ShareActivity share = share();
        // Each of the three buttons is checked in turn against the same saved file.
        for (int id : new int[] {R.id.ll_whatshapp, R.id.ll_instagram, R.id.ll_facebook}) {
            share.findViewById(id).performClick();
            // The share start can come after posted work, so the test waits until one is queued.
            idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(share).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream extra is the file URI of the single saved PNG.
            assertEquals(Uri.fromFile(saved()[0]), png);
        }
        assertEquals(1, saved().length);
    }

    @Test
    public void theCropAndShareScreensRequestAdsUnlessAdsAreDisabled() throws Exception {
        start(CropActivity.class, new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("STRING_I_NEED", CropTest.photo().toString()));
        // The crop screen makes one ad request.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        ShareActivity share = start(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        // The share screen adds two more requests, one of them the interstitial.
        assertEquals(3, ShadowLog.getLogsForTag("Ads").size());
        // the interstitial reports that no ad could be had, so none is shown
        assertTrue(ShadowLog.getLogsForTag("pesan").stream().anyMatch(log -> log.msg.equals("addss failed")));

        // The flag is static, so it is reset in finally to keep ads enabled for the tests that
        // follow.
        AppSettings.adsDisabled = true;
        try {
            // A colour string works as the crop extra here, as it does in the editor.
            start(CropActivity.class, new Intent(share, CropActivity.class).putExtra("STRING_I_NEED", "#FF212121"));
            start(ShareActivity.class, new Intent(share, ShareActivity.class));
            // With ads disabled, neither screen logs a further request, so the count stays at 3.
            assertEquals(3, ShadowLog.getLogsForTag("Ads").size());
        } finally {
            AppSettings.adsDisabled = false;
        }
    }
}
