/*
 * Content container for a side menu. While its MyDragLayout reports any status other than Close,
 * it takes all touches for itself and closes the drag layout when the finger lifts; while closed,
 * it acts as a plain RelativeLayout.
 */
package com.ralmelor.symedor.controls.sidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    private MyDragLayout dragLayout;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    public MyRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context,attributeSet,defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 容器是关闭的时候,不拦截事件,让容器孩子可以处理事件
        // 容器是开启的时候,拦截事件,自己处理
        if(dragLayout.getStatus() != MyDragLayout.DragStatus.Close){
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    // 传递dragLayout
    public void setDragLayout(MyDragLayout dragLayout){
        // This must be set before the first touch event arrives, because both touch handlers call
        // dragLayout.getStatus().
        this.dragLayout = dragLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (dragLayout.getStatus() == MyDragLayout.DragStatus.Close){
            return super.onTouchEvent(motionEvent);
        } else {
            // 开启的时候才处理事件
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                dragLayout.close();// 开启状态则关闭
            }
        }
        // While the menu is open, consuming every event, ACTION_DOWN included, is what makes the
        // later ACTION_UP arrive here.
        return true;
    }
}
