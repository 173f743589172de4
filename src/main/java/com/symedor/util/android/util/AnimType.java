package com.symedor.util.android.util;

/**
 * 渐变动画 | 帧动画
 */
public enum AnimType {
  /**
   * Two animation kinds: tweened property changes, or a sequence of frames.
   */
  TWEEN, //渐变动画
  FRAME  //帧动画
}
