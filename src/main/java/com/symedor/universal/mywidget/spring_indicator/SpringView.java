package com.symedor.universal.mywidget.spring_indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The spring of a SpringIndicator: a circle around the head point, one around the foot point,
 * and between them a band whose sides curve in towards the midpoint. The indicator moves the
 * points and calls {@link #updateSpring()}.
 */
public class SpringView extends View {

    private final SpringPoint headPoint = new SpringPoint();
    private final SpringPoint footPoint = new SpringPoint();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SpringView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public SpringPoint getHeadPoint() {
        return headPoint;
    }

    public SpringPoint getFootPoint() {
        return footPoint;
    }

    /**
     * Also the property the indicator's colour animator sets ("indicatorColor").
     */
    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Redraws the spring after its points have moved.
     */
    public void updateSpring() {
        invalidate();
    }

    private void makePath() {
        // Each circle touches the band at the two ends of its diameter across the line between
        // the centres; both sides of the band are bent through the midpoint of that line.
        double angle = Math.atan2(footPoint.getY() - headPoint.getY(), footPoint.getX() - headPoint.getX());
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        float headOffsetX = headPoint.getRadius() * sin;
        float headOffsetY = headPoint.getRadius() * cos;
        float footOffsetX = footPoint.getRadius() * sin;
        float footOffsetY = footPoint.getRadius() * cos;
        float anchorX = (headPoint.getX() + footPoint.getX()) / 2;
        float anchorY = (headPoint.getY() + footPoint.getY()) / 2;

        path.reset();
        path.moveTo(headPoint.getX() - headOffsetX, headPoint.getY() + headOffsetY);
        path.quadTo(anchorX, anchorY, footPoint.getX() - footOffsetX, footPoint.getY() + footOffsetY);
        path.lineTo(footPoint.getX() + footOffsetX, footPoint.getY() - footOffsetY);
        path.quadTo(anchorX, anchorY, headPoint.getX() + headOffsetX, headPoint.getY() - headOffsetY);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        makePath();
        canvas.drawPath(path, paint);
        canvas.drawCircle(headPoint.getX(), headPoint.getY(), headPoint.getRadius(), paint);
        canvas.drawCircle(footPoint.getX(), footPoint.getY(), footPoint.getRadius(), paint);
    }
}
