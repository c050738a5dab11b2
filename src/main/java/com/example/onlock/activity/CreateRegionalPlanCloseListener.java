/*
 * Closes the regional-plan creation web screen when its close view is clicked, by finishing the
 * owning activity.
 */
package com.example.onlock.activity;

import android.view.View;

class CreateRegionalPlanCloseListener implements View.OnClickListener {
   final CreateRegionaPlanWebActivity activity;

   CreateRegionalPlanCloseListener(CreateRegionaPlanWebActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.finish();
   }
}
