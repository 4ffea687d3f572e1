/*
 * Compound integer input made of a minus button, an editable text field and a plus button,
 * inflated from the number_picker layout. The current value lives in aVal, kept between aMin and
 * aMax; the buttons and typed text change it, and mUpdateUI writes it back into the field and
 * enables each button only while a step in its direction stays in range. Registered iValueListener
 * objects are called after each button step and each accepted typed value, but not when the value
 * or bounds are set in code.
 */
package com.welrenix.mes.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sensortest.com.commonshare.R;

public class NumberPicker extends LinearLayout {
  private int aMin = -999999;
  private int aMax = 999999;
  private int aVal = 0;
  private Button aPlusB, aMinusB;
  public EditText aValueET;

  private Context aContext;

  /**
   * Notified in registration order; a listener added twice is notified twice.
   */
  private List<iValueListener> aListeners = new ArrayList<>();

  public NumberPicker(Context context) {
    super(context);
    this.aContext = context;
    mBuildUI();
  }

  public NumberPicker(Context context, AttributeSet attribs) {
    super(context, attribs);
    this.aContext = context;
    mBuildUI();
  }

  public NumberPicker(Context context, AttributeSet attribs, int defStyle) {
    super(context, attribs, defStyle);
    this.aContext = context;
    mBuildUI();
  }

  @Override
  public void setFocusable(boolean focusable) {
    super.setFocusable(focusable);
    aPlusB.setFocusable(focusable);
    aMinusB.setFocusable(focusable);
    aValueET.setFocusable(focusable);
  }

  @Override
  public void setFocusableInTouchMode(boolean focusable) {
    super.setFocusableInTouchMode(focusable);
    aPlusB.setFocusableInTouchMode(focusable);
    aMinusB.setFocusableInTouchMode(focusable);
    aValueET.setFocusableInTouchMode(focusable);
  }

  private void mBuildUI() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    // Attaches the layout to this view, so the findViewById calls below search its children.
    inflater.inflate(R.layout.number_picker, this, true);

    // Minus button
    aMinusB = (Button) findViewById(R.id.b_minus);
    aMinusB.setOnClickListener(aButtonListener);

    // Value
    aValueET = (EditText) findViewById(R.id.et_value);
    aValueET.addTextChangedListener(aTextWatcher);
    aValueET.setOnFocusChangeListener(aFocusListener);
    aValueET.setOnEditorActionListener(aEditorListener);

    // Plus button
    aPlusB = (Button) findViewById(R.id.b_plus);
    aPlusB.setOnClickListener(aButtonListener);

    mUpdateUI();
  }

  public void mSetMinValue(int minVal) {
    // Narrowing the range pulls the current value up to the new minimum, e.g. value 3 with new min
    // 10 becomes 10; listeners are not notified.
    if (minVal > aMax)
      throw new IllegalArgumentException("The MIN value can not be greater than the MAX value");
    aMin = minVal;
    if (aVal < aMin)
      aVal = aMin;
    mUpdateUI();
  }

  public void mSetMaxValue(int maxVal) {
    if (maxVal < aMin)
      throw new IllegalArgumentException("The MAX value can not be lower than the MIN value");
    aMax = maxVal;
    if (aVal > aMax)
      aVal = aMax;
    mUpdateUI();
  }

  public int mGetValue() {
    return aVal;
  }

  public int mGetMinValue() {
    return aMin;
  }

  public int mGetMaxValue() {
    return aMax;
  }

  public void mSetValue(int value) {
    // Out-of-range values throw rather than being clamped, and listeners are not notified.
    if (value < aMin || value > aMax)
      throw new IllegalArgumentException("The VALUE can not be lower than the MIN value or greater than the MAX value");
    aVal = value;
    mUpdateUI();
  }
  public void mSetValueColor(int color){
    aValueET.setTextColor(color);
  }

  private void mUpdateUI() {
    mSetEnable(true);
    // Update Textfield
    aValueET.removeTextChangedListener(aTextWatcher);
    aValueET.setText(aVal + "");
    aValueET.addTextChangedListener(aTextWatcher);
  }

  public void mSetEnable(boolean enabled) {
    if (enabled) {
      // At aVal == aMax the plus button is disabled (and minus at aMin), which keeps button steps
      // from leaving the range.
      aPlusB.setEnabled(aVal < aMax ? true : false);
      aMinusB.setEnabled(aVal > aMin ? true : false);
      aValueET.setEnabled(true);
    } else {
      aPlusB.setEnabled(false);
      aMinusB.setEnabled(false);
      aValueET.setEnabled(false);
    }
  }

  public void mAddValueChangeListener(iValueListener listener) {
    aListeners.add(listener);
  }

  private void mFireValueChanged() {
    for (iValueListener observer : aListeners) {
      observer.mValueChanged((NumberPicker) this, aVal);
    }
  }

  //******************** Listeners ********************************
  View.OnFocusChangeListener aFocusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
      // An empty field, or any loss of focus, restores the text from the last accepted value.
      if (aValueET.getText().toString().isEmpty() || !hasFocus) {
        mUpdateUI();
      }

      if (!hasFocus) {
        aValueET.clearFocus();
      }
    }
  };

  View.OnClickListener aButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // No bound check here; the buttons disabled by mSetEnable keep each step inside the range.
      if (view == aPlusB) {
        aVal++;
        mUpdateUI();
        mFireValueChanged();
      } else if (view == aMinusB) {
        aVal--;
        mUpdateUI();
        mFireValueChanged();
      }
    }
  };

  TextWatcher aTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // An empty field or a lone minus sign is left alone so the user can keep typing.
      if (s.length() != 0 && !"-".equals(s.toString())) {

        try {
          int tmpValue = Integer.valueOf(s.toString());

          // With min 10 and max 100, typing 5 is held as partial input, 50 is accepted, and 500
          // shows an alert and restores the previous value; with bounds -100 to -10, -5 is
          // likewise held.
          if (tmpValue >= aMin && tmpValue <= aMax) {
            aVal = tmpValue;
            mSetEnable(true);
            mFireValueChanged();
            aValueET.setSelection(s.toString().length());
          } else if ((tmpValue > 0 && tmpValue < aMin) || (tmpValue < 0 && tmpValue > aMax)) {
            // Partial input: more digits may still bring it into range
          } else {
            DialogUtil.showAlertDialog(getContext(), "Information", "Nombre hors des limites.");
            mUpdateUI();
            aValueET.selectAll();
          }
        } catch (Exception e) {
          // Text that does not parse as an int, such as a number too long for its range, restores
          // the last accepted value.
          mUpdateUI();
        }
      }
    }
  };

  TextView.OnEditorActionListener aEditorListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Done clears focus, which through aFocusListener rewrites the field, then hides the
      // keyboard; returning false lets the default editor handling run too.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        aValueET.clearFocus();
        GeneralUtil.hideKeyboard(aContext, aValueET);
      }

      return false;
    }
  };

  //************************** Interfaces *****************************
  public interface iValueListener {
    void mValueChanged(NumberPicker numPick, int newVal);
  }
}
