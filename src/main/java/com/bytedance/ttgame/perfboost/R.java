package com.bytedance.ttgame.perfboost;

public final class R {

  private R() {
  }
}
