/*
 * Runs a camera barcode scanner screen: each decoded code is sent as a token in a PUT request
 * together with three stored preference values, and the reply fills in the brand, model and
 * version views. onCreate builds a ZXingScannerView inside rrScan, and onStart and onResume each
 * stop it, remove it and add a new one with this activity as result handler; onPause, onStop,
 * onDestroy and back press stop the camera. A blocking loader stays up from the request start
 * until parseJson or onError ends. Most outcomes resume the preview after a 10-second delay, while
 * a reached scan limit or an unknown status leaves it paused.
 */
package com.lanvotra.android.All_Class;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.zxing.Result;
import com.lanvotra.android.Extra.AppConstants;
import com.lanvotra.android.Extra.Application;
import com.lanvotra.android.Extra.CustomLoader;
import com.lanvotra.android.Extra.Preferences;
import com.lanvotra.android.Extra.Utils;
import com.lanvotra.android.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;

/**
 * Implements ResultHandler so the current scanner view calls handleResult with each decoded
 * Result.
 */
public class ScanactivityNew  extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Replaced in onStart and onResume, so it refers to the most recently created view; resumeScan
     * reads this field when it runs, so a delayed resume acts on whichever view is current at that
     * moment.
     */
    private ZXingScannerView mScannerView;
    public CustomLoader loader;
    /**
     * Successful scans counted by this activity instance; parseJson increments it and compares it
     * with the stored limit. A recreated activity starts again from 0.
     */
    int count=0;
    Preferences pref;
    /**
     * Text of the last decoded code, set in handleResult and sent as the token field by
     * Hit_Scan_API.
     */
    public String ResultScan;
    ImageView ivBack;
    RelativeLayout rrScan,rlCounter;
    TextView tvBrandname,tvDetail,tvVersionCode,tvDisplay,tvScanCount,tvcount;
    LinearLayout llDetail;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    /** Resumes the preview and hides the last result. */
    private final Runnable resumeScan = new Runnable() {
        // Posted after 10 seconds by the failure paths and by an under-limit success; unlike the
        // inline runnables in parseJson it also hides llDetail and tvDetail.
        public void run() {
            mScannerView.resumeCameraPreview(ScanactivityNew.this);
            tvDisplay.setVisibility(View.GONE);
            llDetail.setVisibility(View.GONE);
            tvDetail.setVisibility(View.GONE);
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        Log.e("back_pressed", "backPressed");
        rrScan = findViewById(R.id.rrScan);
        rlCounter = findViewById(R.id.rlCounter);
        mScannerView.stopCamera();           // Release the view added by onStart or the last onResume
        rrScan.removeView(mScannerView);
        mScannerView = new ZXingScannerView(ScanactivityNew.this);   // Programmatically initialize the scanner view
        rrScan.addView(mScannerView);         // Add the scanner view to the scan container
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume

        // Runtime permission checks apply only from API 23; on older versions the manifest grant
        // is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Log.v("********permission", "one");
            } else {
                requestPermission();
                Log.v("********permission", "two");
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanactivity);
        llDetail = findViewById(R.id.llDetail);
        loader = new CustomLoader(ScanactivityNew.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pref  = new Preferences(ScanactivityNew.this);
        tvBrandname = findViewById(R.id.tvBrandname);
        tvDetail = findViewById(R.id.tvDetail);
        tvVersionCode = findViewById(R.id.tvVersionCode);
        tvDisplay = findViewById(R.id.tvDisplay);
        tvScanCount = findViewById(R.id.tvScanCount);
        tvcount = findViewById(R.id.tvcount);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same setup as in onResume; onStart and onResume each replace this view with a new one,
        // so one scanner view is left.
        rrScan = findViewById(R.id.rrScan);
        rlCounter = findViewById(R.id.rlCounter);
        mScannerView = new ZXingScannerView(ScanactivityNew.this);   // Programmatically initialize the scanner view
        rrScan.addView(mScannerView);         // Add the scanner view to the scan container
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on create
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Log.v("********permission", "one");
            } else {
                requestPermission();
                Log.v("********permission", "two");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        rrScan = findViewById(R.id.rrScan);
        mScannerView.stopCamera();           // Release the view added by onCreate or the last onResume
        rrScan.removeView(mScannerView);
        mScannerView = new ZXingScannerView(ScanactivityNew.this);   // Programmatically initialize the scanner view
        rrScan.addView(mScannerView);         // Add the scanner view to the scan container
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on start

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Log.v("********permission", "one");
            } else {
                requestPermission();
                Log.v("********permission", "two");
            }
        }
    }

    /**
     * True only when CAMERA is granted for the application context.
     */
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        // The user's answer comes back through onRequestPermissionsResult with REQUEST_CAMERA.
        ActivityCompat.requestPermissions(this, new String[]{CAMERA}, REQUEST_CAMERA);
    }
    @Override
    public void onPause() {
        super.onPause();
        // mScannerView is the only scanner view left; earlier ones were released when replaced.
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty grantResults array means the request was cancelled, so nothing is
                // shown.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted) {
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access camera", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access and camera", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // This returns false once the user has chosen not to be asked again,
                            // so in that case only the toast appears.
                            if (shouldShowRequestPermissionRationale(CAMERA)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{CAMERA},
                                                            REQUEST_CAMERA);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Cancel has a null listener, so it only dismisses the dialog and makes no new request.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    @Override
    public void onBackPressed() {
        mScannerView.stopCamera();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScannerView.stopCamera();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Log.e("Result",result.getText());
        ResultScan = result.getText();
        if (Utils.isNetworkConnectedMainThred(ScanactivityNew.this)) {
            // The non-cancelable loader blocks input until the request ends; both parseJson and
            // onError cancel it.
            loader.show();
            loader.setCancelable(false);
            loader.setCanceledOnTouchOutside(false);
            Hit_Scan_API();
        } else {
            Toast.makeText(ScanactivityNew.this, "No Internet Connection.", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(resumeScan, 10000L);
        }
    }

    /**
     * Builds the endpoint from Application.Host and the item string resource. It sends the token
     * plus the item, company and session values by PUT at high priority, then passes a JSON reply
     * to parseJson or a failure to onError.
     */
    private void Hit_Scan_API() {
        String str_scan = getString(R.string.item);
        String url = Application.Host + str_scan;
        Log.v("Hit_Login_Api", url);
        JSONObject json_obj = new JSONObject();

        // If a put throws, the exception is only logged and the request still goes out with the
        // fields added so far.
        try {
            json_obj.put("token",ResultScan);
            json_obj.put("item_type_id",pref.get(AppConstants.item_id));
            json_obj.put("company_id",pref.get(AppConstants.company_id));
            json_obj.put("session_token",pref.get(AppConstants.session_token));
        } catch (JSONException e) {
            Log.e("exceptionLogin", e.toString());
            e.printStackTrace();
        }

        AndroidNetworking.put(url)
                .addJSONObjectBody(json_obj)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // parseJson cancels the loader itself at its end, so this path does not.
                        parseJson(response);
                        Log.e("response123", response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Dismissed before any branching, so every error path below leaves the
                        // screen usable again.
                        loader.cancel();
                        // Error code 0 means no HTTP response was received; that branch only logs
                        // and resumes the preview.
                        if (anError.getErrorCode() != 0) {
                            Log.d("onError errorCode ", "onError errorCode : " + anError.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + anError.getErrorBody());
                            try {
                                // The body must be a JSON object with an "error" field; if parsing
                                // fails, the catch shows a general message and resumes instead.
                                JSONObject object = new JSONObject(anError.getErrorBody());
                                Toast.makeText(ScanactivityNew.this, object.getString("error"), Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(resumeScan, 10000L);
                            } catch (Exception e){
                                Toast.makeText(ScanactivityNew.this, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(resumeScan, 10000L);
                            }
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + anError.getErrorDetail());
                            new Handler().postDelayed(resumeScan, 10000L);
                        }
                    }
                });

    }
    /**
     * Acts on the status field. "success" fills the detail views and may resume. "error" shows the
     * message and resumes after 10 seconds. Any other status schedules nothing and leaves the
     * preview paused. The loader is cancelled at the end on every path, including after the catch.
     */
    private void parseJson(JSONObject response) {

        Log.v("responseScan", response.toString());

        try {
            // Any missing field or wrong type jumps to the catch, which resumes the preview.
            String status = response.getString("status");

            if (status.equals("success")){
                // Incremented before the data fields are read, so a success reply with a missing
                // field still counts toward the limit even though the catch then handles it.
                count++;
                JSONObject dataObj = response.getJSONObject("data");
                String jsonBrand = dataObj.getString("brand");
                String jsonModel = dataObj.getString("model");
                String jsonVersion = dataObj.getString("version");
                // Required field: a missing value fails the whole response
                dataObj.getString("activation_time");
                llDetail.setVisibility(View.VISIBLE);
                tvDetail.setVisibility(View.VISIBLE);
                tvBrandname.setText(jsonBrand);
                tvDetail.setText(jsonModel);
                tvVersionCode.setText(jsonVersion);
                // An empty stored count turns off the limit: the counter stays hidden and the
                // preview resumes after 10 seconds. A null from pref.get makes equals throw, and
                // the catch then resumes the preview.
                if (!pref.get(AppConstants.scan_count).equals("")){
                    rlCounter.setVisibility(View.VISIBLE);
                    // For example, after the second success this shows "2 /" next to the stored
                    // limit shown in tvcount.
                    tvScanCount.setText(String.valueOf(count)+" "+"/");
                    tvcount.setText(pref.get(AppConstants.scan_count));
                    // Throws NumberFormatException if the stored count is not an integer, which
                    // the catch below handles.
                    int limit = Integer.parseInt(tvcount.getText().toString());
                    // With a limit of 3, scans 1 and 2 resume the preview; after the 3rd, count
                    // equals limit and the camera stays paused.
                    if (limit>count){
                        new Handler().postDelayed(resumeScan, 10000L);
                        Log.e("value","refresh");
                    }else {
                        Log.e("value","block");
                    }

                }
                else {
                    // Unlike resumeScan, this keeps the detail views visible while scanning
                    // resumes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mScannerView.resumeCameraPreview(ScanactivityNew.this);
                            tvDisplay.setVisibility(View.GONE);
                        }
                    }, 10000L);
                }
            }else if (status.equals("error")){
                // getString throws if message is missing, which sends control to the catch.
                tvDisplay.setVisibility(View.VISIBLE);
                tvDisplay.setText(response.getString("message"));
                // Either outcome of this check hides tvDisplay and resumes after 10 seconds, and
                // llDetail stays as it was.
                if (response.getString("message").equals("Token is active")){
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mScannerView.resumeCameraPreview(ScanactivityNew.this);
                            tvDisplay.setVisibility(View.GONE);
                        }
                    }, 10000L);
                }else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mScannerView.resumeCameraPreview(ScanactivityNew.this);
                            tvDisplay.setVisibility(View.GONE);
                        }
                    }, 10000L);
                }
            }
        } catch (Exception e) {
            // Views set before the exception stay as they are until resumeScan hides them.
            Log.e("ExceptionLogin", e.toString());
            new Handler().postDelayed(resumeScan, 10000L);
        }
        // Reached after both the try and the catch, so the loader is closed for every parsed
        // reply.
        loader.cancel();
    }

}
