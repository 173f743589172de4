/*
 * Consulted on each dot click; returning false cancels the page switch.
 */
package com.symedor.universal.mywidget.spring_indicator;

public interface TabClickInterceptor {
    public boolean onTabClick(int index);
}
