/*
 * Contract for showing a given fragment in a drawer-based screen.
 */
package com.welrenix.mes.activities.controllers;

import androidx.fragment.app.Fragment;

public interface IMESDrawerController {

    boolean replaceFragment(Fragment fragment);

}
