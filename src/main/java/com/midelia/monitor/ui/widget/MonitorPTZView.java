/*
 * Draws a circular pan-tilt control pad and reports which of four directions is touched. onMeasure
 * fixes the size, the centre and the radius that every drawing step reads. onDraw paints four
 * quarter-circle direction sectors, then a white and a gray disc over the middle, a two-line hint
 * and four arrows. On its first pass it also stores each sector's shape as a hit region.
 * onTouchEvent tests touch points against those stored regions and records the chosen direction
 * and the pressed flag that onDraw uses for highlight colours. It then passes both to the
 * listener.
 */
package com.midelia.monitor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.Nullable;

import app.util.DensityUtils;
import app.util.Logger;

/**
 * Desc 云台整个自定义控件封装，包括白色/灰色圆，和四周的方向区域、方向箭头等。
 */
public class MonitorPTZView extends View {

    /**
     * Set while a finger is on a direction; together with currentAction it makes onDraw paint that
     * sector and its arrow in the highlight colours.
     */
    private boolean pressed;
    private OnActionClickListener actionListener;
    private int centerX, centerY, radius;
    /**
     * Direction last hit by a touch; it starts as left, so a listener can receive left before any
     * sector has been hit.
     */
    private String currentAction = "left";
    /**
     * Keyed by the same four direction strings that onDraw passes and filled lazily by
     * drawDirectionArea, so it is empty until the first draw and touches before then match
     * nothing.
     */
    private Map<String, Region> hitRegions = new HashMap<>();
    /**
     * One Paint is shared by every draw step, each of which sets its own colour (and the hint its
     * text size) before drawing.
     */
    private Paint paint = new Paint();

    public MonitorPTZView(Context context) {
        this(context, null);
    }

