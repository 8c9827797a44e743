/*
 * Turns app bar scroll offsets into three states (expanded, collapsed, in between) and calls
 * onStateChanged only when the state changes. onOffsetChanged is final, so subclasses supply only
 * the reaction.
 */
package com.fenmerel.fenmerel;

import com.google.android.material.appbar.AppBarLayout;

abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

   public enum State {
      EXPANDED,
      COLLAPSED,
      IDLE
   }
   /**
    * Starts IDLE, so a first offset between the ends fires no callback.
    */
   private State mCurrentState = State.IDLE;

   @Override
   public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      if (verticalOffset == 0) {
         if (mCurrentState != State.EXPANDED) {
            onStateChanged(appBarLayout, State.EXPANDED);
         }
         mCurrentState = State.EXPANDED;
      } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
         if (mCurrentState != State.COLLAPSED && mCurrentState != null) {
            onStateChanged(appBarLayout, State.COLLAPSED);
         }
         mCurrentState = State.COLLAPSED;
      } else {
         if (mCurrentState != State.IDLE) {
            onStateChanged(appBarLayout, State.IDLE);
         }
         mCurrentState = State.IDLE;
      }
   }

   public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
