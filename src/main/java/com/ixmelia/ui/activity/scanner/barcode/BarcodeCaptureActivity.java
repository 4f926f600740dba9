package com.ixmelia.ui.activity.scanner.barcode;

import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Barcode scanner screen based on {@link CaptureActivity}. It scans one barcode and returns its
 * text with result code {@link #RESULT_BARCODE} in the extra {@link #EXTRA_BARCODE}; the
 * callers start it for request code 200. The camera permission is asked for by CaptureActivity.
 */
public class BarcodeCaptureActivity extends CaptureActivity {

    public static final int RESULT_BARCODE = 300;
    public static final String EXTRA_BARCODE = "barcode";

    /**
     * The scanner view hands the first decoded barcode to this screen instead of CaptureActivity's
     * own result (RESULT_OK with "SCAN_RESULT").
     */
    @Override protected DecoratedBarcodeView initializeContent() {
        DecoratedBarcodeView barcodeView = new DecoratedBarcodeView(this) {
            @Override public void decodeSingle(BarcodeCallback callback) {
                super.decodeSingle(new BarcodeCallback() {
                    @Override public void barcodeResult(BarcodeResult result) {
                        setResult(RESULT_BARCODE, new Intent().putExtra(EXTRA_BARCODE, result.getText()));
                        finish();
                    }
                });
            }
        };
        setContentView(barcodeView);
        return barcodeView;
    }
}
