/*
 * Shows a login form, checks the entered email and password on the device, then posts them as JSON
 * to the server's login endpoint. A click on rlLogin runs onClick's checks, shows the blocking
 * loader and calls Hit_Login_API. The networking callback either hands the reply to parseJson or
 * logs the failure in onError, and both paths close the loader. On a "success" status, parseJson
 * saves company_id and session_token through Preferences and opens ProductDetail.
 */
package com.lanvotra.android.All_Class;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lanvotra.android.Extra.AppConstants;
import com.lanvotra.android.Extra.Application;
import com.lanvotra.android.Extra.CustomLoader;
import com.lanvotra.android.Extra.Preferences;
import com.lanvotra.android.Extra.Utils;
import com.lanvotra.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener {

    TextView tvLogin, tvForgetPwd;
    EditText etEmail, etPassword;
    RelativeLayout rlLogin;
    Preferences pref;
    /**
     * The three font faces are loaded once in id() and applied to the two inputs and the two text
     * labels.
     */
    private Typeface typefaceSemiBold;
    private Typeface typefaceRegular;
    private Typeface typefaceLight;
    /**
     * Made in onCreate; the response callbacks cancel this screen's own loader.
     */
    public CustomLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // id() must come after setContentView, because findViewById only finds views in the
        // inflated layout. setListener must follow id(), or rlLogin is still null when the
        // listener is attached.
        id();
        setListener();
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        pref=new Preferences(this);
        // Resets the stored count to 0 every time this screen is created, before any login
        // attempt.
        pref.set(AppConstants.count,0);
        pref.commit();
    }


    public void id() {
        rlLogin=findViewById(R.id.rlLogin);
        etEmail=findViewById(R.id.etEmail);
        etPassword=findViewById(R.id.etPassword);
        typefaceSemiBold = Typeface.createFromAsset(getAssets(), "Open Sans 600.ttf");
        typefaceRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "Open Sans 300.ttf");
        tvLogin = findViewById(R.id.tvLogin);
        tvForgetPwd = findViewById(R.id.tvForgetPwd);
        etEmail.setTypeface(typefaceLight);
        etPassword.setTypeface(typefaceLight);
        tvLogin.setTypeface(typefaceSemiBold);
        tvForgetPwd.setTypeface(typefaceRegular);

    }
    public void setListener(){
        rlLogin.setOnClickListener(this);
    }

    private void Hit_Login_API(){

        // The endpoint is the host prefix joined with the userlogin string resource, with no
        // separator added between them.
        String login=getString(R.string.userlogin);
        String url=Application.Host+login;

        Log.v("Hit_Login_Api",url);
        // The request body is {"email": ..., "password": ...}, taken as the raw field text without
        // trimming.
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("email", etEmail.getText().toString());
            json_data.put("password", etPassword.getText().toString());
        } catch (JSONException e) {
            Log.e("exceptionLogin",e.toString());
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addJSONObjectBody(json_data) // posting json
                 .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJson(response);
                    }
                    @Override
                    public void onError(ANError error) {
                        // parseJson is not reached on error, so the loader must be dismissed here
                        // or it stays up and blocks input.
                        loader.cancel();
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d("onError errorCode ", "onError errorCode : " + error.getErrorCode());
                            Log.d("onError errorBody", "onError errorBody : " + error.getErrorBody());
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("onError errorDetail", "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    private void parseJson(JSONObject response) {
        try {

            // getString throws if "status" is missing, which lands in the catch below. The match
            // is exact and case-sensitive, so "Success" gets the invalid-credentials toast.
            String Status = response.getString("status");
            if(Status.equals("success")) {
                Toast.makeText(Login.this, Status, Toast.LENGTH_LONG).show();
                // A missing data object or key throws before any preference is set, so a partial
                // success reply stores nothing and opens nothing.
                JSONObject data=response.getJSONObject("data");
                String company_id=data.getString("company_id");
                // the expiration is required in the response but not stored
                data.getString("session_token_expiration");
                String session_token=data.getString("session_token");
                pref.set(AppConstants.company_id,company_id);
                pref.set(AppConstants.session_token,session_token);
                pref.commit();
                // Login is not finished here, so it stays on the back stack under ProductDetail.
                Intent i=new Intent(Login.this,ProductDetail.class);
                startActivity(i);
            }else{
                Toast.makeText(Login.this, "Invalid Credentials", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.e("ExceptionLogin",e.toString());
        }

        // Sits outside the try, so the loader closes on success, on a failed status and on a parse
        // exception alike.
        loader.cancel();
    }

    @Override
    public void onBackPressed() {
        // Closes this activity and any below it in the same task, so back from the login screen
        // leaves the app rather than returning to an earlier screen.
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.rlLogin: {
                if (Utils.isNetworkConnectedMainThred(this)) {
                    if(etEmail.getText().toString().isEmpty()){
                        Toast.makeText(getApplicationContext(),"Please Enter Your Email Address",Toast.LENGTH_SHORT).show();
                    }else {
                        if(Utils.isEmailValid(etEmail.getText().toString())) {
                            if (etPassword.getText().toString().isEmpty()) {
                                Toast.makeText(getApplicationContext(), "Please Enter Your Password", Toast.LENGTH_SHORT).show();
                            } else {
                                // Made non-cancelable so the user cannot dismiss it and submit
                                // again while a request is pending; it is closed in parseJson or
                                // onError.
                                loader.show();
                                loader.setCancelable(false);
                                loader.setCanceledOnTouchOutside(false);
                                Hit_Login_API();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"Please Enter a valid Email Address",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection.", Toast.LENGTH_SHORT).show();
                }
            }break;
            default:
                    break;
        }

    }
}
