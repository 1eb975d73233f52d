package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norberel.photolabeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lasso crop view: touch points trace an outline over the bitmap. A magnifier preview shows the
 * square around the finger. The outline points live in the static list below.
 */
public class CropView extends View implements View.OnTouchListener {
	/**
	 * Static, so every instance shares one list, and MaskBitmapTask reads it directly. Each new
	 * CropView replaces it with an empty list.
	 */
	public static List<Point> points;
	public float touchY;
	public float touchX;
	public Matrix matrix;
	public int cropOffset;
	public boolean pathOpen = true;
	public float scale = 1.0f;
	public int cropSize = 300;
	public Point startPoint = null;
	public boolean hasStart = false;
	public ImageView previewView;
	public RelativeLayout previewContainer;
	public int screenHeight;
	public int screenWidth;
	public Bitmap cacheBitmap;
	public Canvas cacheCanvas;
	public Bitmap croppedBitmap;
	public boolean previewPending = false;
	public int imageWidth, imageHeight;
	public Point lastPoint = null;
	public Bitmap sourceBitmap;

	public CropView(Context context, Bitmap bitmap, ImageView image, RelativeLayout layout) {
		super(context);
		matrix = new Matrix();
		this.sourceBitmap = bitmap;
		this.previewView = image;// preview image view
		this.previewContainer = layout; // preview container
		previewView.setImageBitmap(sourceBitmap); // set the selected image to the preview
		previewView.setVisibility(View.INVISIBLE);// and then make it invisible
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.parseColor("#40ff1744"));
		imageWidth = sourceBitmap.getWidth(); // get the image width
		imageHeight = sourceBitmap.getHeight();// get the image height
		System.out.println("img_width" + imageWidth + "img_height" + imageHeight);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// get screen width and height
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// cropSize is the side of the square sampled for the magnifier, chosen by screen width.
		// cropOffset is half of it, so the square centres on the finger. For example, width 720
		// gives 200 and 100.
		if (screenWidth < 500) {
			cropSize = 100;
			cropOffset = cropSize / 2;
		} else if (screenWidth < 800) {
			cropSize = 200;
			cropOffset = cropSize / 2;
		} else if (screenWidth < 1100) {
			cropSize = 300;
			cropOffset = cropSize / 2;
		} else {
			cropSize = 400;
			cropOffset = cropSize / 2;
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		// setting the dash effect to the line circling the image
		strokePaint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 3));
		strokePaint.setStrokeWidth(5f);
		strokePaint.setColor(Color.WHITE);
		int dropShadowRadius = 6;
		// The drop shadow on the dashed path is drawn through a software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);
		strokePaint.setShadowLayer(5.5f, dropShadowRadius, dropShadowRadius, Integer.MIN_VALUE);
		this.setOnTouchListener(this);
		points = new ArrayList<>();// create an empty array list for storing the points for the line circling the images
		hasStart = false;
		new ScaleGestureDetector(context, new ScaleListener());
		// The magnifier samples from this cache, which is the size of the source image. Every crop
		// rectangle must therefore stay inside imageWidth x imageHeight.
		cacheBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.RGB_565);//create memory to cache the bitmap
		cacheCanvas = new Canvas(cacheBitmap);
	}

	/**
	 * True only when the point lies strictly within 3 px of the start on both axes, so at most 2
	 * px off. At least 10 points must also be stored, so the touches right after the start cannot
	 * close the loop.
	 */
	public final boolean isClosingPoint(Point startPoint, Point currentPoint) {
		// if a point is +/- 3 px of the original point it's a closing point
		int threshold = 3;
		return ((startPoint.x - threshold) < currentPoint.x && currentPoint.x < (startPoint.x + threshold))
				&& ((startPoint.y - threshold) < currentPoint.y && currentPoint.y < (startPoint.y + threshold))
				&& (points.size() >= 10); // Need to bare some points
		// for the ides to be correct
	}

	@Override@SuppressLint("LongLogTag")
	public boolean onTouch(View v, MotionEvent event) {
		Point currentPoint = new Point();
		currentPoint.x = (int) event.getX();
		currentPoint.y = (int) event.getY();
		previewView.setVisibility(View.VISIBLE);
		touchX = event.getX();
		touchY = event.getY();
		// These clamped copies only place the magnifier. Negative values become 1, and values past
		// the image become its size. currentPoint keeps the raw coordinates for the path.
		if (touchX < 0) touchX = 1;
		if (touchY < 0) touchY = 1;
		if (touchX >= imageWidth) touchX = imageWidth;
		if (touchY >= imageHeight) touchY = imageHeight;
		if (pathOpen) {
			if (hasStart) {
				// Appending startPoint again makes the outline end where it began. From then on no
				// more points are taken.
				if (isClosingPoint(startPoint, currentPoint)) {
					points.add(startPoint);
					pathOpen = false;
				} else {
					// add the point to the user has touched
					if (currentPoint.x >= 0 && currentPoint.y >= 0 && currentPoint.x <= imageWidth && currentPoint.y <= imageHeight) {
						points.add(currentPoint);
					}

				}
			} else {
				// The first point is checked only against the upper bounds.
				if (currentPoint.x <= imageWidth && currentPoint.y <= imageHeight)
					points.add(currentPoint);// add the point there user has touch to the array
			}
			// The first touch becomes startPoint even if it was not added to the list.
			if (!hasStart) { // Set a startpoint if there isn't one
				startPoint = currentPoint;
				hasStart = true;
			}
			Log.e("Hi  ==>", "Size: " + currentPoint.x + " " + currentPoint.y);
			// onDraw sets previewPending, so the magnifier refreshes at most once per drawn frame.
			// It is cleared below even when no preview was made.
			if (previewPending) {
				if (touchX > 0 && touchY >= 0 && touchX <= imageWidth && touchY <= imageHeight) {
					// Centre the square on the finger, then clamp it inside the cache. Example:
					// touch (50, 400) with cropSize 200 gives x = -150, clamped to 0, and y = 300.
					// A side of the cache shorter than cropSize is sampled whole.
					touchX = touchX - cropOffset;
					touchY = touchY - cropOffset;

					if (touchX <= 0) {
						touchX = 0;
					}
					if (touchY <= 0) {
						touchY = 0;
					}
					if (touchX + cropSize >= imageWidth) {
						touchX = Math.max(0, imageWidth - cropSize);
					}
					if (touchY + cropSize >= imageHeight) {
						touchY = Math.max(0, imageHeight - cropSize);
					}
					RelativeLayout.LayoutParams lp;
					View crop = getRootView().findViewById(R.id.crop_it);
					// Renders the crop_it view into the cache, so the sampled square includes the
					// traced path.
					crop.draw(cacheCanvas);
					croppedBitmap = Bitmap.createBitmap(cacheBitmap, (int) touchX, (int) touchY, Math.min(cropSize, imageWidth), Math.min(cropSize, imageHeight), matrix, true);
					previewView.setImageBitmap(croppedBitmap);
					// When the square falls in the top-left cropSize area, the preview moves down
					// the screen so it does not sit under the finger. Otherwise it goes to the
					// top-left.
					if (touchX >= 0 && touchX <= cropSize && touchY <= cropSize) {
						lp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
						lp.leftMargin = 1;
						float scale = getResources().getDisplayMetrics().density;
						// Example: screenHeight 1920, cropOffset 100 and density 3 give 1920 - 130
						// - 300 = 1490.
						lp.topMargin = (int) (screenHeight - 130 - cropOffset * scale);
					} else {
						lp = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
						lp.leftMargin = 1;
						lp.topMargin = 1;
					}
					previewContainer.setLayoutParams(lp);
				} else {
					previewView.setVisibility(View.INVISIBLE);
				}
			}
			previewPending = false;
		} else {
			previewView.setVisibility(View.INVISIBLE);
		}

		invalidate();   // we have new points, so invalidate the view and force a redrawing
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.d("Action up*******~~~~~~~>>>>", "called");

			lastPoint = currentPoint;// the last point is the current point

			// On lift, an outline with more than 12 points that is still open gets closed by
			// appending startPoint. An outline already closed by isClosingPoint is skipped, so
			// startPoint is never added twice.
			if (pathOpen && points.size() > 12 && !isClosingPoint(startPoint, lastPoint)) {
				// user has lifted the finger, so the path is closed
				pathOpen = false;
				points.add(startPoint);// add the start point to the last point
			}
			previewView.setVisibility(View.INVISIBLE); // if user has lift his finger then hide the preview
		}
		// The rendered view, including the path, replaces sourceBitmap for later draws. The cache
		// is RGB_565, so it carries no alpha.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// if action is cancelled, capture the current drawing as the source bitmap
			View crop = getRootView().findViewById(R.id.crop_it);
			crop.draw(cacheCanvas);
			sourceBitmap = cacheBitmap;
		}
		return true; // indicate event was handled
	}

	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			scale *= detector.getScaleFactor();
			// Scale is multiplied per gesture step and held between 0.1 and 5.
			scale = Math.max(0.1f, Math.min(scale, 5.0f));// clamp the scale of the image
			invalidate();
			return true;
		}
	}

	public Paint fillPaint;
	public Paint strokePaint;

	@Override
	public void onDraw(Canvas canvas) {
		canvas.scale(this.scale, this.scale);// apply the scale

		// draw the bitmap to the canvas
		canvas.drawBitmap(sourceBitmap, 0, 0, null);

		Path mPath = new Path();
		boolean first = true;

		// Points are read in pairs. Index 0 starts the path. Each later even index is the quad
		// control point and the next index is the end point, so index 1 is never drawn. An
		// unpaired last point gets a straight line.
		for (int i = 0; i < points.size(); i += 2) {
			Point point = points.get(i);

			if (first) { // if this is the first point of the path
				first = false;
				mPath.moveTo(point.x, point.y);
			} else if (i < points.size() - 1) {
				// if it's not the first point, get the next point to use as
				// the control point of a quad curve
				Point next = points.get(i + 1);
				mPath.quadTo(point.x, point.y, next.x, next.y);
			} else {
				// if it's the last point, set it to lastPoint
				lastPoint = points.get(i);
				// and draw a line to the last point as we don't have
				// another point to get the control point from
				mPath.lineTo(point.x, point.y);
			}
		}
		// draw the line to the canvas
		canvas.drawPath(mPath, strokePaint);
		// The fill is drawn after the stroke, tinting the enclosed area translucent red (alpha
		// 0x40).
		canvas.drawPath(mPath, fillPaint);
		// Marks a frame as drawn so the next touch may refresh the magnifier.
		previewPending = true;
	}
}
