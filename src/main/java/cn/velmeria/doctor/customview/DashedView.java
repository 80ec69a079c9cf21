/*
 * Draws a white dashed outline, either a circle or a rounded rectangle, from coordinates and a
 * radius given through setters; the ellipse shape draws nothing. The setters only store fields, so
 * the caller must request a redraw itself after changing values.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DashedView extends View {
	public enum Shape {
		CIRCULAR, ELLIPSE, RECTANGULAR
	};

	private int radius;// 半径
	private int startX, startY, endX, endY;// 开始和结束的坐标

	private Shape sharp;

	public DashedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A new paint is built on each draw with a 7-pixel stroke and a dash pattern of 15 on and
		// 10 off, repeated, with phase 1.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(7);
		paint.setStyle(Paint.Style.STROKE);// 空心
		paint.setColor(Color.WHITE);// 设置颜色
		paint.setPathEffect(new DashPathEffect(new float[] { 15, 10, 15, 10 },
				1)); // 设置虚线的间隔和点的长度

		// A null shape falls back to rectangle, and that value is stored, so later draws skip this
		// fallback.
		if (null == sharp)
			sharp = Shape.RECTANGULAR;

		// 画虚线圆形
		if (sharp == Shape.CIRCULAR) {
			// The circle's centre is the midpoint of the start and end points; for example, start
			// (0,0) and end (100,60) give (50,30). The radius does not depend on those points.
			int centerX = (startX + endX) / 2;
			int centerY = (startY + endY) / 2;
			// 画虚线圆
			canvas.drawCircle(centerX, centerY, radius, paint);
		} else if (sharp == Shape.RECTANGULAR) {// 画矩形
			// The start and end points become the rectangle's corners, and radius is reused as the
			// corner rounding on both axes.
			RectF rect = new RectF();
			rect.left = startX;
			rect.top = startY;
			rect.right = endX;
			rect.bottom = endY;
			// 画虚线矩形
			canvas.drawRoundRect(rect, radius, radius, paint);
		} else if (sharp == Shape.ELLIPSE) {
			// 椭圆不绘制
		}
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setSharp(Shape sharp) {
		this.sharp = sharp;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}
}
