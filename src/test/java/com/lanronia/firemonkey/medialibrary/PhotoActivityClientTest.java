/*
 * Drives PhotoActivityClient against a Robolectric activity. Each test starts a pick or a capture,
 * reads the intent the shadow activity recorded, and feeds a result back through handleResult. It
 * then polls for the listener's response, which arrives on the main looper. Responses queue in one
 * shared list and are taken from the front, so each test must consume every response it triggers
 * before it checks the next. Camera tests also query the MediaStore entry named by EXTRA_OUTPUT,
 * to see where it lives and when it is deleted.
 */
package com.lanronia.firemonkey.medialibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// Native graphics decode as a device does: data that is no image gives no bitmap.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityClientTest {

    /**
     * The 400x200 test JPEG scales by min(0.25, 0.5) = 0.25 to fit, giving 100x50.
     */
    private static final Size MAXIMUM_SIZE = new Size(100, 100);

    /**
     * Every client's listener appends here, so responses from a replaced client still reach the
     * test.
     */
    private final List<PhotoActivityResponse> responses = new ArrayList<>();
    /**
     * setup takes the activity through create, start, resume and visible, so it can launch
     * activities for result.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Not final, because restoredRequestsMatchLaterResults swaps in a new client to mimic a
     * re-created activity.
     */
    private PhotoActivityClient client = newClient();

    @Test
    public void pickedPhotoIsDecodedAndScaled() throws Exception {

        final var started = startPicker(PickerPresentation.PHOTO_PICKER);

        // PHOTO_PICKER maps to ACTION_PICK_IMAGES in PhotoIntentResolver.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, started.intent.getAction());
        assertTrue(PhotoActivityClient.isReservedRequestCode(started.requestCode));

        // picked returns the JPEG's file uri as the intent data, which parseResult reads when the
        // result is RESULT_OK.
        client.handleResult(started.requestCode, Activity.RESULT_OK, picked(jpeg()));

        final var response = awaitResponse(PhotoActivityRequestKind.PICK);

        // 400 * 0.25 = 100 and 200 * 0.25 = 50.
        assertEquals(100, response.getBitmap().getWidth());
        assertEquals(50, response.getBitmap().getHeight());
    }

    @Test
    public void cancelledOrUndecodablePickIsReported() throws Exception {

        final var code = startPicker(PickerPresentation.DOCUMENT_PICKER).requestCode;

        // A cancelled result with no data must come back as a response holding neither bitmap nor
        // exception.
        client.handleResult(code, Activity.RESULT_CANCELED, null);

        final var cancellation = awaitResponse(PhotoActivityRequestKind.PICK);

        assertNull(cancellation.getBitmap());
        assertNull(cancellation.getException());

        // The second start's intent is not read; its result is sent under the first code, so this
        // relies on every pick getting the same request code.
        startPicker(PickerPresentation.DOCUMENT_PICKER);
        // Three bytes are no image, so BitmapFactory gives null and decode's IOException becomes
        // the response's exception.
        client.handleResult(code, Activity.RESULT_OK, picked(new byte[] { 1, 2, 3 }));

        assertNotNull(awaitResponse(PhotoActivityRequestKind.PICK).getException());
    }

    @Test
    public void takenPhotoIsDecodedThenItsEntryDeleted() throws Exception {

        final var started = startCamera(false);
        final var uri = output(started);

        assertTrue(PhotoActivityClient.isReservedRequestCode(started.requestCode));
        // The entry exists under DCIM/Camera before the camera answers, so the client created it
        // before launching the camera.
        assertTrue(relativePath(uri).startsWith("DCIM/Camera"));

        answerCamera(started);

        // Width 100 comes from the same 0.25 scale as a pick.
        assertEquals(100, awaitResponse(PhotoActivityRequestKind.TAKE).getBitmap().getWidth());

        // Not persistent, so the entry is deleted after decoding. That may finish after the
        // response, so the query is polled until no row is found.
        await(() -> relativePath(uri) == null);
    }

    @Test
    public void persistentPhotoIsScannedAndCancelledEntryDeleted() throws Exception {

        final var started = startCamera(true);
        final var scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, output(started));

        answerCamera(started);

        assertNotNull(awaitResponse(PhotoActivityRequestKind.TAKE).getBitmap());

        // filterEquals compares action and data, among other fields, so only a scan for this
        // entry's uri matches.
        await(() -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(scan::filterEquals));

        // Unlike a non-persistent entry, this one is still present after decoding.
        assertNotNull(relativePath(scan.getData()));

        final var cancelled = startCamera(true);

        // Cancelling even a persistent capture must remove its empty entry.
        client.handleResult(cancelled.requestCode, Activity.RESULT_CANCELED, null);

        assertNull(awaitResponse(PhotoActivityRequestKind.TAKE).getBitmap());

        await(() -> relativePath(output(cancelled)) == null);
    }

    @Test
    public void restoredRequestsMatchLaterResults() throws Exception {

        // Two requests are pending at once when state is saved: a pick and a take.
        final var pickCode = startPicker(PickerPresentation.PHOTO_PICKER).requestCode;
        final var started = startCamera(false);
        final var saved = new Bundle();

        client.saveState(saved);

        // The activity is re-created: its state comes back through a Parcel, to a new client.
        final var parcel = Parcel.obtain();

        // Writing and rewinding makes the new Bundle rebuild the requests through their CREATORs,
        // instead of handing back the same objects.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        client = newClient();
        client.restoreState(Bundle.CREATOR.createFromParcel(parcel));

        // The take is answered before the pick, so results must be matched by request code, not by
        // the order the requests were made in.
        answerCamera(started);
        awaitResponse(PhotoActivityRequestKind.TAKE);

        client.handleResult(pickCode, Activity.RESULT_CANCELED, null);
        awaitResponse(PhotoActivityRequestKind.PICK);
    }

    @Test
    public void savedFileIsWrittenAndPublished() throws Exception {

        final var resolver = activity.getContentResolver();
        // saveFile is protected, and the test reaches it because it sits in the same package.
        final var uri = PhotoStorage.create(activity).saveFile("saved.jpg", new byte[] { 1, 2 });

        try (final var in = resolver.openInputStream(uri)) {
            assertArrayEquals(new byte[] { 1, 2 }, in.readAllBytes());
        }

        try (final var cursor = resolver.query(
                uri, new String[] { MediaStore.MediaColumns.IS_PENDING }, null, null, null)) {

            assertTrue(cursor.moveToFirst());
            // IS_PENDING 0 means the entry is published: other apps can see it.
            assertEquals(0, cursor.getInt(0));
        }
    }

    @Test
    public void reservedRequestCodes() {

        // The two highest int values are reserved and 1 is not; the other tests assert that
        // started picks and captures use reserved codes.
        assertTrue(PhotoActivityClient.isReservedRequestCode(Integer.MAX_VALUE));
        assertTrue(PhotoActivityClient.isReservedRequestCode(Integer.MAX_VALUE - 1));
        assertFalse(PhotoActivityClient.isReservedRequestCode(1));
    }

    private PhotoActivityClient newClient() {

        final var newClient = new PhotoActivityClient(activity);

        newClient.setResponseListener(responses::add);

        return newClient;
    }

    /**
     * The picker's intent is read at once, with no polling, unlike startCamera.
     */
    private IntentForResult startPicker(final PickerPresentation presentation) {

        client.pickPhoto(new PickPhotoActivityRequestParams(MAXIMUM_SIZE, presentation));

        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private IntentForResult startCamera(final boolean persistent) throws Exception {

        client.takePhoto(new TakePhotoActivityRequestParams(MAXIMUM_SIZE, persistent));

        final var started = new IntentForResult[1];

        // takePhoto launches the camera only after its entry exists, which happens asynchronously,
        // so the started intent is polled for. The one-element array lets the lambda store it.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started[0].intent.getAction());

        return started[0];
    }

    // Plays the camera: writes a JPEG to its output entry, then returns RESULT_OK.
    private void answerCamera(final IntentForResult started) throws Exception {

        try (final var out = activity.getContentResolver().openOutputStream(output(started))) {
            out.write(jpeg());
        }

        // Data is null because a camera writing to EXTRA_OUTPUT returns no image in the result, so
        // the client must read the stored entry.
        client.handleResult(started.requestCode, Activity.RESULT_OK, null);
    }

    private PhotoActivityResponse awaitResponse(final PhotoActivityRequestKind kind)
            throws Exception {

        await(() -> !responses.isEmpty());

        // Removing the head keeps later awaits from seeing this response again.
        final var response = responses.remove(0);

        assertEquals(kind, response.getRequestKind());

        return response;
    }

    // The client posts to the main looper from its own thread.
    private static void await(final BooleanSupplier condition) throws Exception {

        // Polls up to 200 times with 10 ms sleeps, about 2 seconds. It idles the main looper each
        // round so that posted responses get delivered.
        for (var i = 0; !condition.getAsBoolean(); i++) {

            assertTrue("timed out", i < 200);

            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Uri output(final IntentForResult started) {
        // This typed getParcelableExtra overload needs API 33.
        return started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
    }

    // The entry's relative path, or null when the entry is gone.
    private String relativePath(final Uri uri) {

        try (final var cursor = activity.getContentResolver().query(
                uri, new String[] { MediaStore.MediaColumns.RELATIVE_PATH }, null, null, null)) {

            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private Intent picked(final byte[] content) throws Exception {

        final var file = File.createTempFile("picked", ".jpg", activity.getCacheDir());

        Files.write(file.toPath(), content);

        return new Intent().setData(Uri.fromFile(file));
    }

    // A 400x200 JPEG.
    private static byte[] jpeg() {

        final var out = new ByteArrayOutputStream();

        // The 2:1 shape makes the width the binding side under a square bound: 100 by 100 gives
        // 100x50.
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, out);

        return out.toByteArray();
    }
}
