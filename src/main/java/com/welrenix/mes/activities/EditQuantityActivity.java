/*
 * Shows the required, allowed scrap, good and scrap quantities passed in the launching intent, and
 * lets the user enter new good and scrap quantities that go back to the caller as the activity
 * result. Cancel, confirm and the overridden finish all lead to the same result logic: both fields
 * are parsed, and the result is RESULT_CANCELED when both values are zero, otherwise RESULT_OK
 * with the ADOID and the two values. reset empties the fields when the screen is created and
 * before cancelling.
 */
package com.welrenix.mes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrenix.mes.R;

public class EditQuantityActivity extends cBaseActivity implements View.OnClickListener
{

    private String mADOID;

    private TextView mRequiredQtyTextView;
    private TextView mAllowedScrapQtyTextView;
    private TextView mGoodQtyTextView;
    private TextView mScrapQtyTextView;
    private EditText mGoodQtyEditText;
    private EditText mScrapQtyEditText;
    private TextView mPendingTextView;

    private Button mConfirmButton;
    private Button mResetButton;
    private Button mCancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantity_edit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.edit_quantity_activity_title);

        mRequiredQtyTextView = (TextView)findViewById(R.id.tv_required_qty);
        mAllowedScrapQtyTextView = (TextView)findViewById(R.id.tv_allowed_scrap_qty);
        mGoodQtyTextView = (TextView)findViewById(R.id.tv_good_qty);
        mScrapQtyTextView = (TextView)findViewById(R.id.tv_scrap_qty);
        mGoodQtyEditText = (EditText)findViewById(R.id.et_good_qty_now);
        mScrapQtyEditText = (EditText)findViewById(R.id.et_scrap_qty_now);
        mPendingTextView = (TextView)findViewById(R.id.tv_pending_qty);
        mCancelButton = (Button) findViewById(R.id.b_cancel);
        mCancelButton.setOnClickListener(this);
        mResetButton = (Button) findViewById(R.id.b_reset);
        mResetButton.setOnClickListener(this);
        mConfirmButton = (Button) findViewById(R.id.b_confirm);
        mConfirmButton.setOnClickListener(this);

        if(getIntent().getExtras() != null)
            fillQuantityInfo(getIntent().getExtras());

        reset();
    }

    @Override
    public void onClick(View v) {
        // Cancel empties the fields first, so finish reads two zeros and returns RESULT_CANCELED;
        // confirm keeps what was typed.
        if(v == mCancelButton) {
            reset();
            finish();
        }
        else if (v == mConfirmButton) {
            finish();
        }
        else if(v == mResetButton){
            reset();
        }
    }

    public void fillQuantityInfo(Bundle bundle) {
        // The doubles from the intent are cut to int for display, so 2.9 shows as 2.
        int oRequiredQty = (int) bundle.getDouble("EXTRA_REQUIRED_QTY");
        int oMaxScrapQty = (int) bundle.getDouble("EXTRA_ALLOWEDSCRAP_QTY");
        int oGoodProduced = (int) bundle.getDouble("EXTRA_GOOD_QTY_PRODUCED");
        int oScrapProduced = (int) bundle.getDouble("EXTRA_SCRAP_QTY_PRODUCED");
        // Pending is what is still required, floored at zero: 10 required with 12 good gives -2,
        // shown as 0.
        int pending = oRequiredQty - oGoodProduced;
        pending = (pending < 0) ? 0 : pending;
        // Falls back to an empty string so the returned ADOID extra has a value even when the
        // caller sent none.
        mADOID = bundle.containsKey("EXTRA_ADOID") ? bundle.getString("EXTRA_ADOID") : "";

        mRequiredQtyTextView.setText(String.valueOf(oRequiredQty));
        mAllowedScrapQtyTextView.setText(String.valueOf(oMaxScrapQty));
        mGoodQtyTextView.setText(String.valueOf(oGoodProduced));
        mScrapQtyTextView.setText(String.valueOf(oScrapProduced));
        mPendingTextView.setText(String.valueOf(pending));
    }

    /**
     * Builds the activity result from the two fields before the real finish runs.
     */
    public void finish(){
        Intent data = new Intent();
        Double oGoodQty = 0D;
        String sGoodQty = String.valueOf(mGoodQtyEditText.getText().toString());
        if(!sGoodQty.isEmpty())
            oGoodQty = parseQty(sGoodQty);

        Double oScrapQty = 0D;
        String sScrapQty = String.valueOf(mScrapQtyEditText.getText().toString());
        if(!sScrapQty.isEmpty())
            oScrapQty = parseQty(sScrapQty);

        // For example good "3" and scrap "" give 3.0 and 0, so the result is RESULT_OK; two empty
        // or unparsable fields give RESULT_CANCELED.
        if(oGoodQty == 0 && oScrapQty == 0) {
            // On cancel the launching intent is handed back as the result data instead of the new
            // one.
            setResult(RESULT_CANCELED, getIntent());
        }
        else {
            data.putExtra("EXTRA_ADOID", mADOID);
            data.putExtra("EXTRA_GOOD_QTY_PRODUCED", oGoodQty);
            data.putExtra("EXTRA_SCRAP_QTY_PRODUCED", oScrapQty);

            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * Accepts a comma as the decimal separator, so "2,5" gives 2.5; text that does not parse gives
     * 0.
     */
    private Double parseQty(String s) {
        try {
            return Double.valueOf(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    /**
     * Empties both fields and focuses the good quantity; onCreate calls it after fillQuantityInfo,
     * so entry always starts blank.
     */
    public void reset(){
        mGoodQtyEditText.setText("");
        mScrapQtyEditText.setText("");
        mGoodQtyEditText.requestFocus();
    }
}
