package com.welrenix.mes.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: an AppCompatActivity, so subclasses get the support action bar
 * and the support fragment manager.
 */
public abstract class cBaseActivity extends AppCompatActivity {
}
