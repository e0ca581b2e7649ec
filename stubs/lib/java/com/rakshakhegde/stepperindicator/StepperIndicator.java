/*
 * Stand-in for the step indicator library (com.rakshakhegde.stepperindicator), which no registry here serves.
 * Only the members the forms call: draws one circle a step, joined by a line, the steps up to the current one
 * filled and the current one larger.
 */
package com.rakshakhegde.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepperIndicator extends View {
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int stepCount = 1;
    private int currentStep;

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        done.setColor(Color.rgb(0x1A, 0x5E, 0x9A));
        todo.setColor(Color.LTGRAY);
        todo.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        invalidate();
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        invalidate();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float gap = (getWidth() - 4 * radius) / Math.max(1, stepCount - 1);
        float y = getHeight() / 2f;
        canvas.drawLine(2 * radius, y, getWidth() - 2 * radius, y, todo);
        for (int i = 1; i <= stepCount; i++) {
            float x = 2 * radius + (i - 1) * gap;
            canvas.drawCircle(x, y, i == currentStep ? radius * 1.6f : radius, i <= currentStep ? done : todo);
        }
    }
}
