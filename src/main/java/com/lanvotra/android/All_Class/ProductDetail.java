package com.lanvotra.android.All_Class;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvotra.android.Extra.AppConstants;
import com.lanvotra.android.Extra.Preferences;
import com.lanvotra.android.R;

/**
 * Sets up a scan run: stores the item type id and how many items to scan (empty means no limit),
 * then opens ScanactivityNew, which reads both back.
 */
public class ProductDetail extends AppCompatActivity implements View.OnClickListener {

    EditText etItemId, etItemCount;
    Button btnScan;
    Preferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        etItemId = findViewById(R.id.etItemId);
        etItemCount = findViewById(R.id.etItemCount);
        btnScan = findViewById(R.id.btnScan);
        btnScan.setOnClickListener(this);
        pref = new Preferences(this);
    }

    @Override
    public void onClick(View view) {
        pref.set(AppConstants.item_id, etItemId.getText().toString());
        pref.set(AppConstants.scan_count, etItemCount.getText().toString());
        pref.commit();
        Intent i = new Intent(ProductDetail.this, ScanactivityNew.class);
        startActivity(i);
    }
}
