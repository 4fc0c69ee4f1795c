/*
 * Draws one polygon, filled or outlined, as the view's own content. The outline is fixed when the
 * view is built from the given points. setStroke can later switch between a fill and an outline of
 * a given width and color.
 */
package com.video.cameraframe.collagephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * FrameLayout that paints the closed polygon from listPoint in colorFill.
 */
public class CustomLayout extends FrameLayout{

	List<Point> listPoint;
	Path path;
	int colorFill ;
	Paint paint;
	Region region;
	int stroke =0;
	/**
	 * listPoint needs at least one point, or get(0) throws; close() joins the last point back to
	 * the first.
	 */
	public CustomLayout(Context context, List<Point> listPoint , int colorFill) {
		super(context);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.listPoint = listPoint;
		this.colorFill = colorFill;
		paint = new Paint();
		path = new Path();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		path.moveTo(listPoint.get(0).x, listPoint.get(0).y);
		for (int i = 1; i < listPoint.size(); i++) {
			path.lineTo(listPoint.get(i).x, listPoint.get(i).y);
		}
		path.close();
	}
	
	void setStroke(int w , int colorFill)
	{  
		stroke=w;
		this.colorFill = colorFill;
		if(paint!=null)
		{
		 // Width 0 means fill; any other width draws the outline only. The stroke width and
		 // invalidate run in both cases.
		 if(stroke==0)
		  paint.setStyle(Style.FILL);
		 else
		  paint.setStyle(Style.STROKE);
		  paint.setStrokeWidth(stroke);
		  invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(paint!=null)
		{
			paint.setColor(colorFill);
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.drawPath(path, paint);
			// The clip is set after drawing and undone by restore, so it does not limit what this
			// call draws.
			canvas.clipPath(path);
			canvas.restore();
		}
	}

}
