/*
 * Registers a broadcast receiver with an explicit flag, with one overload for each activity that
 * needs it, for callers on API 33 and above.
 */
package com.tellerel.ephoto.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/** Registers receivers with explicit flags on API 33 and above. */
final class ReceiverRegistrar {

  /**
   * The lint suppression covers the flagged registration call; the flag is passed through
   * unchanged.
   */
  @SuppressLint("UnspecifiedRegisterReceiverFlag")
  static Intent register(final AlbumActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
    return context.registerReceiver(receiver, filter, flag);
  }

  @SuppressLint("UnspecifiedRegisterReceiverFlag")
  static Intent register(final InfoActivity context, BroadcastReceiver receiver, IntentFilter filter, int flag) {
    return context.registerReceiver(receiver, filter, flag);
  }
}
