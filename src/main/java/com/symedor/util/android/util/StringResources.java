/*
 * Lazily created singleton that resolves string resource IDs through a Context supplied by
 * setContext. getString returns the trimmed resource text, or an empty string while no Context has
 * been set, so setContext must run first to get real values.
 */
package com.symedor.util.android.util;

import android.content.Context;
import android.util.Log;

import com.symedor.util.java.lang.StringUtil;

public class StringResources {
  private static StringResources instance = null;
  private Context context;

  /**
   * 构造函数
   */
  private StringResources() {
    Log.d(getClass().getName(), "................" + getClass().getName() + "..................");
  }

  /**
   * 单例
   *
   * @return 返回StringResources单例对象
   */
  public synchronized static StringResources getInstance() {
    if (instance == null) {
      instance = new StringResources();
    }
    return instance;
  }

  /**
   * 设置上下文
   *
   * @param context 上下文
   */
  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * 根据资源文件ID获取资源字符串值
   */
  public String getString(int id) {
    return context == null ? "" : StringUtil.trimToEmpty(context.getResources().getString(id));
  }
}
