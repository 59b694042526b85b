/*
 * Shows a bitmap under a dimmed mask with a clear crop frame of picWidth by picHeight view pixels
 * centred in the view. The user drags and pinches the bitmap under the frame, and the framed
 * region can be written to a PNG file. loadBitmap decodes the file and sets a fit factor, and the
 * next onDraw centres the bitmap through resetPosition. onDraw then maps the bitmap region around
 * offsetX, offsetY onto the whole view. onTouchEvent changes the offsets and scale fields,
 * dropping changes that isOutOfBounds rejects, and saveBitmap crops with the same offsets and
 * scale that onDraw uses.
 */
package com.solletor.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PicView extends View {
	/**
	 * Crop frame size in view pixels; drawMask, isOutOfBounds, the pinch limits and saveBitmap all
	 * read it through the getters.
	 */
	private int picWidth, picHeight;
	private Bitmap bitmap = null;
	/**
	 * Read only by loadBitmap to compute the fit factor; drawing and touch handling use getWidth
	 * and getHeight instead.
	 */
	private int windowsWidth, windowsHeight;
	//滑动函数变量
	private float touchStartX = 0;
	private float touchStartY = 0;
	/**
	 * Position of the previous touch event; each drag step is measured from here, not from the
	 * first touch.
	 */
	private float lastTouchX = 0;
	private float lastTouchY = 0;
	//位图参数
	private float bitmapWidth = 0;
	/**
	 * Size of the decoded bitmap in bitmap pixels, about half the file's size in each dimension
	 * because of the sampling in loadBitmap.
	 */
	private float bitmapHeight = 0;
	/**
	 * baseScale * scale is the number of bitmap pixels per view pixel, so a larger value zooms
	 * out. scale holds the fit factor after a load, then the live pinch factor; it is folded into
	 * baseScale when a pinch starts and when a finger lifts.
	 */
	private float baseScale = 1.0f;
	private float scale = 1.0f;
	/**
	 * Finger distance when the second pointer went down; the live pinch factor is this divided by
	 * the current distance.
	 */
	private float pinchStartDistance = 0;
	/**
	 * Bitmap coordinates of the point drawn at the centre of the view, which is also the centre of
	 * the crop frame.
	 */
	private float offsetX = 0;
	private float offsetY = 0;
	/**
	 * Limits on baseScale * scale during a pinch: 0.2 allows five view pixels per bitmap pixel,
	 * and 10 allows one view pixel per ten bitmap pixels.
	 */
	private float maxScale = 10.0f;
	private float minScale = 0.2f;
	//触摸模式（0无，1拖动，2缩放）及是否初始化了
	private int touchMode = 0;
	/**
	 * Cleared by loadBitmap so that the next onDraw recentres the new bitmap.
	 */
	private Boolean initialized = false;
	//错误信息
	private String error = "";
	
	//图片选择器
	public PicView(Context context) {
		super(context);
		// loadBitmap reads the window size when it runs, so setWindowsWidth and setWindowsHeight
		// must be called before it for their values to affect the fit.
		this.picWidth = 300;
		this.picHeight = 400;
		this.windowsWidth = 200;
		this.windowsHeight = 400;
		this.setFocusable(true);//可接收触屏事件
		this.setClickable(true);
	}
	
	//重新设置位置
	private void resetPosition() {
		// Centres the bitmap and drops any pinch zoom kept in baseScale; scale still holds the fit
		// factor from loadBitmap, so a new bitmap is first drawn at that fit.
		this.baseScale = 1.0f;
		this.offsetX = bitmapWidth / 2;
		this.offsetY = bitmapHeight / 2;
		initialized = true;
	}
	//绘制蒙板
	private void drawMask(Canvas canvas) {
		// Four translucent bands cover the top, left, right and bottom, then a grey outline marks
		// the frame. Its corner sits at ((width - picWidth) / 2, (height - picHeight) / 2) with
		// integer division, the same position isOutOfBounds and saveBitmap assume.
		Paint paint = new Paint();
		paint.setColor(0xa0000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, getWidth(), (getHeight() - getPicHeight()) / 2, paint);
		canvas.drawRect(0, (getHeight() - getPicHeight()) / 2, (getWidth() - getPicWidth()) / 2, (getHeight() - getPicHeight()) / 2 + getPicHeight(), paint);
		canvas.drawRect((getWidth() - getPicWidth()) / 2 + getPicWidth(), (getHeight() - getPicHeight()) / 2, (getWidth() - getPicWidth()) / 2 + getPicWidth() + (getWidth() - getPicWidth()) / 2, (getHeight() - getPicHeight()) / 2 + getPicHeight(), paint);
		canvas.drawRect(0, (getHeight() - getPicHeight()) / 2 + getPicHeight(), getWidth(), (getHeight() - getPicHeight()) / 2 + getPicHeight() + (getHeight() - getPicHeight()) / 2, paint);
		paint.setAntiAlias(true);//去掉锯齿
		paint.setColor(0xff7a7a7a);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);//设置线的宽度
		canvas.drawRect((getWidth() - getPicWidth()) / 2, (getHeight() - getPicHeight()) / 2, (getWidth() + getPicWidth()) / 2, (getHeight() + getPicHeight()) / 2, paint);
	}
	//判断显示区域是否超出了裁剪框的边界
	private boolean isOutOfBounds(float scale, float offsetX, float offsetY) {
		// Tells whether the bitmap, at this bitmap-pixels-per-view-pixel scale and centre, would
		// fail to cover the frame on any side. rect is the bitmap region the whole view would
		// show, and each test divides by scale to compare an overhang in view pixels with the
		// margin between view edge and frame. Example: view 600 wide, frame 300 (margin 150),
		// scale 2, offsetX 100 give rect.left -500; -500 / 2 + 150 = -100 is not above zero, so
		// the method returns true.
		Rect rect = new Rect();
		rect.left = (int) ((offsetX - getWidth() * scale / 2));
		rect.right = (int) (rect.left + getWidth() * scale);
		rect.top = (int) ((offsetY - getHeight() * scale / 2));
		rect.bottom = (int) (rect.top + getHeight() * scale);
		// Right and bottom need an excess strictly above the margin, while left and top count an
		// edge landing exactly on the frame as out.
		if ((rect.right - bitmapWidth) / scale > (getWidth() - getPicWidth()) / 2) {
			return true;
		} else if ((rect.bottom - bitmapHeight) / scale > (getHeight() - getPicHeight()) / 2) {
			return true;
		} else if (rect.left / scale + (getWidth() - getPicWidth()) / 2 <= 0) {
			return true;
		} else if (rect.top / scale + (getHeight() - getPicHeight()) / 2 <= 0) {
			return true;
		}
		return false;
	}
	//加载图片
	public Boolean loadBitmap(String filename) {
		// Returns false when the file is missing, the decode yields null or any exception is
		// thrown. The old bitmap is recycled before decoding, so a failed decode of an existing
		// file leaves the view with no bitmap.
		try {
			File file = new File(filename);
			if (file.exists()) {
				if (bitmap != null) {
					bitmap.recycle();//回收内存
					bitmap = null;
					System.gc();//通知回收垃圾
				}
				InputStream is = new FileInputStream(file);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at half width and half height, so the bitmap holds about a quarter of
				// the file's pixels.
				opts.inSampleSize = 2;
				bitmap = BitmapFactory.decodeStream(is, null, opts);
				is.close();
				if (bitmap != null) {
					initialized = false;
					bitmapWidth = bitmap.getWidth();
					bitmapHeight = bitmap.getHeight();
					float scale1 = (bitmapWidth * 1.0f / getWindowsWidth());
					float scale2 = (bitmapHeight * 1.0f / getWindowsHeight());
					// The smaller ratio is kept so the window is covered in both directions.
					// Example: a 1000 x 800 bitmap with a 200 x 400 window gives 5 and 2, so scale
					// is 2: the 400-pixel height shows all 800 rows, and the width shows 400 of
					// the 1000 columns.
					if (scale1 < scale2) {
						scale = scale1;
					} else {
						scale = scale2;
					}
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	//保存图片
	public Boolean saveBitmap(String filename) {
		// Crops the bitmap region under the frame into a new picWidth x picHeight bitmap and
		// writes it as PNG, first creating parent folders when the last '/' comes after the first
		// character. On success both bitmaps are recycled and bitmap becomes null, so only the
		// mask is drawn until loadBitmap runs again. On any exception the message goes to
		// setError, the stream is closed and false is returned.
		if (filename == null ) {
			return false;
		} else {
			int nFind = filename.lastIndexOf("/");
			if (nFind > 0 && nFind < filename.length()) {
				String path = filename.substring(0, filename.lastIndexOf("/"));
				File fp = new File(path);
				fp.mkdirs();//建立文件夹
			}
			File file = new File(filename);
			FileOutputStream fos = null;
			try {
				file.createNewFile();
				fos = new FileOutputStream(file);
				//绘制bitmap
				Bitmap dstbitmap = Bitmap.createBitmap(getPicWidth(), getPicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(dstbitmap);
				// Uses the same mapping as onDraw but sized to the frame, so the saved pixels are
				// those seen inside the frame, filtered down to one pixel per view pixel.
				float mul = baseScale * scale;
				Rect srcRect = new Rect();
				srcRect.left = (int) (offsetX - getPicWidth() * mul / 2);
				srcRect.right = (int) (srcRect.left + getPicWidth() * mul);
				srcRect.top = (int) (offsetY - getPicHeight() * mul / 2);
				srcRect.bottom = (int) (srcRect.top + getPicHeight() * mul);
				Rect dstRect = new Rect();
				dstRect.left = 0;
				dstRect.right = getPicWidth();
				dstRect.top = 0;
				dstRect.bottom = getPicHeight();
				canvas.drawBitmap(bitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
				// PNG is lossless, so the quality argument does not change the written image.
				dstbitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.flush();
				fos.close();
				if (dstbitmap != null) {
					dstbitmap.recycle();
				}
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				return true;
			} catch (Exception e1) {
				setError(e1.toString());
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e2) {
				}
				return false;
			}
		}
	}
	public String getError() {
		return error;
	}

	public int getPicHeight() {
		return picHeight;
	}

	public int getPicWidth() {
		return picWidth;
	}

	public int getWindowsHeight() {
		return windowsHeight;
	}

	public int getWindowsWidth() {
		return windowsWidth;
	}
	/**
	 * Draws the view-sized bitmap region centred on the offsets, stretched over the whole view,
	 * then the mask on top. Example: a 600 x 800 view with mul 2 and offsets (500, 400) takes the
	 * bitmap rect (-100, -400) to (1100, 1200).
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!initialized) {
			resetPosition();
		}
		if (bitmap != null) {
			//绘制bitmap
			float mul = baseScale * scale;
			Rect srcRect = new Rect();
			srcRect.left = (int) (offsetX - getWidth() * mul / 2);
			srcRect.right = (int) (srcRect.left + getWidth() * mul);
			srcRect.top = (int) (offsetY - getHeight() * mul / 2);
			srcRect.bottom = (int) (srcRect.top + getHeight() * mul);
			Rect dstRect = new Rect();
			dstRect.left = 0;
			dstRect.right = getWidth();
			dstRect.top = 0;
			dstRect.bottom = getHeight();
			canvas.drawBitmap(bitmap, srcRect, dstRect, null);
		}
		drawMask(canvas);
	}
	/**
	 * One finger drags, a second finger starts a pinch, and any finger lifting ends the gesture.
	 * The method always returns true, so the view keeps receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
	            touchStartX = event.getX();
	            touchStartY = event.getY();
	            lastTouchX = touchStartX;
	            lastTouchY = touchStartY;
	            touchMode = 1;
	            invalidate();
	        	break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Folding the pinch factor into baseScale keeps the zoom reached. touchMode falls
				// to 0 even when one finger remains, so that finger does not drag until a new
				// ACTION_DOWN.
				if (touchMode == 2) {
					baseScale = baseScale * scale;
					scale = 1;
				}
				touchMode = 0;
				break;
	        case MotionEvent.ACTION_MOVE :
	            // 移动
	        	if (touchMode == 1) {
	        		// Moving a finger 30 pixels right lowers offsetX by 30, so the content follows
	        		// the finger; the whole step is dropped if it would uncover the frame.
	        		touchStartX = lastTouchX;
		            touchStartY = lastTouchY;
		            lastTouchX = event.getX();
		            lastTouchY = event.getY();
		            //判断是否超出了四个边
		            float mul = baseScale * scale;
		            float offsetX1 = offsetX - (lastTouchX - touchStartX);
		            float offsetY1 = offsetY - (lastTouchY - touchStartY);
		            if (!isOutOfBounds(mul, offsetX1, offsetY1)) {
		            	offsetX = offsetX - (lastTouchX - touchStartX);
		            	offsetY = offsetY - (lastTouchY - touchStartY);
		            	invalidate();
		            }
	        	} else if (touchMode == 2) {
	        		float distance = (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
	        		if (distance > 10f) { // 当两点间距大于10时，计算两点缩放比例, 距离变大视图放大，否则视图缩小
	        			// Candidate scale for this distance: fingers spreading from 200 to 400
	        			// apart with baseScale 2 give 1, a zoom in. It is rejected if the bitmap
	        			// would look smaller than the frame, falls outside minScale to maxScale,
	        			// or uncovers the frame; scale then keeps its last accepted value.
	        			float mul = pinchStartDistance / distance * baseScale;
	        			if ((bitmapWidth / mul < getPicWidth()) || (bitmapHeight / mul < getPicHeight())) {
	        				// break leaves the whole switch, so the rejected pinch step changes
	        				// nothing.
	        				break;
	        			}
	        			if (mul > this.maxScale ||mul < this.minScale) {
	        				break;
	        			}
	        			if (isOutOfBounds(mul, offsetX, offsetY)) {
	        				break;
	        			}
	        			scale = pinchStartDistance / distance;
						invalidate(); // 更新视图，才能显示
	        		}
	        	}
	        	break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// Distance between pointers 0 and 1; at 10 pixels or less no pinch starts and
				// touchMode keeps its value.
				pinchStartDistance = (float)Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
				if (pinchStartDistance > 10f) {
	            	touchMode = 2;
	            	// The fit factor from loadBitmap moves into baseScale, so the pinch zooms from it.
	            	baseScale = baseScale * scale;
	            	scale = 1;
	            }
	            break;
	    }
		return true;
	}
	/**
	 * saveBitmap writes the exception text here on failure; getError reads it back.
	 */
	public void setError(String error) {
		this.error = error;
	}
	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}
	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}
	public void setWindowsHeight(int windowsHeight) {
		this.windowsHeight = windowsHeight;
	}
	public void setWindowsWidth(int windowsWidth) {
		this.windowsWidth = windowsWidth;
	}
}
