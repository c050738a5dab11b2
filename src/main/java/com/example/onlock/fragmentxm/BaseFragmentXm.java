/*
 * Support Fragment subclass that only declares private slots, each starting null, for a waiting
 * dialog, a Toast and a View.
 */
package com.example.onlock.fragmentxm;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.example.onlock.camera.utils.DialogWaitting;

public class BaseFragmentXm extends Fragment {
    private DialogWaitting waitDialog = null;
    private Toast toast = null;
    private View view = null;

}
