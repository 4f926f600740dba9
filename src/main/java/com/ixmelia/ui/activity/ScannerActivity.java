package com.ixmelia.ui.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Barcode scanner screen based on {@link CaptureActivity}.
 */
public class ScannerActivity extends CaptureActivity {
}
