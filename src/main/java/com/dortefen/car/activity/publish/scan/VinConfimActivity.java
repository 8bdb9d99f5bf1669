package com.dortefen.car.activity.publish.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dortefen.car.hybrid.action.CarScanVinCtrl;
import com.dortefen.car.hybrid.beans.CarScanVinActionBean;
import com.dortefen.car.R;

import java.util.Locale;

/**
 * Confirms the VIN and plate number for the car publish page ("scan_vin"). Both fields start with
 * what the page sent; the confirmed values go back to {@link CarScanVinCtrl} as RESULT_OK. No
 * recogniser runs here, so the recognised values and the VIN picture go back empty.
 */
public class VinConfimActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_SCAN_VIN = "car_scan_vin";

    private EditText mVinInput;
    private EditText mPlateInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_vin_confirm_activity);
        mVinInput = (EditText) findViewById(R.id.car_vin_input);
        mPlateInput = (EditText) findViewById(R.id.car_plate_input);
        findViewById(R.id.car_vin_back).setOnClickListener(this);
        findViewById(R.id.car_vin_confirm).setOnClickListener(this);
        CarScanVinActionBean bean = getIntent() == null ? null
                : (CarScanVinActionBean) getIntent().getSerializableExtra(EXTRA_SCAN_VIN);
        if (bean != null) {
            mVinInput.setText(bean.getVin());
            mPlateInput.setText(bean.getPlateNumber());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.car_vin_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.car_vin_confirm) {
            String vin = mVinInput.getText().toString().trim().toUpperCase(Locale.US);
            if (!isVin(vin)) {
                Toast.makeText(this, R.string.car_vin_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra(CarScanVinCtrl.VIN, vin);
            data.putExtra(CarScanVinCtrl.VIBSHIBIE, "");
            data.putExtra(CarScanVinCtrl.CHEPAISHIBIE, "");
            data.putExtra(CarScanVinCtrl.CHEPAIQUEREN, mPlateInput.getText().toString().trim());
            data.putExtra(CarScanVinCtrl.PIC, "");
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** A VIN has 17 letters and digits, never I, O or Q. */
    static boolean isVin(String vin) {
        return !TextUtils.isEmpty(vin) && vin.matches("[A-HJ-NPR-Z0-9]{17}");
    }
}
