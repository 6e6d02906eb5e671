/*
 * Drives photo picking and photo capture for an Activity. pickPhoto and takePhoto each push a
 * request record onto a shared deque and start an activity with one of two reserved request codes.
 * handleResult, called from the Activity's result callback, pops the newest record and dispatches
 * on the code. Decoding the returned image runs on a single background thread, and each outcome
 * (bitmap, failure or cancellation) reaches the listener on the main thread through postResponse.
 * saveState and restoreState carry pending records across Activity recreation, so they must be
 * wired to the matching Activity callbacks.
 */
package com.lanronia.firemonkey.medialibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.lanronia.firemonkey.decode.BitmapDecodeRequest;
import com.lanronia.firemonkey.decode.BitmapDecodeRequestParams;
import com.lanronia.firemonkey.decode.BitmapDecoder;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PhotoActivityClient {

    /**
     * The two highest int values serve as request codes. Callers should check
     * isReservedRequestCode before using their own codes, because handleResult consumes a queued
     * request whenever either of these arrives.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = Integer.MAX_VALUE;
    private static final int REQUEST_CODE_TAKE_PHOTO = Integer.MAX_VALUE - 1;

    /**
     * Bundle key under which the pending requests are stored as a Parcelable array.
     */
    private static final String KEY_PHOTO_REQUESTS = "com.lanronia.firemonkey.medialibrary.photo_requests";

    private final Activity activity;
    private final PhotoIntentResolver intentResolver;
    private final Executor mainExecutor;
    private final ExecutorService backgroundExecutor;

    private final PhotoStorage photoStorage;

    /**
     * A queue of requests submitted through the API.
     * The results are obtained asynchronously, so pending requests are stored in this queue,
     * in order to be matched to the results when they become available.
     */
    private final Deque<PhotoActivityRequest> photoRequests;

    /**
     * Volatile because postResponse reads it from the background thread while it may be set from
     * another thread. A null listener means responses are dropped.
     */
    private volatile PhotoActivityResponseListener responseListener;

    public PhotoActivityClient(final Activity activity) {
        Objects.requireNonNull(activity, "activity");

        this.activity = activity;

        photoStorage = PhotoStorage.create(activity);

        mainExecutor = ContextCompat.getMainExecutor(activity);

        // Zero core threads and at most one thread, so tasks run one at a time in submission order
        // and the thread ends after 30 seconds idle. With an unbounded queue the pool never grows
        // beyond one thread.
        backgroundExecutor = new ThreadPoolExecutor(
                0,
                1,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());

        photoRequests = new ArrayDeque<>();
        intentResolver = new PhotoIntentResolver();
    }

    /**
     * Turns the picker result into a URI. A null URI is reported as a cancellation immediately on
     * the calling thread; otherwise decoding is queued on the background thread.
     */
    private void handlePickPhotoResult(
            final PickPhotoActivityRequest request,
            final int resultCode,
            final Intent data) {

        final var uri =
                intentResolver.parseResult(resultCode, data, request.getPickerPresentation());

        if (uri != null) {

            backgroundExecutor.execute(() -> {

                final var decodeRequestParams =
                        BitmapDecodeRequestParams.newBuilder(activity)
                                .setMaximumSize(request.getMaximumSize())
                                .build();

                final var decodeRequest =
                        BitmapDecodeRequest.create(uri, decodeRequestParams);

                try {

                    // Decoding is bounded by the maximum size stored in the request. An
                    // IOException becomes a failure response instead of escaping the executor
                    // thread.
                    final var bitmap = BitmapDecoder.decode(decodeRequest);

                    postResponse(
                            PhotoActivityResponse.forSuccess(PhotoActivityRequestKind.PICK, bitmap));

                } catch (final IOException e) {

                    postResponse(
                            PhotoActivityResponse.forFailure(PhotoActivityRequestKind.PICK, e));
                }
            });

        } else {

            postResponse(PhotoActivityResponse.forCancellation(PhotoActivityRequestKind.PICK));
        }
    }

    /**
     * Unlike picking, the output URI was fixed when the capture started, so it comes from the
     * request and the result Intent is not needed.
     */
    private void handleTakePhotoResult(
            final TakePhotoActivityRequest request,
            final int resultCode) {

        backgroundExecutor.execute(() -> {

            final var uri = request.getUri();
            final var isResultOk = resultCode == Activity.RESULT_OK;

            if (isResultOk) {

                final var bitmapRequest =
                        BitmapDecodeRequest.create(
                                uri,
                                BitmapDecodeRequestParams.newBuilder(activity)
                                        .setMaximumSize(request.getMaximumSize())
                                        .build());

                try {

                    final var bitmap = BitmapDecoder.decode(bitmapRequest);

                    postResponse(
                            PhotoActivityResponse.forSuccess(PhotoActivityRequestKind.TAKE, bitmap));

                } catch (final IOException e) {

                    postResponse(
                            PhotoActivityResponse.forFailure(PhotoActivityRequestKind.TAKE, e));

                } finally {

                    // This runs after the response is posted. A persistent photo is scanned;
                    // otherwise the file was only needed for decoding and is removed.
                    if (request.isPersistent()) {
                        photoStorage.scanFile(uri);
                    } else {
                        photoStorage.deleteFile(uri);
                    }
                }

            } else {

                // Report cancellation, even if the resultCode is unknown:
                postResponse(
                        PhotoActivityResponse.forCancellation(PhotoActivityRequestKind.TAKE));

                // On cancellation the pre-created entry is removed, whatever the request's
                // persistence flag says.
                photoStorage.deleteFile(uri);
            }
        });
    }

    /**
     * A thread without a Looper gets null from myLooper and so counts as not the main thread.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Checks if the specified request code cannot be used, because it is already in use by
     * {@code PhotoActivityClient}.
     *
     * @param requestCode The request code to be validated.
     *
     * @return {@code true} if the request code can no longer be used; otherwise, {@code false}.
     */
    public static boolean isReservedRequestCode(final int requestCode) {

        return requestCode == REQUEST_CODE_PICK_PHOTO || requestCode == REQUEST_CODE_TAKE_PHOTO;
    }

    private void postResponse(final PhotoActivityResponse response) {

        // Read once into a local so that the null check and the call use the same listener even if
        // it is replaced concurrently.
        final var listener = this.responseListener;

        if (listener != null) {

            // Responses raised on the main thread, such as a picker cancellation, are delivered
            // synchronously. Background results are posted to the main executor.
            if (isMainThread()) {

                listener.onResponse(response);

            } else {

                mainExecutor.execute(() -> listener.onResponse(response));
            }
        }
    }

    /**
     * See: {@link Activity#onActivityResult(int, int, Intent)}.
     */
    public void handleResult(final int requestCode, final int resultCode, final Intent data) {

        // Only reserved codes consume a queued request. pollFirst takes the most recently added
        // one, because both start methods add with offerFirst. If the deque is empty, the result
        // is ignored.
        final var request = isReservedRequestCode(requestCode) ? photoRequests.pollFirst() : null;

        if (request != null) {

            switch (requestCode) {

                case REQUEST_CODE_PICK_PHOTO:
                    // The cast relies on the newest queued request having been created by the
                    // start method that matches this code.
                    handlePickPhotoResult((PickPhotoActivityRequest) request, resultCode, data);
                    break;

                case REQUEST_CODE_TAKE_PHOTO:
                    handleTakePhotoResult((TakePhotoActivityRequest) request, resultCode);
                    break;
            }
        }
    }

    /**
     * Presents a Photo Picker using the specified options.
     * <p>
     * If the request is successful, the photo is returned through {@link #setResponseListener}.
     *
     * @param requestParams The parameters of the request.
     */
    public void pickPhoto(final PickPhotoActivityRequestParams requestParams) {

        Objects.requireNonNull(requestParams, "requestParams");

        final var pickerPresentation = requestParams.getPickerPresentation();
        final var pickerIntent = intentResolver.createIntent(activity, pickerPresentation);

        final var pickPhotoRequest =
                new PickPhotoActivityRequest(requestParams.getMaximumSize(), pickerPresentation);

        // Queued before the activity starts, so the request is in place when the result arrives.
        photoRequests.offerFirst(pickPhotoRequest);

        activity.startActivityForResult(pickerIntent, REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * See {@link Activity#onRestoreInstanceState}.
     */
    public void restoreState(final Bundle in) {

        Objects.requireNonNull(in, "in");

        final var requests = in.getParcelableArray(KEY_PHOTO_REQUESTS);

        if (requests != null) {

            for (final var r : requests) {

                // Appended in saved array order, which runs from the head of the deque, so the
                // newest request stays at the head.
                photoRequests.offerLast((PhotoActivityRequest) r);
            }
        }
    }

    /**
     * See {@link Activity#onSaveInstanceState}.
     */
    public void saveState(final Bundle out) {

        Objects.requireNonNull(out, "out");

        // Nothing is written for an empty deque. restoreState then sees a null array and adds
        // nothing.
        if (!photoRequests.isEmpty()) {
            out.putParcelableArray(
                    KEY_PHOTO_REQUESTS,
                    photoRequests.toArray(new Parcelable[0]));
        }
    }

    /**
     * Sets the {@link PhotoActivityResponseListener} to report the results to.
     *
     * @param responseListener The response listener.
     */
    public void setResponseListener(final PhotoActivityResponseListener responseListener) {

        this.responseListener = responseListener;
    }

    public void takePhoto(final TakePhotoActivityRequestParams requestParams) {

        Objects.requireNonNull(requestParams, "requestParams");

        // Creating the storage entry is I/O, so it runs on the background thread. The intent and
        // the request are then built on the main thread, where the request is queued and the
        // camera activity started.
        backgroundExecutor.execute(() -> {

            try {

                final var fileUri = photoStorage.createFile();

                mainExecutor.execute(() -> {

                    // The camera app gets a shareable form of the URI to write into. The request
                    // keeps the original URI for decoding and cleanup.
                    final var captureIntent =
                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, photoStorage.createShareableUri(fileUri));

                    final var takePhotoRequest = new TakePhotoActivityRequest(
                            requestParams.getMaximumSize(),
                            fileUri,
                            requestParams.isPersistent());

                    photoRequests.offerFirst(takePhotoRequest);

                    activity.startActivityForResult(captureIntent, REQUEST_CODE_TAKE_PHOTO);
                });

            } catch (final IOException e) {

                // If the entry cannot be created, no activity is started and the failure is
                // reported directly.
                postResponse(PhotoActivityResponse.forFailure(PhotoActivityRequestKind.TAKE, e));
            }
        });
    }
}
