package com.welrenix.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.welrenix.barcode.zbar.ui.FullScannerActivity;

import java.util.ArrayList;
import java.util.List;

import welrenix.com.ad_quicksearch_module.R;

/**
 * A search text field with a scan button and a reset button. Callers set it up before it is
 * added, so every setting is kept here and applied to the field when its view is created.
 */
public abstract class AbsBarcodeTextFragment extends Fragment implements View.OnClickListener {

    public static final int RC_BARCODE_CAPTURE = 100;
    public static final int RC_ZBAR_SCANNER = 200;
    public static final String Z_BARCODE_VALUE = "ZBAR";
    public static final String CAMERA_LIST = "CAMERA_LIST";

    /**
     * Set when the scan button is pressed; callers read it on resume and clear it themselves.
     */
    public boolean barCodeScannerButtonClicked = false;

    protected EditText mText;
    private final List<TextWatcher> mTextWatchers = new ArrayList<>();
    private final List<Runnable> mResetListeners = new ArrayList<>();
    private View.OnKeyListener mKeyListener;
    private String mHintText;
    private String mDefaultText;
    private boolean mTextEnabled = true;

    protected abstract int getLayoutId();

    /**
     * Called once the field exists, before the text watchers and the default text are set.
     */
    protected void onTextFieldCreated() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mText = (EditText) view.findViewById(R.id.barcode_text);
        view.findViewById(R.id.ib_barcode_scan).setOnClickListener(this);
        view.findViewById(R.id.ib_barcode_reset).setOnClickListener(this);

        mText.setHint(mHintText);
        mText.setEnabled(mTextEnabled);
        mText.setOnKeyListener(mKeyListener);
        onTextFieldCreated();
        for (TextWatcher watcher : mTextWatchers) {
            mText.addTextChangedListener(watcher);
        }
        // Set last, so the callers' watchers see it as typed text.
        if (mDefaultText != null) {
            mText.setText(mDefaultText);
            mDefaultText = null;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_barcode_scan) {
            barCodeScannerButtonClicked = true;
            mStartScanner();
        } else if (view.getId() == R.id.ib_barcode_reset) {
            setClearText();
            for (Runnable listener : mResetListeners) {
                listener.run();
            }
        }
    }

    /**
     * The default-preferences CAMERA_LIST chooses the scanner, ZBAR when nothing is stored.
     */
    private void mStartScanner() {
        if (PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString(CAMERA_LIST, Z_BARCODE_VALUE).equals(Z_BARCODE_VALUE)) {
            startActivityForResult(new Intent(getActivity(), FullScannerActivity.class), RC_ZBAR_SCANNER);
        } else {
            Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
            intent.putExtra(BarcodeCaptureActivity.EXTRA_AUTO_FOCUS, true);
            intent.putExtra(BarcodeCaptureActivity.EXTRA_AUTO_CAPTURE, true);
            startActivityForResult(intent, RC_BARCODE_CAPTURE);
        }
    }

    /**
     * The scanned text goes into the field, where the callers' watchers take it as typed text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_BARCODE_CAPTURE && requestCode != RC_ZBAR_SCANNER) {
            return;
        }
        int success = (requestCode == RC_BARCODE_CAPTURE) ? CommonStatusCodes.SUCCESS : Activity.RESULT_OK;
        if (resultCode != success) {
            Toast.makeText(getActivity(), R.string.barcode_error, Toast.LENGTH_SHORT).show();
        } else if (data == null) {
            Toast.makeText(getActivity(), R.string.barcode_cancelled, Toast.LENGTH_SHORT).show();
        } else if (requestCode == RC_BARCODE_CAPTURE) {
            Barcode barcode = data.getParcelableExtra(BarcodeCaptureActivity.EXTRA_BARCODE);
            setDefaultText(barcode.displayValue);
        } else {
            setDefaultText(data.getStringExtra(FullScannerActivity.EXTRA_BARCODE));
        }
    }

    public void addQuickSearchTextWatcher(TextWatcher watcher) {
        mTextWatchers.add(watcher);
        if (mText != null) {
            mText.addTextChangedListener(watcher);
        }
    }

    public void setQuickSearchKeyListener(View.OnKeyListener listener) {
        mKeyListener = listener;
        if (mText != null) {
            mText.setOnKeyListener(listener);
        }
    }

    public void setHintText(String hint) {
        mHintText = hint;
        if (mText != null) {
            mText.setHint(hint);
        }
    }

    /**
     * Before the view exists, the text is kept and set when the field is created.
     */
    public void setDefaultText(String text) {
        if (mText != null) {
            mText.setText(text);
        } else {
            mDefaultText = text;
        }
    }

    /**
     * Before the view exists, this is the text waiting to be set, or "".
     */
    public String getText() {
        if (mText != null) {
            return mText.getText().toString();
        }
        return (mDefaultText != null) ? mDefaultText : "";
    }

    public void setClearText() {
        mDefaultText = null;
        if (mText != null) {
            mText.setText("");
        }
    }

    public void enableText(boolean enabled) {
        mTextEnabled = enabled;
        if (mText != null) {
            mText.setEnabled(enabled);
        }
    }

    public void requestFocus() {
        if (mText != null) {
            mText.requestFocus();
        }
    }

    /**
     * Each listener runs after the reset button has cleared the field.
     */
    public void addResetButtonClickListener(Runnable listener) {
        mResetListeners.add(listener);
    }

    public boolean isBarCodeScannerButtonClicked() {
        return barCodeScannerButtonClicked;
    }
}
