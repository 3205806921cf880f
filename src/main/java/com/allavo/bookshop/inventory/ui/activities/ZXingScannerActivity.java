/*
 * Activity that builds its scanner view in code, asks it for one decode, and runs the camera only
 * while camera permission is granted. onResume and the permission answer are the two places that
 * start the camera, and onPause always stops it. The first decoded text ends the activity with a
 * result intent.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Full-screen barcode scanner. The first code read is returned under the "Code" extra with
 * RESULT_OK; back returns RESULT_CANCELED.
 */
public class ZXingScannerActivity extends AppCompatActivity implements BarcodeCallback {

    /**
     * Matched in onRequestPermissionsResult so that only the answer to this request resumes the
     * camera.
     */
    private static final int CAMERA_REQUEST = 14;

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        // decodeSingle stops decoding after the first barcode, so barcodeResult runs once and the
        // activity finishes then.
        barcodeView.decodeSingle(this);
        // On first launch onResume finds no permission and leaves the camera off until the answer
        // arrives.
        if (!hasCameraPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission())
            barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If permission is denied the view stays paused with no preview; back still returns
        // RESULT_CANCELED.
        if (requestCode == CAMERA_REQUEST && hasCameraPermission())
            barcodeView.resume();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Intent data = new Intent();
        // The decoded text is returned as a String; the caller reads it from the result intent
        // under "Code".
        data.putExtra("Code", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }
}
