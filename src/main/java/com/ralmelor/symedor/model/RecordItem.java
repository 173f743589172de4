package com.ralmelor.symedor.model;

/**
 * 记录列表项：这些界面只声明记录列表，尚不读取记录的内容
 */
public class RecordItem {
}
