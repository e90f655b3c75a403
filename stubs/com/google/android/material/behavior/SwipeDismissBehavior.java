// Stand-in for Material's SwipeDismissBehavior: keeps its settings.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior<V extends View> {
  public float startAlphaSwipeDistance;
  public float endAlphaSwipeDistance;
  public int swipeDirection;

  public void K(float fraction) {
    startAlphaSwipeDistance = fraction;
  }

  public void J(float fraction) {
    endAlphaSwipeDistance = fraction;
  }

  public void L(int direction) {
    swipeDirection = direction;
  }
}
