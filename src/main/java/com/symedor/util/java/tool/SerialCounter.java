/*
 * A lazily created singleton that returns increasing int sequence numbers starting at 1.
 * getInstance and increment are synchronized, so concurrent callers receive distinct values; the
 * counter wraps to negative values past Integer.MAX_VALUE.
 */
package com.symedor.util.java.tool;

import android.util.Log;

/**
 * 序号生成器（单例）
 */
public class SerialCounter {
	private static SerialCounter instance = null;

	private int counter = 0;

	private SerialCounter() {
		Log.d(this.getClass().getName(), "................"
				+ this.getClass().getName() + "..................");
	}

	/**
	 * 获取单例
	 * @return 实例
	 */
	public synchronized static SerialCounter getInstance() {
		if (instance == null)
			instance = new SerialCounter();

		return instance;
	}

	/**
	 * 取下一个序号
	 * @return 下一个序号
	 */
	public int next() {
		return increment();
	}

	/**
	 * 同步方法确保counter操作是原子的从而达到线程安全
	 * @return 递增后的序号
	 */
	private synchronized int increment() {
		return ++counter;
	}
}
