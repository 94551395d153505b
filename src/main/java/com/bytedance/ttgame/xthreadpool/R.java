package com.bytedance.ttgame.xthreadpool;

public final class R {

  private R() {
  }
}
