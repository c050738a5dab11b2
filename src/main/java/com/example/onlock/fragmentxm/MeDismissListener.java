/*
 * Dialog button handler for a MeFragment dialog; it only dismisses the dialog it is attached to.
 */
package com.example.onlock.fragmentxm;

import android.content.DialogInterface;

class MeDismissListener implements DialogInterface.OnClickListener {
    final MeFragment fragment;

    MeDismissListener(MeFragment meFragment) {
        this.fragment = meFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
}
