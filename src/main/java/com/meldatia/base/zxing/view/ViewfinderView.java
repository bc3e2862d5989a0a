/*
 * Draws the scanner overlay over a camera preview, using the framing rectangle from CameraManager
 * shifted upward by V.dip2px(getContext(),80) everywhere it is used. Each draw darkens the area
 * outside that rectangle. It then shows either a stored result bitmap, or the live display: corner
 * marks, a sweeping gradient line, hint text, an optional login hint and candidate points. While
 * no result bitmap is set, every draw posts another redraw of just the scan area 10 ms later,
 * which drives the animation. drawResultBitmap and drawViewfinder switch between the two modes,
 * and addPossibleResultPoint feeds points into the next draw.
 */
package com.meldatia.base.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.meldatia.base.R;
import com.meldatia.base.utils.V;
import com.meldatia.base.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 *
 */
public final class ViewfinderView extends View {

	private static final String TAG = "log";

	/**
	 * 刷新界面的时间
	 */
	private static final long ANIMATION_DELAY = 10L;
	/**
	 * Full alpha; points from the previous batch are drawn at half of it (127).
	 */
	private static final int OPAQUE = 0xFF;

	/**
	 * 四个边角对应的长度
	 */
	private int ScreenRate;

	/**
	 * 四个边角对应的宽度
	 */
	private static final int CORNER_WIDTH = 10;
	/**
	 * The line is drawn from 3 px above slideTop to 3 px below it, and spans frame.left+5 to
	 * frame.right-5.
	 */
	private static final int MIDDLE_LINE_WIDTH = 6;
	private static final int MIDDLE_LINE_PADDING = 5;

	/**
	 * 中间那条线每次刷新移动的距离
	 */
	private static final int SPEEN_DISTANCE = 5;

	/**
	 * 手机的屏幕密度
	 */
	private static float density;
	/**
	 * Both are scaled by density at draw time, so at density 2 the hint text is 30 px and sits 72
	 * px below the shifted frame bottom.
	 */
	private static final int TEXT_SIZE = 15;
	private static final int TEXT_PADDING_TOP = 36;

	/**
	 * 画笔对象的引用
	 */
	private Paint paint;
	boolean islogin=false;
	/**
	 * 中间滑动线的最顶端位置
	 */
	private int slideTop;

	/**
	 * 中间滑动线的最底端位置
	 */
	private int slideBottom;
	/**
	 * Stays 0 until a draw with islogin true records where the login hint was placed.
	 */
	private float TextX=0,TextY=0;

	/**
	 * 扫描结果的位图
	 */
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	/**
	 * New points collect here until the next draw, which moves this batch into
	 * lastPossibleResultPoints and starts a fresh set.
	 */
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;
	/**
	 * Stays false until the first draw that has a frame, which seeds slideTop once.
	 */
	boolean isFirst;

	public void setIslogin(boolean islogin){
		this.islogin=islogin;
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// density is static, so each construction overwrites it for all instances.
		density = context.getResources().getDisplayMetrics().density;
		//将dp转换成像素
		ScreenRate = (int)(20 * density);

		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
	}

