/*
 * Closes the regional-plan confirmation web screen when its close view is clicked, by finishing
 * the owning activity.
 */
package com.example.onlock.activity;

import android.view.View;

class ConfirmRegionalPlanCloseListener implements View.OnClickListener {
   final ConfirmRegionalPlanWebActivity activity;

   ConfirmRegionalPlanCloseListener(ConfirmRegionalPlanWebActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.finish();
   }
}
