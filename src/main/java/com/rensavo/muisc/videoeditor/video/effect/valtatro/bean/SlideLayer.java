/*
 * Describes one picture layer of a slide template and draws it onto a frame canvas. Public fields
 * hold the layer's time window, its size and its keyframe arrays. drawLayerBitmap picks one
 * picture from the caller's path list and takes it from BitmapCache, or loads it whole or as one
 * cell of a grid. It then builds a Matrix and an optional Paint from the keyframe arrays evaluated
 * at the current time. preWork fills the same cache ahead of time, scaleFactor resizes the pixel
 * fields in place, and the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import app.evvovio.BitmapCache;
import app.evvovio.anim.Calculator;
import app.evvovio.anim.PosCalculator;
import app.evvovio.anim.PosParam;
import app.evvovio.anim.TimeCalculator;
import app.evvovio.anim.TimeParam;
import app.evvovio.loader.GridLoader;
import app.evvovio.loader.GridParams;
import app.evvovio.loader.ImageLoader;
import app.evvovio.loader.ImageParams;

import java.util.List;

public class SlideLayer implements Parcelable {

    /**
     * Index into the picture path list given to drawLayerBitmap and preWork; -1, or any index
     * outside the list, makes both methods do nothing.
     */
    public int resIndex = -1;
    /**
     * startMs and endMs bound the window, in the same milliseconds as the frame time, in which the
     * layer is drawn; endMs must be greater than startMs.
     */
    public long startMs;
    public long endMs;

    /**
     * Layer size in pixels, used as the load size and as the base of the scale and rotation pivot;
     * scaleFactor multiplies both values.
     */
    public float w;
    public float h;

    /**
     * Keyframe arrays handed to the chosen calculator one at a time; a null array skips that
     * transform. Only x and y are rescaled by scaleFactor.
     */
    public float[] x;
    public float[] y;
    public float[] scale;
    public float[] scaleX;
    public float[] scaleY;
    public float[] angle;
    public float[] alpha;
    /**
     * Read only when calculator is 0, where it goes into PosParam together with the layer's time
     * window.
     */
    public float[] pos;

    /**
     * Selects the calculator: 0 uses PosCalculator and 1 uses TimeCalculator. Any other value
     * draws the bitmap with an identity matrix and no paint.
     */
    public int calculator = 0;

    /**
     * With rows and cols above 0 and both indexes 0 or more, the picture is loaded as a grid of
     * rows x cols cells of w x h, and only the cell at rowIndex, colIndex is used.
     */
    public int rows = -1;
    public int cols = -1;

    public int rowIndex = -1;
    public int colIndex = -1;

    // Gson builds layers through this constructor, so the defaults above (-1 = none) hold for
    // fields missing from config.json.
    public SlideLayer() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field
     * means changing both methods.
     */
    public SlideLayer(Parcel in) {
        resIndex = in.readInt();
        startMs = in.readLong();
        endMs = in.readLong();
        w = in.readFloat();
        h = in.readFloat();
        x = in.createFloatArray();
        y = in.createFloatArray();
        scale = in.createFloatArray();
        scaleX = in.createFloatArray();
        scaleY = in.createFloatArray();
        angle = in.createFloatArray();
        alpha = in.createFloatArray();
        pos = in.createFloatArray();
        calculator = in.readInt();
        rows = in.readInt();
        cols = in.readInt();
        rowIndex = in.readInt();
        colIndex = in.readInt();
    }


    public static final Creator<SlideLayer> CREATOR = new Creator<SlideLayer>() {
        @Override
        public SlideLayer createFromParcel(Parcel in) {
            return new SlideLayer(in);
        }

        @Override
        public SlideLayer[] newArray(int size) {
            return new SlideLayer[size];
        }
    };


    /**
     * 生成图片 -- 画完即扔
     */
    public void drawLayerBitmap(Canvas c, long timeMs, long durationMs, List<String> picPath, boolean hasWater, Context context, ValtaTroBean bean){
        //基本校验
        if(durationMs <= 0) return;
        // The frame time must lie in 0..durationMs inclusive, and the layer needs a non-empty
        // window.
        if(timeMs < 0 || timeMs > durationMs) return;
        if(endMs <= startMs) return;
        // Drawing happens only when startMs <= timeMs <= endMs.
        if(startMs < 0 || startMs > timeMs ||  timeMs > endMs) return;
        if(context == null) return;
        if(picPath == null) return;
        if(resIndex < 0 || resIndex >= picPath.size()) return;
        if(bean == null) return;

        String fullPath = picPath.get(resIndex);
        // The key must be built the same way as in preWork so that a bitmap preloaded there is
        // found here; colIndex goes in through setHeight and rowIndex through setWidth.
        BitmapCache.CacheKey key = new BitmapCache.CacheKey(w, h, fullPath);
        key.setHeight(colIndex);
        key.setWidth(rowIndex);

        Bitmap needDraw = BitmapCache.getInstance().get(key);
        if(needDraw == null || needDraw.isRecycled()){//如果内存中没有，才去直接加载

            // Grid mode sizes the whole picture to w*cols by h*rows. For example w 200, h 100,
            // rows 2 and cols 3 give 600 x 200, and the loader returns the requested cell.
            if(rows > 0 && cols >0 && rowIndex >= 0 && colIndex >= 0) {
                GridLoader loader = new GridLoader();
                GridParams params = new GridParams(w * cols, h * rows, w, h, rows, cols, rowIndex, colIndex, picPath.get(resIndex), hasWater);
                needDraw = loader.load(context, params);
            }else{
                ImageLoader loader = new ImageLoader();
                ImageParams params = new ImageParams(w, h, picPath.get(resIndex), hasWater);
                needDraw = loader.load(context, params);
            }
            // A failed load skips this layer for this frame and caches nothing.
            if(needDraw == null || needDraw.isRecycled()) return;
            BitmapCache.getInstance().put(key, needDraw);

        }

        // paint stays null unless alpha keyframes exist, and drawBitmap with a null Paint draws at
        // full opacity.
        Paint paint = null;
        Calculator cal = null;
        Calculator.Param param = null;
        if(calculator == 0){
            cal = new PosCalculator();
            param = new PosParam(pos, timeMs, endMs, startMs);
            cal.setParam(param);
        }else if(calculator == 1){
            cal = new TimeCalculator();
            // The third argument is the frame length in ms; for example fps 25 gives 1000/25 = 40.
            param = new TimeParam(timeMs, startMs, 1000L/bean.getFps());
            cal.setParam(param);
        }
        Matrix matrix = new Matrix();
        // One param object is reused: setValues swaps in each keyframe array, and getValue
        // evaluates it at the time fixed when the param was built.
        if(cal != null) {
            // posX and posY start as the canvas size and become the computed position only when
            // both x and y exist; they feed every pivot below.
            float posX = c.getWidth();
            float posY = c.getHeight();
            if(x != null && y != null) {
                param.setValues(x);
                posX = cal.getValue();
                param.setValues(y);
                posY = cal.getValue();
                matrix.postTranslate(posX, posY);
            }
            // Each post call applies after the ones before it, so scale, stretch and rotation all
            // pivot on the layer centre after translation. For example posX 100 and w 200 put the
            // pivot x at 200.
            if(scale != null) {
                param.setValues(scale);
                float scaleValue = cal.getValue();
                matrix.postScale(scaleValue, scaleValue, posX + w / 2, posY + h / 2);
            }
            if(scaleX != null){
                param.setValues(scaleX);
                matrix.postScale(cal.getValue(), 1, posX + w / 2, posY + h / 2);
            }
            if(scaleY != null){
                param.setValues(scaleY);
                matrix.postScale(1, cal.getValue(), posX + w / 2, posY + h / 2);
            }
            if(angle != null) {
                param.setValues(angle);
                matrix.postRotate(cal.getValue(), posX + w / 2, posY + h / 2);
            }
            if(alpha != null){
                paint = new Paint();
                param.setValues(alpha);
                // Keyframe alpha is a 0..1 fraction mapped to 0..255 and truncated, so 0.5 gives
                // 127.
                paint.setAlpha((int)(cal.getValue() * 255));
            }
        }

        c.drawBitmap(needDraw, matrix, paint);
    }

    /**
     * 使用这个方法进行图层图片的预加载
     */
    public void preWork(List<String> picPath, Context context) {
        // Loads with hasWater false and caches under the same key that drawLayerBitmap uses. It
        // does nothing if the picture is already cached or the load fails.
        if(resIndex >= 0 && resIndex < picPath.size()){
            String fullPath = picPath.get(resIndex);
            BitmapCache.CacheKey key = new BitmapCache.CacheKey(w, h, fullPath);
            key.setHeight(colIndex);
            key.setWidth(rowIndex);
            Bitmap lruBmp = BitmapCache.getInstance().get(key);
            if(lruBmp == null || lruBmp.isRecycled()) {
                Bitmap b = null;
                if(rows > 0 && cols >0 && rowIndex >= 0 && colIndex >= 0) {
                    GridLoader loader = new GridLoader();
                    GridParams params = new GridParams(w * cols, h * rows, w, h, rows, cols, rowIndex, colIndex, picPath.get(resIndex), false);
                    b = loader.load(context, params);
                }else{
                    ImageLoader loader = new ImageLoader();
                    ImageParams params = new ImageParams(w, h, picPath.get(resIndex), false);
                    b = loader.load(context, params);
                }

                if(b == null || b.isRecycled()) return;
                BitmapCache.getInstance().put(key, b);
            }
        }
    }


    /**
     * 放大处理
     */
    public void scaleFactor(float f) {

        // Only pixel quantities scale: w, h and the x and y keyframes. For example f 1.5 turns w
        // 200 into 300, while scale, scaleX, scaleY, angle, alpha and pos stay unchanged.
        w *= f;
        h *= f;

        for(int i = 0; x != null && i < x.length; i++){
            x[i] *= f;
        }
        for(int i = 0; y != null && i < y.length; i++){
            y[i] *= f;
        }

    }

    public int getResIndex() {
        return resIndex;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }

    public float[] getX() {
        return x;
    }

    public float[] getY() {
        return y;
    }

    public float[] getScale() {
        return scale;
    }

    public float[] getAngle() {
        return angle;
    }

    public float[] getAlpha() {
        return alpha;
    }

    public float[] getPos() {
        return pos;
    }

    public int getCalculator() {
        return calculator;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getColIndex() {
        return colIndex;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    public void setStartMs(long startMs) {
        this.startMs = startMs;
    }

    public void setEndMs(long endMs) {
        this.endMs = endMs;
    }

    /**
     * The int overloads widen to float and store the value the same way as the float setters
     * below.
     */
    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(float w) {
        this.w = w;
    }

    public void setH(float h) {
        this.h = h;
    }

    public void setX(float[] x) {
        this.x = x;
    }

    public void setY(float[] y) {
        this.y = y;
    }

    public void setScale(float[] scale) {
        this.scale = scale;
    }

    public void setAngle(float[] angle) {
        this.angle = angle;
    }

    public void setAlpha(float[] alpha) {
        this.alpha = alpha;
    }

    public void setPos(float[] pos) {
        this.pos = pos;
    }

    public void setCalculator(int calculator) {
        this.calculator = calculator;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    /**
     * The field order here is the contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resIndex);
        dest.writeLong(startMs);
        dest.writeLong(endMs);
        dest.writeFloat(w);
        dest.writeFloat(h);
        dest.writeFloatArray(x);
        dest.writeFloatArray(y);
        dest.writeFloatArray(scale);
        dest.writeFloatArray(scaleX);
        dest.writeFloatArray(scaleY);
        dest.writeFloatArray(angle);
        dest.writeFloatArray(alpha);
        dest.writeFloatArray(pos);
        dest.writeInt(calculator);
        dest.writeInt(rows);
        dest.writeInt(cols);
        dest.writeInt(rowIndex);
        dest.writeInt(colIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
