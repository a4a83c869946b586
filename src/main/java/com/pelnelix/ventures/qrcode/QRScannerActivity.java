package com.pelnelix.ventures.qrcode;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The scanning screen QRActivity starts: zxing's camera capture, answering with the code it read.
 */
public class QRScannerActivity extends CaptureActivity {
}
