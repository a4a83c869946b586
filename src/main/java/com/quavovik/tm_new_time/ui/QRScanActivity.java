/*
 * Shows zxing's scanner view full screen and asks for the camera permission if it is missing.
 * decodeSingle posts the first code read on the default EventBus, tagged with the intent's
 * "timeStamp", and then finishes the activity. onResume and onPause start and stop the scanner's
 * camera in step with the activity.
 */
package com.quavovik.tm_new_time.ui;

import android.Manifest;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.pelnelix.ventures.base.TMActivity;
import com.quavovik.tm_new_time.QREvent;
import com.yanzhenjie.permission.AndPermission;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Scans a code with the camera (zxing's scanner view) for the page that asked at "timeStamp": the
 * first code read goes back to it as a QREvent, and the screen closes.
 */
public class QRScanActivity extends TMActivity {

    private DecoratedBarcodeView scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the caller passed no timestamp, so the event then carries 0.
        final long timeStamp = getIntent().getLongExtra("timeStamp", 0);
        scanner = new DecoratedBarcodeView(this);
        scanner.setStatusText("将二维码放入框内，即可自动扫描");
        setContentView(scanner);
        if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            // Asks for the permission without waiting for the answer; the scanner is set up below
            // either way.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
        // decodeSingle delivers one result only, so at most one event is posted per screen.
        scanner.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Every EventBus subscriber gets this event, so receivers can tell which request
                // it answers only by the timestamp.
                EventBus.getDefault().post(new QREvent(result.getText(), timeStamp));
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the activity is in the foreground.
        scanner.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanner.pause();
    }
}