    public MonitorPTZView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorPTZView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);

        invalidate();
    }

    private void drawWhiteCircle(Canvas pCanvas) {
        // The white disc's radius leaves 121dp of the height uncovered; with a 502px height and
        // 1dp = 2px this is (502 - 242) / 2 = 130.
        int bigCircleRadius = (getMeasuredHeight() - DensityUtils.dp2px(121)) / 2;

        paint.setColor(Color.parseColor("#ffffff"));
        pCanvas.drawCircle(centerX, centerY, bigCircleRadius, paint);
    }

    private void drawGrayCircle(Canvas pCanvas) {
        // The gray disc is 20dp smaller in diameter than the white one, so a white ring 10dp wide
        // remains around it.
        int smallCircleRadius = (getMeasuredHeight() - DensityUtils.dp2px(141)) / 2;

        paint.setColor(Color.parseColor("#cccccc"));
        pCanvas.drawCircle(centerX, centerY, smallCircleRadius, paint);
    }

    private void drawHint(Canvas pCanvas) {
        int smallM = DensityUtils.dp2px(7);
        int largeM = DensityUtils.dp2px(18);

        paint.setTextSize(largeM);
        paint.setColor(Color.parseColor("#ffffff"));

        // drawPosText takes one x,y pair per character, so 18 floats place the nine characters of
        // the hint: four on an upper row and five on a lower row.
        float points[] = new float[18];
        for (int i = 0; i < 18; i++) {
            if (i < 8) {
                if (i % 2 == 0) {
                    // Pairs 0 to 3 give x offsets of -2, -1, 0 and +1 glyph widths (largeM) from
                    // centerX, so the four-glyph row spans -2 to +2 and is centred.
                    points[i] = centerX - (2 - i / 2) * largeM;
                } else {
                    // The upper row's baseline sits half a glyph above the centre.
                    points[i] = centerY - largeM / 2;
                }
            } else {
                if (i % 2 == 0) {
                    // (i - 8) / 2 is integer division giving 0 to 4, so the five lower glyphs
                    // start at -2.5, -1.5, -0.5, +0.5 and +1.5 widths and also centre on centerX.
                    points[i] = centerX - (2.5f - (i - 8) / 2) * largeM;
                } else {
                    // The lower row's baseline sits half a glyph plus 7dp below the centre, which
                    // leaves a gap between the two rows.
                    points[i] = centerY + largeM / 2 + smallM;
                }
            }
        }

        pCanvas.drawPosText("点击方向移动摄像头", points, paint);
    }

    private void drawDirectionArea(Canvas pCanvas, String action) {
        // Only the sector matching currentAction is highlighted, and only while pressed; the
        // others stay light gray.
        paint.setColor(Color.parseColor(pressed && action.equals(currentAction) ? "#a5cfff" : "#eeeeee"));

        Path path = new Path();
        // 设置起点
        path.moveTo(centerX, centerY);
        // 设置第一条边
        path.lineTo(centerX, centerY);
        // 设置弧度
        RectF rectf = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Angles run clockwise from the positive x axis, so each 90 degree sweep is centred on its
        // direction. 135 to 225 is the left quarter, 315 to 45 the right and 225 to 315 the top.
        // Any other action, including down, gets 45 to 135, the bottom.
        switch (action) {
            case "left":
                path.addArc(rectf, 135, 90);
                break;
            case "right":
                path.addArc(rectf, 315, 90);
                break;
            case "up":
                path.addArc(rectf, 225, 90);
                break;
            default:
                path.addArc(rectf, 45, 90);
                break;
        }

        // 设置第二条边
        path.lineTo(centerX, centerY);
        // 闭合
        path.close();
        // 画
        pCanvas.drawPath(path, paint);

        // The region is built only once per direction, on the first draw, and later touches are
        // tested against that stored shape.
        if (!hitRegions.containsKey(action)) {
            RectF rectf2 = new RectF();
            // 计算控制点的边界
            path.computeBounds(rectf2, true);
            Region region = new Region();
            // 设置区域路径和剪辑描述的区域
            region.setPath(path, new Region((int) rectf2.left, (int) rectf2.top, (int) rectf2.right,
                    (int) rectf2.bottom));
            hitRegions.put(action, region);
        }
    }

    private void drawDirectionArrow(Canvas pCanvas, String action) {
        // Arrow colours invert the sector's: white on the blue highlight when pressed, gray
        // otherwise.
        paint.setColor(Color.parseColor(pressed && action.equals(currentAction) ? "#ffffff" : "#cccccc"));

        Path path2 = new Path();
        switch (action) {
            case "left":
                // Each arrow is a triangle whose tip lies 15dp inside the circle's edge and whose
                // base lies 20dp further in, 44.5dp wide (22.25dp on each side).
                path2.moveTo(centerX - radius + DensityUtils.dp2px(15), centerY);
                path2.lineTo(centerX - radius + DensityUtils.dp2px(15) + DensityUtils.dp2px(20), centerY - DensityUtils.dp2px(22.25f));
                path2.lineTo(centerX - radius + DensityUtils.dp2px(15) + DensityUtils.dp2px(20), centerY + DensityUtils.dp2px(22.25f));
                break;
            case "right":
                path2.moveTo(centerX + radius - DensityUtils.dp2px(15), centerY);
                path2.lineTo(centerX + radius - DensityUtils.dp2px(15) - DensityUtils.dp2px(20), centerY - DensityUtils.dp2px(22.25f));
                path2.lineTo(centerX + radius - DensityUtils.dp2px(15) - DensityUtils.dp2px(20), centerY + DensityUtils.dp2px(22.25f));
                break;
            case "up":
                path2.moveTo(centerX, centerY - radius + DensityUtils.dp2px(15));
                path2.lineTo(centerX - DensityUtils.dp2px(22.25f), centerY - radius + DensityUtils.dp2px(15) + DensityUtils.dp2px(20));
                path2.lineTo(centerX + DensityUtils.dp2px(22.25f), centerY - radius + DensityUtils.dp2px(15) + DensityUtils.dp2px(20));
                break;
            default:
                // The down arrow's tip is placed 24dp above the view's bottom edge, not measured
                // from the radius as the other three are.
                path2.moveTo(centerX, getMeasuredHeight() - DensityUtils.dp2px(24));
                path2.lineTo(centerX - DensityUtils.dp2px(22.25f), getMeasuredHeight() - DensityUtils.dp2px(24) - DensityUtils.dp2px(20));
                path2.lineTo(centerX + DensityUtils.dp2px(22.25f), getMeasuredHeight() - DensityUtils.dp2px(24) - DensityUtils.dp2px(20));
                break;
        }
        path2.close();
        pCanvas.drawPath(path2, paint);
    }

    @Override
    public void onDraw(Canvas pCanvas) {
        super.onDraw(pCanvas);

        // Order matters: the sectors come first, then the discs cover their inner parts, then the
        // text and arrows go on top of both.
        drawDirectionArea(pCanvas, "left");
        drawDirectionArea(pCanvas, "right");
        drawDirectionArea(pCanvas, "up");
        drawDirectionArea(pCanvas, "down");

        drawWhiteCircle(pCanvas);
        drawGrayCircle(pCanvas);

        drawHint(pCanvas);

        drawDirectionArrow(pCanvas, "left");
        drawDirectionArrow(pCanvas, "right");
        drawDirectionArrow(pCanvas, "up");
        drawDirectionArrow(pCanvas, "down");
    }

    @Override
    public void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(pHeightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(pWidthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(pHeightMeasureSpec);

        // With both sides AT_MOST the size is a fixed 350x251 dp. With one side
        // AT_MOST it follows a 1.39 width-to-height ratio. With both EXACTLY the size from super
        // is kept.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DensityUtils.dp2px(350), DensityUtils.dp2px(251));
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            // For example, an exact height of 500px yields a width of (int) (500 * 1.39) = 695.
            setMeasuredDimension((int) (heightSpecSize * 1.39f), heightSpecSize);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, (int) (widthSpecSize / 1.39f));
        }

        // The radius comes from the shorter side minus an 18dp margin. For example, a height of
        // 502px with 18dp = 36px gives (502 - 36) / 2 = 233.
        if (getMeasuredWidth() > getMeasuredHeight()) {
            this.radius = (getMeasuredHeight() - DensityUtils.dp2px(18)) / 2;
        } else {
            this.radius = (getMeasuredWidth() - DensityUtils.dp2px(18)) / 2;
        }

        Logger.error("mRadius==" + this.radius);

        // The centre is the middle of the measured size; all drawing and the hit regions built
        // from it use these values.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        Logger.error("mCenterX==" + centerX);
        Logger.error("mCenterY==" + centerY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Every region is checked. If more than one contains the point, the last match in
                // HashMap iteration order wins.
                for (String action : hitRegions.keySet()) {
                    if (hitRegions.get(action) != null && hitRegions.get(action).contains(x, y)) {
                        currentAction = action;
                        // pressed only becomes true on a hit. A DOWN outside all sectors leaves it
                        // as it was and still notifies the listener below.
                        pressed = true;
                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
            // Other events go to super. They neither clear pressed nor notify the listener.
            default:
                return super.onTouchEvent(event);
        }
        Logger.debug("onTouchEvent: mIsTouch: " + pressed + " x: " + x + " y: " + y);

        // Reached for DOWN, MOVE, UP and CANCEL. While a finger moves, the listener gets start
        // again on each MOVE, then stop once on release.
        if (null != actionListener) {
            actionListener.onAction(currentAction, pressed ? "start" : "stop");
        }

        // Returning true for DOWN keeps the following MOVE and UP events coming to this view.
        return true;
    }

    public void setOnActionClickListener(OnActionClickListener pListener) {
        this.actionListener = pListener;
    }

    /**
     * action is one of left, right, up or down; type is start while pressed and stop otherwise.
     */
    public interface OnActionClickListener {
        void onAction(String action, String type);
    }
}
