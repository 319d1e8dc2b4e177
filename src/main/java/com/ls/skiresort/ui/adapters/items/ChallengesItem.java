/*
 * Marks a challenges list row and reports its row kind.
 */
package com.ls.skiresort.ui.adapters.items;

/**
 * A row of the challenges list: a title row or a challenge.
 */
public interface ChallengesItem {

  int TYPE_TITLE = 0;
  int TYPE_CHALLENGE = 1;

  int getType();
}
