// Stand-in for the camera scanner view, which wraps the device's camera: no preview is drawn.
// decode() is where the camera's decoder would deliver a code; like the real view, it hands on
// one result while the camera runs and the preview is live, then waits for resumeCameraPreview.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.view.View;

import com.google.zxing.Result;

public class ZXingScannerView extends View {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private ResultHandler resultHandler;
    private boolean cameraOn;
    private boolean previewing;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraOn = true;
        previewing = true;
    }

    public void stopCamera() {
        cameraOn = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = true;
    }

    /**
     * Delivers a decoded code to the handler, as the camera's decoder does; returns whether it was
     * delivered.
     */
    public boolean decode(Result result) {
        if (!cameraOn || !previewing || resultHandler == null) {
            return false;
        }
        previewing = false;
        resultHandler.handleResult(result);
        return true;
    }
}
