/*
 * Draws one car-part bitmap at a scaled offset and turns taps on its non-transparent pixels into
 * part-selection callbacks. setBitmap stores the bitmap, position, flags and callbacks, then
 * requests a redraw. onDraw builds the scaled, optionally rotated copy that getBitmap returns.
 * onTouchEvent maps a touch back into that copy to test its pixel, so a touch before the first
 * draw finds no bitmap and is ignored. clear switches drawing to a transparent fill until
 * setBitmap or clear turns it off.
 */
package com.zhy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.yg.activity.CarTuning;

public class DrawView extends View
{

	private CarTuning carTuning;
	private AnimationSet animationSet;
	public MyCallInterface_Selected_Part_canModify myCallInterface_Selected_Part_canModify;
	public MyCallInterface_Selected_Part_active myCallInterface_Selected_Part_active;
	private Bitmap bitmap = null;
	Paint bitmapPaint = new Paint();
	Paint clearPaint = new Paint();
	private int x = 0;
	private int y = 0;
	private boolean rotated = false;
	private float scale = 1.0f;
	private int bmpWidth = 0;
	private Matrix matrix;
	/**
	 * Stays -1 until the first ACTION_DOWN, which records the view size once and keeps it after
	 * that.
	 */
	private int width = -1;
	private int height = -1;

	private Bitmap matrixbmp = null;

	// 汽车组件 name
	private String partname;
	// 汽车组件是否可选择
	private boolean active = false;
	// 汽车组件是否可调改装
	private boolean canModify = false;
	// 汽车组件是否可调悬挂高度
	private boolean suspensible = false;
	// 悬挂高度的限定值
	private int suspension = 0;
	// 是否清除显示
	private boolean clear = false;

	public DrawView(Context context)
	{
		super(context);

	}

	public DrawView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public Bitmap getBitmap()
	{
		return matrixbmp;
	}

	/**
	 * 设置图片显示信息
	 */
	public void setBitmap(CarTuning carTuning, boolean clear, Bitmap bitmap, int x, int y, float scale,
			boolean rotated, int bmpWidth, boolean active, boolean canModify, boolean suspensible,
			int suspensionHeight, String partname,
			MyCallInterface_Selected_Part_canModify myCallInterface_Selected_Part_canModify,
			MyCallInterface_Selected_Part_active myCallInterface_Selected_Part_active)
	{
		this.bitmap = bitmap;
		this.x = x;
		if (suspensible)
		{
			// Suspensible parts are shifted by the suspension height, e.g. y 50 with height 10 is
			// stored as 60.
			this.y = y + suspensionHeight;
		}
		else
			this.y = y;
		this.scale = scale;
		this.rotated = rotated;
		this.bmpWidth = bmpWidth;
		this.active = active;
		this.partname = partname;
		this.canModify = canModify;
		this.myCallInterface_Selected_Part_canModify = myCallInterface_Selected_Part_canModify;
		this.myCallInterface_Selected_Part_active = myCallInterface_Selected_Part_active;
		// Rebuilt on each call: a fade from full to 80% opacity over 50 ms, played when an active
		// part is tapped.
		animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
		alphaAnimation.setDuration(50);
		animationSet.addAnimation(alphaAnimation);

		this.clear = clear;
		this.carTuning = carTuning;
		invalidate();
	}

	public void clear(boolean clear)
	{
		this.clear = clear;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);
			if (clear)
			{
				canvas.drawColor(Color.TRANSPARENT);//清屏显示
				clearPaint.setColor(Color.TRANSPARENT);
				canvas.drawRect(0, 0, 640,512, clearPaint);	
			}
			else
			{
				matrix = new Matrix();

				if (bitmap != null)
				{
					matrix.postScale(scale, scale);
					if (rotated)
					{
						matrix.postRotate(-90);
					}
					// Rebuilt on every draw. The -90 rotation is applied after scaling, so the
					// copy's width and height swap when rotated is set.
					matrixbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// The left edge is x scaled, plus half the view width, minus 320 scaled. The
					// top is y scaled minus 100. E.g. x 100, scale 0.5 and view width 720 give 50
					// + 360 - 160 = 250, and y 200 gives a top of 0.
					canvas.drawBitmap(matrixbmp,x * scale + getWidth() / 2 - 320 * scale,y * scale-100 , bitmapPaint);
					if (matrixbmp!= null && !matrixbmp.isRecycled())
					{
						matrixbmp.isRecycled();
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
	}

	/**
	 * 将黑色像素转为红色，其余像素透明
	 */
	public Bitmap createRGBImage(Bitmap bitmap)
	{
		int bitmap_w = bitmap.getWidth();
		int bitmap_h = bitmap.getHeight();
		// Java zero-fills the array, so any pixel that is not exactly Color.BLACK stays 0, which
		// is fully transparent.
		int arrayColor[] = new int[bitmap_w * bitmap_h];
		int count = 0;

		for (int i = 0; i < bitmap_h; i++)
		{
			for (int j = 0; j < bitmap_w; j++)
			{
				// 获取每一个点的ARGB的值
				int color = bitmap.getPixel(j, i);
				if (color == Color.BLACK)
				{
					arrayColor[count] = Color.RED;
				}
				// Advances for every pixel, red or not, so the array stays in row-major order with
				// width as the stride, as createBitmap expects.
				count++;
			}
		}
		// 用int数组初始化图片
		return Bitmap.createBitmap(arrayColor, bitmap_w, bitmap_h,Config.ARGB_4444);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		int action = event.getAction();
		Bitmap tbitmap = getBitmap();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:

				int pix = 0;
				// Converts the touch into coordinates inside matrixbmp using the same offsets
				// onDraw drew with; e.g. touch x 300 with a left edge of 250 gives sx 50.
				int sx = (int) (event.getX() - (this.x * scale + getWidth() / 2 - scale*320.0f));
				int sy = (int) (event.getY() - (this.y * scale-100));
                            
				if (width == -1 || height == -1)
				{
					width = getWidth();
					height = getHeight();
				}

				if (tbitmap == null)
				{
					return handled;
				}
				else if (sx < 0.0f - (this.x * scale + getWidth() / 2 - scale*320.0f))
				{
					return handled;
					
				}
				else if (sy < 0.0f - (this.y * scale-100))
				{
					return handled;
				}
				else if (sx >= width - (this.x * scale + getWidth() / 2 - scale*320.0f))
				{
					
					return handled;
				}
				else if (sy >= height - (this.y * scale-100))
				{
					
					return handled;
				}
				else
				{

					try
					{
						pix = tbitmap.getPixel(sx, sy);
						// 点在透明区域，不响应
						if (pix == Color.TRANSPARENT)
						{
							return handled;
						}
						else
						{
							// Taps on inactive parts trigger nothing. Active parts fade, then
							// report to the canModify callback when the part can be modified, and
							// to the active callback otherwise.
							if (active)
							{
								startAnimation(animationSet);
								if (canModify)
								{
									myCallInterface_Selected_Part_canModify.CallBackFun_Selected_Part_canModify(carTuning,
											partname);
								}
								else
								{
									myCallInterface_Selected_Part_active.CallBackFun_Selected_Part_active(carTuning,
											partname);
								}
							}
						}			
					}
					catch (Exception e)
					{
						e.printStackTrace();			

					}
					// Reached for a non-transparent pixel or after a getPixel failure; View's own
					// handling supplies the return value.
					handled = super.onTouchEvent(event);

					break;
				
				}
			
			default:
				// Every action other than ACTION_DOWN goes to View's default handling.
				handled = super.onTouchEvent(event);			
				break;
		}
		return handled;
	}
}
