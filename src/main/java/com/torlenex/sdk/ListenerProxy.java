/*
 * Implements the Android view click callback; its handler takes no action when a view is clicked.
 */
package com.torlenex.sdk;

import android.view.View;

class ListenerProxy implements View.OnClickListener {

  @Override
  public void onClick(View v) {

  }
}