	@Override
	public void onDraw(Canvas canvas) {
		//中间的扫描框，你要修改扫描框的大小，去CameraManager里面修改
		Rect frame = CameraManager.get().getFramingRect();
		// With no framing rect nothing is drawn and no redraw is posted, so the animation resumes
		// only after some other invalidate.
		if (frame == null) {
			return;
		}
		//初始化中间线滑动的最上边和最下边
		if(!isFirst){
			isFirst=true;
			slideTop = frame.top-V.dip2px(getContext(),80);
			slideBottom = frame.bottom;
		}

		//获取屏幕的宽和高
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// The mask is tinted with resultColor while a result bitmap is shown.
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// 上边阴影部分
		canvas.drawRect(0, 0, width, frame.top-V.dip2px(getContext(),80), paint);
		// 左边阴影部分
		canvas.drawRect(0, frame.top-V.dip2px(getContext(),80), frame.left, frame.bottom + 1-V.dip2px(getContext(),80), paint);
		// 右边阴影部分
		canvas.drawRect(frame.right + 1, frame.top-V.dip2px(getContext(),80), width, frame.bottom-V.dip2px(getContext(),80) + 1, paint);
		// 下面阴影部分
		canvas.drawRect(0, frame.bottom + 1 -V.dip2px(getContext(),80), width, height,paint);

		// This branch posts no further redraw, so showing a result bitmap halts the animation.
		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top-V.dip2px(getContext(),80), paint);
		} else {

			// 画扫描框边上的角，总共8个部分
			paint.setColor(getResources().getColor(R.color.c_ff7a7a));
			// Each corner is two bars, one horizontal and one vertical, each ScreenRate long and
			// CORNER_WIDTH thick, shifted up by the same offset as the mask.
			canvas.drawRect(frame.left, frame.top-V.dip2px(getContext(),80), frame.left + ScreenRate, frame.top -V.dip2px(getContext(),80)+ CORNER_WIDTH, paint);
			canvas.drawRect(frame.left, frame.top -V.dip2px(getContext(),80), frame.left + CORNER_WIDTH, frame.top -V.dip2px(getContext(),80)+ ScreenRate, paint);
			canvas.drawRect(frame.right - ScreenRate, frame.top-V.dip2px(getContext(),80), frame.right, frame.top -V.dip2px(getContext(),80)+ CORNER_WIDTH, paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.top -V.dip2px(getContext(),80), frame.right, frame.top -V.dip2px(getContext(),80)+ ScreenRate, paint);
			canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH-V.dip2px(getContext(),80), frame.left + ScreenRate, frame.bottom -V.dip2px(getContext(),80), paint);
			canvas.drawRect(frame.left, frame.bottom - ScreenRate-V.dip2px(getContext(),80), frame.left + CORNER_WIDTH, frame.bottom -V.dip2px(getContext(),80), paint);
			canvas.drawRect(frame.right - ScreenRate, frame.bottom - CORNER_WIDTH -V.dip2px(getContext(),80), frame.right, frame.bottom-V.dip2px(getContext(),80), paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - ScreenRate-V.dip2px(getContext(),80), frame.right, frame.bottom -V.dip2px(getContext(),80), paint);

			// 绘制中间的线,每次刷新界面，中间的线往下移动SPEEN_DISTANCE
			slideTop += SPEEN_DISTANCE;
			// Once the line reaches the shifted bottom it jumps back to the shifted top. For
			// example, a 300 px tall frame takes 60 draws per sweep at 5 px each.
			if (slideTop >= frame.bottom-V.dip2px(getContext(),80)) {
				slideTop = frame.top -V.dip2px(getContext(),80);
			}
			int gradientLeft = (frame.left + MIDDLE_LINE_PADDING);
			int gradientTop = slideTop - MIDDLE_LINE_WIDTH / 2;
			int gradientRight = (frame.right - MIDDLE_LINE_PADDING);
			int gradientBottom = slideTop + MIDDLE_LINE_WIDTH / 2;
			int gradientWidth = gradientRight - gradientLeft;

			int middleWidth=gradientRight - gradientWidth/2;

			//梯度渐变色
			Paint linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(density* 2);
			// Seven stops with null positions are spaced evenly, so alpha runs 0, 80, 160, 230,
			// 160, 80, 0 and the line is brightest mid-frame and transparent at both ends.
			int[] colors = {
					Color.argb(           0,253, 123, 123),
					Color.argb(            80,253, 123, 123)
	,				Color.argb(160,253, 123, 123),
					Color.argb(230,253, 123, 123),
					Color.argb(160,253, 123, 123),
					Color.argb(             80,253, 123, 123),
						Color.argb(0, 0xff, 0x7b, 0x7b)
			};

			// The gradient spans gradientLeft to gradientRight horizontally; MIRROR only affects
			// pixels beyond that span.
			LinearGradient linearGradient=new LinearGradient(gradientLeft,0,gradientRight,0,colors,null, Shader.TileMode.MIRROR);
			linePaint.setShader(linearGradient);
			canvas.drawLine(gradientLeft, gradientTop, gradientRight, gradientBottom, linePaint);
			//		画出扫一扫的提示
			paint.setColor(Color.WHITE);
			//设置字体大小
			paint.setTextSize(TEXT_SIZE * density);
			Typeface font= Typeface.create("System",Typeface.BOLD);
			paint.setTypeface(font);
			String str = getResources().getString(R.string.shaomiao);
			// x works out to frame.left minus 7·density, which is 14 px left of the frame at
			// density 2.
			canvas.drawText(str, frame.left -TEXT_SIZE*density+8*density, frame.bottom -V.dip2px(getContext(),80)+ TEXT_PADDING_TOP * density, paint);


			if(islogin){
				paint.setColor(getResources().getColor(R.color.c_fd7b7b));
				//设置字体大小
				paint.setTextSize(TEXT_SIZE * density);
				Typeface font1= Typeface.create("System",Typeface.BOLD);
				paint.setTypeface(font1);
				String str1 = getResources().getString(R.string.str_meer);
				canvas.drawText(str1, (frame.left )+60*density+ 8*density, 32*density+(frame.bottom -V.dip2px(getContext(),80))+ TEXT_PADDING_TOP * density, paint);
				// These store the same coordinates used in drawText just above, so callers can
				// read where the login hint was drawn.
				setViewX(60*density+(frame.left )+ 8*density);
				setViewY(32*density+(frame.bottom -V.dip2px(getContext(),80))+ TEXT_PADDING_TOP * density);

			}

			// Current points are drawn large and fully opaque and kept as the last batch, then
			// drawn small at half alpha on the next draw. An empty batch clears the last one, so
			// each point shows for at most two draws.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setColor(resultPointColor);
				paint.setAlpha(OPAQUE);
				for (ResultPoint point : currentPossible) {
					// Point coordinates are relative to the frame's left edge and its shifted top.
					canvas.drawCircle(frame.left + point.getX(), frame.top -V.dip2px(getContext(),80)+ point.getY(), 6.0f, paint);
				}
			}
			if (currentLast != null) {
				paint.setColor(resultPointColor);
				paint.setAlpha(OPAQUE / 2);
				for (ResultPoint point : currentLast) {
					canvas.drawCircle(frame.left + point.getX(), frame.top -V.dip2px(getContext(),80)+ point.getY(), 3.0f, paint);
				}
			}

			// 只刷新扫描框的内容，其他地方不刷新
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top-V.dip2px(getContext(),80), frame.right, frame.bottom -V.dip2px(getContext(),80));

		}

	}

	/**
	 * Clears any result bitmap and redraws; the draw then posts redraws again, so the scanning
	 * animation resumes.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	public void setViewX(float X){
		TextX=X;
	}
	public float getViewX(){
		return TextX;
	}
	public void setViewY(float y){
		TextY=y;
	}
	public float getViewY(){
		return TextY;
	}

	/**
	 * Draw a bitmap with the result points highlighted instead of the live scanning display.
	 *
	 * @param barcode An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// The next draw shows this bitmap over the frame and stops posting redraws.
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		// The point waits in the pending set until the next draw picks it up.
		possibleResultPoints.add(point);
	}

}
