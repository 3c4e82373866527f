/*
 * Runs the photo screen as a sequence. onCreate reads the extras and subscribes to a camera check,
 * and a positive result opens the camera and sets the picture size. The preview starts only once
 * the camera is open and the surface exists, whichever happens last. The shutter takes one picture
 * at a time and writes the bytes to outputPath. It then finishes with the result, or shows a
 * message and restarts the preview if the write fails. onPause releases the camera and onResume
 * reopens it, while onDestroy disposes both subscriptions and releases any camera still held.
 */
package com.dalribex.template.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The app's camera screen for document photos: a preview with an optional frame to line the
 * card up in, a hint, and a shutter. The picture is written as JPEG to the file named in the
 * "file" extra and the screen returns RESULT_OK with that "file" extra. "maxPicturePixels" caps
 * the picture size (width x height); "hideBounds" hides the frame.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private SurfaceView previewView;
    private View boundsView;
    private TextView hintText;
    private View shutterButton;
    private View cancelButton;
    private Camera camera;
    /**
     * Kept per screen because its size chooser holds a disposable that onDestroy disposes.
     */
    private CameraHelper cameraHelper = new CameraHelper();
    private Disposable cameraCheck;
    private String outputPath;
    /**
     * Set by the surface callbacks; startPreview waits for it because the surface may appear
     * before or after the camera opens.
     */
    private boolean surfaceReady;
    /**
     * Blocks a second shutter press while a picture is in progress. It is cleared when the picture
     * arrives or the camera is released.
     */
    private boolean takingPicture;
    /**
     * Records that onPause took the camera away, so onResume reopens it only then. On the first
     * resume the check in onCreate opens it instead.
     */
    private boolean cameraReleased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDirect(R.layout.activity_camera, false);
        previewView = (SurfaceView) findViewById(R.id.camera_preview);
        boundsView = findViewById(R.id.camera_bounds);
        hintText = (TextView) findViewById(R.id.camera_hint);
        shutterButton = findViewById(R.id.camera_shutter);
        cancelButton = findViewById(R.id.camera_cancel);
        previewView.getHolder().addCallback(this);
        previewView.setOnClickListener(this);
        shutterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Intent intent = getIntent();
        outputPath = intent.getStringExtra("file");
        String hint = intent.getStringExtra("hint");
        hintText.setText(hint);
        // An empty or missing hint hides the view instead of leaving a blank line.
        hintText.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        boundsView.setVisibility(intent.getBooleanExtra("hideBounds", false) ? View.GONE : View.VISIBLE);

        // The camera is first opened only from this subscription. If the check answers false, a
        // toast is shown and the screen closes.
        cameraCheck = Observable.create(CameraActivityConsumer.getInstance()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean available) throws Exception {
                if (available) {
                    openCamera();
                } else {
                    showToast("\u6ca1\u6709\u53ef\u7528\u7684\u76f8\u673a");
                    finish();
                }
            }
        });
    }

    /** Tells whether the device has a camera. */
    static void checkCamera(ObservableEmitter<Boolean> emitter) {
        // Emits one value and completes, so a subscriber gets a single answer: true when there is
        // at least one camera, false when there is none.
        emitter.onNext(Camera.getNumberOfCameras() > 0);
        emitter.onComplete();
    }

    private void openCamera() {
        camera = CameraHelper.openCamera();
        if (camera == null) {
            showToast("\u6253\u5f00\u76f8\u673a\u5931\u8d25");
            finish();
            return;
        }
        // The value is 0 when the extra is missing, which switches the cap off: chooseBestSize
        // then gets false as its first argument.
        int maxPixels = getIntent().getIntExtra("maxPicturePixels", 0);
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        cameraHelper.chooseBestSize(maxPixels > 0, sizes, cameraHelper.new SizeCallback() {
            @Override
            public void onSizeSelected(Camera.Size size) {
                // camera is checked again because onPause or onDestroy can clear the field before
                // this callback runs.
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPictureSize(size.width, size.height);
                    camera.setParameters(parameters);
                }
            }
        }, maxPixels);
        // Does nothing if the surface does not exist yet; surfaceCreated starts the preview then.
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // A failed preview is only logged, and the screen stays open without a picture.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == shutterButton) {
            takePicture();
        } else if (v == cancelButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == previewView && camera != null) {
            // Tapping the preview asks for a focus pass.
            CameraHelper.autoFocus(camera);
        }
    }

    private void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        // The shutter and raw callbacks are null; only the JPEG data is handled.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Cleared first so that a failed save leaves the shutter usable again.
                takingPicture = false;
                if (savePicture(data)) {
                    Intent result = new Intent();
                    result.putExtra("file", outputPath);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    showToast("\u4fdd\u5b58\u7167\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u62cd\u6444");
                    // The camera stops its preview after takePicture, so the preview is restarted
                    // for another try.
                    startPreview();
                }
            }
        });
    }

    private boolean savePicture(byte[] data) {
        try {
            // Replaces any existing file at the caller's path.
            FileOutputStream out = new FileOutputStream(new File(outputPath));
            try {
                out.write(data);
            } finally {
                // Closed in finally so the file handle is freed even when write fails; the
                // IOException still reaches the outer catch.
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped before the surface goes away; the camera itself stays open until
        // onPause.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraReleased) {
            cameraReleased = false;
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Released on every pause so other apps can use the camera; cameraReleased records
            // this so onResume reopens it.
            camera.release();
            camera = null;
            cameraReleased = true;
            // A picture in progress is lost with the camera, so the flag is reset; otherwise the
            // shutter would stay blocked.
            takingPicture = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraCheck != null) {
            // Disposing keeps the check from opening a camera after the screen is gone.
            cameraCheck.dispose();
        }
        if (cameraHelper.disposable != null) {
            cameraHelper.disposable.dispose();
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
