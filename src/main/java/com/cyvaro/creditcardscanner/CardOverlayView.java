/*
 * Draws a scanner-style overlay. It dims everything outside a rounded window with a fixed
 * 8560:5398 width-to-height ratio, strokes the window's border and places a logo bitmap above it.
 * Recognized text is shown inside the window through a nested child view. setBounds computes the
 * window from the measured size and is called from both onMeasure and onLayout. onLayout then
 * places the TextOverlayView child exactly over the window, so the child's drawing origin is the
 * window's top-left corner. addText forwards new text to the child, which invalidates itself.
 * dispatchDraw paints the child first and the dimming and border on top of it.
 */
package com.cyvaro.creditcardscanner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vallenor.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardOverlayView extends ViewGroup {

  private static final String TAG = CardOverlayView.class.getSimpleName();
  private static final boolean DEBUG = false;
  /**
   * Corner radius as a fraction of the window width; a 1050 px wide window gets a radius of about
   * 36.8 px.
   */
  private static final float RADIUS_RATIO = 15f / 428f;
  /**
   * Window rectangle in this view's coordinates; it stays empty until the first nonzero bounds
   * arrive, and setBounds checks that emptiness to decide whether to compute it.
   */
  private RectF mDrawRect = new RectF();
  private final Path mPath = new Path();
  private float radius;
  private Paint mBorderPaint;
  private Paint mBackgroundPaint;
  /**
   * Pixel gap between each side edge of the view and the window, and also between the logo's
   * bottom and the window's top; defaults to 5dp.
   */
  private int mBorderLineOffset;
  private int mViewWidth;
  private int mViewHeight;
  private final boolean mFixAspectRatio = true;
  private final int mAspectRatioX = 8560;
  private final int mAspectRatioY = 5398;
  /**
   * Width divided by height of the window, about 1.586.
   */
  private final float mTargetAspectRatio = 8560f / 5398f;
  private TextOverlayView textOverlayView;

  public CardOverlayView(Context context) {
    this(context, null);
  }

  public CardOverlayView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // This view and its child read the same styleable set, so one border color attribute drives
    // the border stroke, the logo's alpha and the text color.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropOverlayView, 0, 0);
    try {
      // System display metrics are used rather than the context's, so dp values follow the default
      // display density.
      DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
      final int borderLineColor = ta.getInteger(R.styleable.CropOverlayView_creditCardScannerBorderLineColor, Color.argb(170, 255, 255, 255));
      final int backgroundColor = ta.getInteger(R.styleable.CropOverlayView_creditCardScannerBackgroundColor, Color.argb(119, 0, 0, 0));
      final float BOARD_LINE_THICKNESS = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
      mBorderLineOffset = ta.getDimensionPixelSize(R.styleable.CropOverlayView_creditCardScannerBorderLineOffset, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics));

      mBorderPaint = getNewPaintOrNull(BOARD_LINE_THICKNESS, borderLineColor);
      mBackgroundPaint = getNewPaint(backgroundColor);

      // The child gets the same attributes and is added once here; onLayout sizes it to the
      // window.
      textOverlayView = new TextOverlayView(context, attrs);
      addView(textOverlayView);
    } finally {
      // Recycling in finally releases the TypedArray even if reading an attribute throws.
      ta.recycle();
    }
  }

  private void drawBackground(@NonNull Canvas canvas) {
    final float width = getWidth();
    final float height = getHeight();
    // The path is rebuilt on each draw from the current window and radius, so it follows any
    // recomputed rectangle.
    mPath.reset();
    mPath.addRoundRect(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, radius, radius, Path.Direction.CW);

    canvas.save();
    // clipOutPath exists from API 26; older versions get the same "everything except the path"
    // clip through the DIFFERENCE region op.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      canvas.clipOutPath(mPath);
    } else {
      //noinspection deprecation
      canvas.clipPath(mPath, Region.Op.DIFFERENCE);
    }
    // The clip already holds the shape, so clearing the path here does not change what is masked.
    mPath.rewind();
    // The fill covers the whole view, but the clip limits it to the area outside the rounded
    // window.
    canvas.drawRect(0, 0, width, height, mBackgroundPaint);
    canvas.restore();
  }

  private void drawBorders(@NonNull Canvas canvas) {
    if (mBorderPaint != null) {
      final float w = mBorderPaint.getStrokeWidth();
      final float radius = this.radius;
      RectF rect = new RectF(mDrawRect);
      // Insetting by half the stroke width keeps the whole stroke inside the window instead of
      // straddling its edge.
      rect.inset(w / 2, w / 2);
      canvas.drawRoundRect(rect, radius, radius, mBorderPaint);



      // Logo example: with a 1080 px view and a 200x100 bitmap, it is drawn 135x67 at x 472, with
      // its bottom mBorderLineOffset above the window top; the paint's alpha applies to the
      // bitmap.
      Bitmap logo = getBitmapFromVectorDrawable(getContext(), R.drawable.cyvaro_thub);
      final Rect logoSrc = new Rect(0, 0, logo.getWidth(), logo.getHeight());
      final int dstWidth = mViewWidth / 8;
      final int dstHeight = dstWidth * logo.getHeight() / logo.getWidth() ;
      final int logoX = (mViewWidth - dstWidth) / 2;
      final int logoY = (int) (mDrawRect.top - mBorderLineOffset - dstHeight);
      canvas.drawBitmap(logo, logoSrc, new RectF(logoX, logoY,logoX + dstWidth,logoY + dstHeight), mBorderPaint);
    }
  }

  /**
   * Rasterizes the drawable at its intrinsic size, so it needs a drawable with positive intrinsic
   * width and height, because createBitmap rejects zero or negative sizes.
   */
  public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
    Drawable drawable = ContextCompat.getDrawable(context, drawableId);

    Bitmap bitmap = Bitmap.createBitmap(
      drawable.getIntrinsicWidth(),
      drawable.getIntrinsicHeight(),
      Bitmap.Config.ARGB_8888
    );
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);

    return bitmap;
  }

  @NonNull
  private static Paint getDebugPaint() {
    Paint debugPaint = new Paint();
    debugPaint.setColor(Color.RED);
    debugPaint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
    debugPaint.setStrokeWidth(1f);
    debugPaint.setStyle(Paint.Style.STROKE);
    debugPaint.setAntiAlias(true);
    debugPaint.setTypeface(Typeface.MONOSPACE);
    debugPaint.setTextSize(50);
    return debugPaint;
  }

  @NonNull
  private static Paint getNewPaint(int color) {
    Paint paint = new Paint();
    paint.setColor(color);
    return paint;
  }

  /**
   * Create Paint object with the given color or return null if width is invalid.
   *
   * @return Paint object
   */
  @Nullable
  private static Paint getNewPaintOrNull(float width, int color) {
    if (width > 0) {
      Paint borderPaint = new Paint();
      borderPaint.setColor(color);
      borderPaint.setStrokeWidth(width);
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setAntiAlias(true);

      return borderPaint;
    } else {
      return null;
    }
  }

  private static Paint getTextPaint(float textSize, int color) {
    if (textSize > 0) {
      Paint paint = new Paint();
      paint.setColor(color);
      paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
      paint.setStyle(Paint.Style.FILL);
      paint.setAntiAlias(true);
      paint.setTypeface(Typeface.MONOSPACE);
      paint.setLetterSpacing(-0.03f);

      return paint;
    }
    return null;
  }

  /**
   * Initiate the cropping window by setting the rectangle to match aspect ratio with padding from
   * the view edges.
   */
  private void initCropWindow() {
    int width = mViewWidth;
    int height = mViewHeight;

    // Width fits: set crop window width to match available with padding.
    final float drawWidth = width - mBorderLineOffset * 2;

    // Example: 1080x1920 view, 15 px offset: drawWidth 1050, drawHeight 1050/1.586 ≈ 662.1, radius
    // ≈ 36.8, top ≈ (1920 − 662.1)/2 ≈ 628.9, which centers the window vertically.
    float drawHeight = drawWidth / mTargetAspectRatio;

    radius = drawWidth * RADIUS_RATIO;

    float left, top, right, bottom;
    left = mBorderLineOffset;
    top = (height - drawHeight) / 2;
    right = left + drawWidth;
    bottom = top + drawHeight;

    // Initialize the crop window with computed crop rect.
    if (!(right <= left || bottom <= top)) {
      mDrawRect = new RectF(left, top, right, bottom);
    }
  }

  public RectF getDrawRect() {
    return mDrawRect;
  }

  public int getViewHeight() {
    return mViewHeight;
  }

  public int getViewWidth() {
    return mViewWidth;
  }

  public boolean isFixAspectRatio() {
    return true;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // setBounds runs again here in case measure passed zero sizes and skipped initialization.
    setBounds(getMeasuredWidth(), getMeasuredHeight());
    // Coordinates are truncated to ints, so the child may sit up to one pixel inside the
    // fractional window edges.
    textOverlayView.layout(
      (int) mDrawRect.left,
      (int) mDrawRect.top,
      (int) mDrawRect.right,
      (int) mDrawRect.bottom
    );
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setBounds(getMeasuredWidth(), getMeasuredHeight());
  }

  public void setBounds(int width, int height) {
    // Zero sizes come before the first real measure; returning early leaves the window empty so a
    // later call initializes it.
    if (width == 0 || height == 0) {
      return;
    }

    mViewWidth = width;
    mViewHeight = height;

    // If this is the first time the bounds are initialized OR if the crop rectangle is empty,
    // then initialize the crop window size and rectangle.
    if (mDrawRect.width() == 0 || mDrawRect.height() == 0) {
      initCropWindow();
    }
  }

  public void addText(List<RecognizedText> recognizedTextList) {
    textOverlayView.addText(recognizedTextList);
  }

  @Override
  protected void dispatchDraw(@NonNull Canvas canvas) {
    // Children are drawn first, so the dimming and border paint over the text layer, not under it.
    super.dispatchDraw(canvas);
    drawBackground(canvas);
    drawBorders(canvas);
  }

  /**
   * One recognized item; drawText reads corners[0] to corners[3], so each array needs at least
   * four points, and a non-empty extraText shifts the drawn text right by its measured width.
   */
  public static class RecognizedText {
    final String text;
    final Point[] corners;
    final TEXT_TYPE type;
    final String extraText;

    public RecognizedText(String text, Point[] corners, TEXT_TYPE type) {
      this.text = text;
      this.corners = corners;
      this.type = type;
      this.extraText = null;
    }

    public RecognizedText(String text, Point[] corners, TEXT_TYPE type, String extraText) {
      this.text = text;
      this.corners = corners;
      this.type = type;
      this.extraText = extraText;
    }
  }

  public static enum TEXT_TYPE {
    CC_NUMBER,
    EXP_DATE,
    HOLDER_NAME
  }

  /**
   * Draws recognized text in its own coordinates, which onLayout aligns to the window's top-left
   * corner.
   */
  public static class TextOverlayView extends View {

    private List<RecognizedText> recognizedTextList = new ArrayList<>();
    /**
     * Per-type geometry taken from the first item of each type after the latest addText; later
     * items of that type reuse it.
     */
    private final Map<TEXT_TYPE, TypeTextData> textTypeDataCache = new HashMap<>();
    private Paint mTextPaint;

    private static class TypeTextData {
      final float textSize;
      final float lineHeight;
      final float angle;
      float offsetX;
      float offsetY;

      public TypeTextData(float textSize, float lineHeight, float angle) {
        this.textSize = textSize;
        this.lineHeight = lineHeight;
        this.angle = angle;
      }
    }

    public TextOverlayView(Context context) {
      this(context, null);
    }

    public TextOverlayView(Context context, AttributeSet attrs) {
      super(context, attrs);
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropOverlayView, 0, 0);
      try {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        final int borderLineColor = ta.getInteger(R.styleable.CropOverlayView_creditCardScannerBorderLineColor, Color.argb(170, 255, 255, 255));
        final float BASE_TEXT_SIZE = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        mTextPaint = CardOverlayView.getTextPaint(BASE_TEXT_SIZE, borderLineColor);
      } catch (Exception ignored) {
      }
      ta.recycle();
    }

    public void addText(List<RecognizedText> recognizedTextList) {
      // A redraw is skipped only when both the old and new lists are empty; otherwise the cache is
      // cleared so the geometry comes from the new items.
      if (recognizedTextList.size() != 0 || this.recognizedTextList.size() != 0) {
        // The list is kept by reference, so changes the caller makes to it later show up on the
        // next draw.
        this.recognizedTextList = recognizedTextList;
        textTypeDataCache.clear();
        invalidate();
      }
    }

    public void drawText(Canvas canvas) {
      CardOverlayView.getDebugPaint();
      for (RecognizedText textData : recognizedTextList) {
        canvas.save();

        final Point[] corners = textData.corners;
        final String text = textData.text;
        float angle;
        float textSize;
        float lineHeight;
        float offsetX;
        float offsetY;

        // Only the first item of each type computes size, angle and offset; later items of the
        // same type reuse them with their own corners.
        TypeTextData typeTextData = textTypeDataCache.get(textData.type);
        if (typeTextData != null) {
          angle = typeTextData.angle;
          textSize = typeTextData.textSize;
          lineHeight = typeTextData.lineHeight;
          offsetX = typeTextData.offsetX;
          offsetY = typeTextData.offsetY;
        } else {
          if (textData.type == TEXT_TYPE.EXP_DATE) {
            // Expiry dates take their size from the corner 1 to corner 2 distance; other types use
            // corner 0 to corner 3. For corners[0] (10,20) and corners[3] (10,50), textSize is 30.
            textSize = (float) Math.sqrt(Math.pow(corners[1].x - corners[2].x, 2) + Math.pow(corners[1].y - corners[2].y, 2));
          } else {
            textSize = (float) Math.sqrt(Math.pow(corners[3].x - corners[0].x, 2) + Math.pow(corners[3].y - corners[0].y, 2));
          }
          // Angle of the corner 3 to corner 2 edge in degrees; (10,50) to (110,50) gives 0, a
          // horizontal baseline.
          angle = (float) Math.toDegrees(Math.atan2(corners[2].y - corners[3].y, corners[2].x - corners[3].x));

          mTextPaint.setTextSize(textSize);
          // The font metrics depend on the size just set; with a descent of 7 and textSize 30,
          // lineHeight is 37 × 1.05 = 38.85, which becomes the actual drawing size.
          lineHeight = mTextPaint.getFontMetrics().descent + textSize;
          lineHeight *= 1.05f;

          typeTextData = new TypeTextData(textSize, lineHeight, angle);
          // Offset from corner 0 to corner 3; for the example corners it is (0, 30), so the first
          // item's baseline starts at corner 3.
          offsetX = 0 - corners[0].x + corners[3].x;
          offsetY = 0 - corners[0].y + corners[3].y;
          typeTextData.offsetX = offsetX;
          typeTextData.offsetY = offsetY;
          textTypeDataCache.put(textData.type, typeTextData);
        }



        float extraWidth = 0;
        String extraTExt = textData.extraText;
        if(extraTExt != null && extraTExt.length() > 0) {
          // Measured at the paint's current size: textSize when this item's type was just
          // computed, otherwise the lineHeight set in the previous iteration.
          extraWidth = mTextPaint.measureText(extraTExt);
        }

        mTextPaint.setTextSize(lineHeight);


        // Rotating around corner 3 turns the baseline to match the text box's angle.
        canvas.rotate(angle, 0 + corners[3].x, 0 + corners[3].y);
        canvas.drawText(text, offsetX + corners[0].x + extraWidth, offsetY + corners[0].y, mTextPaint);

        // Restoring per item stops rotations from adding up across items.
        canvas.restore();
      }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
      super.onDraw(canvas);
      drawText(canvas);
    }
  }

}
