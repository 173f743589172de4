package com.symedor.util.project.constant;

/**
 * 常量基类，各项目的常量类继承此类
 */
public class BaseConstant {
}
