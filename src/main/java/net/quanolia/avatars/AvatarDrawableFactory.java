/*
 * Builds circular avatar drawables. The factory reads a border width and colour from resources
 * once, and each call wraps a bitmap in a RoundAvatarDrawable that paints it through a
 * BitmapShader. onBoundsChange recomputes the shader's scale and offset for the new bounds. draw
 * uses that matrix to fill a circle, then strokes a ring over the circle's edge.
 */
package net.quanolia.avatars;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Makes avatar drawables from bitmaps, sized by the resources given to the constructor.
 */
public class AvatarDrawableFactory {

    /**
     * Whole pixels, since getDimensionPixelSize rounds the dimension.
     */
    private final int roundBorderSize;
    private final int borderColor;

    public AvatarDrawableFactory(Resources resources) {
        roundBorderSize = resources.getDimensionPixelSize(R.dimen.avatar_round_border_size);
        borderColor = resources.getColor(R.color.avatar_border);
    }

    /**
     * Returns the bitmap cut to a circle, centre-cropped to fill it, inside a ring of
     * avatar_round_border_size in the avatar_border colour. Its intrinsic size is the bitmap's.
     */
    public Drawable getBorderedRoundedAvatarDrawable(Bitmap bitmap) {
        // Each call returns a new drawable around the same bitmap object.
        return new RoundAvatarDrawable(bitmap, roundBorderSize, borderColor);
    }

    private static class RoundAvatarDrawable extends Drawable {

        private final Bitmap bitmap;
        private final BitmapShader shader;
        private final Matrix shaderMatrix = new Matrix();
        private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int borderSize;

        RoundAvatarDrawable(Bitmap bitmap, int borderSize, int borderColor) {
            this.bitmap = bitmap;
            this.borderSize = borderSize;
            // CLAMP repeats edge pixels, but the scaled bitmap covers the whole circle, so it does
            // not show.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);
            borderPaint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on its path, which is why draw strokes at radius - borderSize /
            // 2.
            borderPaint.setStrokeWidth(borderSize);
            borderPaint.setColor(borderColor);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Scales the bitmap so its shorter side fills the circle, centred on the bounds.
            float diameter = Math.min(bounds.width(), bounds.height());
            // Example: bounds 100x80 at the origin and a 200x400 bitmap give diameter 80 and scale
            // 0.4, so the bitmap becomes 80x160; the translation (50 - 40, 40 - 80) = (10, -40)
            // centres it on (50, 40).
            float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(bounds.exactCenterX() - bitmap.getWidth() * scale / 2f,
                    bounds.exactCenterY() - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            // The image circle stops where the ring begins. With radius 40 and border 4, the image
            // has radius 36 and the ring covers 36 to 40, touching the bounds.
            canvas.drawCircle(cx, cy, radius - borderSize, bitmapPaint);
            // A zero border draws no ring.
            if (borderSize > 0) {
                canvas.drawCircle(cx, cy, radius - borderSize / 2f, borderPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            bitmapPaint.setAlpha(alpha);
            borderPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Only the image is filtered; the ring keeps its colour.
            bitmapPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Pixels outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
