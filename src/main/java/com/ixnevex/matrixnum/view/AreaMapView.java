/*
 * Draws a map background with a marker and a name for each area listed in resource arrays, placing
 * each one at a fraction of the view's measured width and height. draw paints the unselected areas
 * first and then the selected one on top, using different bitmaps and text colours, and stores
 * each marker's hit box back into its AreaMapData. On ACTION_UP, onTouchEvent tests the touch
 * against those stored boxes, changes the selection, notifies the listener and redraws. Hit boxes
 * are recorded only by draw, so taps can match only after a first draw. The HU_HE_HAO_TE_CODE area
 * uses its own pair of bitmaps, anchored at the marker's left-centre instead of its bottom-centre.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaMapData;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

public class AreaMapView extends View {
    private Context mContext;
    private Paint mPaint;
    /**
     * Size in dp; the constructor converts it to px with UITools.dip2px.
     */
    private float fontSize = 12f;
    private List<AreaMapData> mapDatas = new ArrayList<>();
    private Bitmap checkBitMap;
    private Bitmap defaultBitMap;
    private Bitmap defaultBitMap2;
    private Bitmap checkBitMap2;
    private static final int HU_HE_HAO_TE_CODE = 150100;
    /**
     * Area code of the current selection; it starts at HU_HE_HAO_TE_CODE and changes only when a
     * tap lands in an area's box.
     */
    private int checkCode = HU_HE_HAO_TE_CODE;
    private OnViewClickListener onViewClickListener;


    public AreaMapView(Context context) {
        this(context, null);
    }

    public AreaMapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(UITools.dip2px(context, fontSize));
        setBackgroundResource(R.mipmap.matrix_image_area);
        checkBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.matrix_map_check_bg);
        // Enlarges the selected marker to 150% of its width and 120% of its height, with
        // truncation; for example, 40x50 becomes 60x60.
        checkBitMap = imageScale(checkBitMap, (int) (checkBitMap.getWidth() * 1.5), (int) (checkBitMap.getHeight() * 1.2));
        defaultBitMap = BitmapFactory.decodeResource(getResources(), R.mipmap.matrix_map_default_bg);
        defaultBitMap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.matrix_map_default_bg2);
        checkBitMap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.matrix_map_check_bg2);
        loadData();
    }

    /**
     * Derives the scale factors as target size / source size (a target of 60 from a source of 40
     * gives 1.5) and returns a new filtered bitmap drawn through that Matrix.
     */
    private Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
    }

    private void loadData() {
        String[] areaNames = mContext.getResources().getStringArray(R.array.matrix_neimeng_area_name);
        String[] widthScales = mContext.getResources().getStringArray(R.array.matrix_neimeng_width_scale);
        String[] heightScales = mContext.getResources().getStringArray(R.array.matrix_neimeng_height_scale);
        int[] areaCodes = getResources().getIntArray(R.array.matrix_neimeng_city_code);
        // The four arrays are read in parallel by index, with the loop bounded by areaNames; each
        // of the other arrays needs at least as many entries, and every scale string must parse as
        // a float, or loading fails in the constructor.
        for (int i = 0; i < areaNames.length; i++) {
            AreaMapData areaMapData = new AreaMapData();
            areaMapData.setAreaName(areaNames[i]);
            areaMapData.setWidthScale(Float.parseFloat(widthScales[i]));
            areaMapData.setHeightScale(Float.parseFloat(heightScales[i]));
            areaMapData.setAreaCode(areaCodes[i]);
            mapDatas.add(areaMapData);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mapDatas.size() > 0) {
            AreaMapData checkMapData = null;
            float top;
            float left;
            //先绘制未选中的地市
            for (AreaMapData areaMapData : mapDatas) {
                float left2;
                float top2;
                // Turns the scale fractions into a pixel anchor; with a measured width of 1000 and
                // a width scale of 0.3, x is 300.
                float width = getMeasuredWidth() * areaMapData.getWidthScale();
                float height = getMeasuredHeight() * areaMapData.getHeightScale();
                // The selected area is only remembered here; it is drawn after this loop so that
                // its marker paints over the others.
                if (checkCode == areaMapData.getAreaCode()) {
                    checkMapData = areaMapData;
                } else {
                    //未选中背景的绘制
                    mPaint.setColor(Color.BLACK);
                    if (HU_HE_HAO_TE_CODE == areaMapData.getAreaCode()) {
                        // For this area, the marker's left edge sits on the anchor and the marker
                        // is centred vertically on it. The text is centre-aligned, so its centre
                        // falls 5px right of the marker's centre, with the baseline 8px below the
                        // anchor.
                        top2 = height - (((float) defaultBitMap2.getHeight()) / 2);
                        canvas.drawBitmap(defaultBitMap2, width, top2, mPaint);
                        float cx = (((float) defaultBitMap2.getWidth()) / 2) + width + 5;
                        canvas.drawText(areaMapData.getAreaName(), cx, height + 8f, mPaint);
                        //记录响应点击的范围
                        areaMapData.setLeft(width);
                        areaMapData.setTop(top2);
                        areaMapData.setRight(width + defaultBitMap2.getWidth());
                        areaMapData.setBottom(top2 + defaultBitMap2.getHeight());
                    } else {
                        // For other areas, the marker's bottom-centre sits on the anchor: left = x
                        // - w/2, top = y - h.
                        left2 = width - (((float) defaultBitMap.getWidth()) / 2);
                        top2 = height - ((float) defaultBitMap.getHeight());
                        canvas.drawBitmap(defaultBitMap, left2, top2, mPaint);
                        top = height - (((float) defaultBitMap.getHeight()) / 2);
                        canvas.drawText(areaMapData.getAreaName(), width, top + 5, mPaint);
                        //记录响应点击的范围
                        areaMapData.setLeft(left2);
                        areaMapData.setTop(top2);
                        // The box extends below the drawn marker to y + h/2. With h = 40 and y =
                        // 200, the marker spans 160 to 200 and the box spans 160 to 220, so taps
                        // just under the pin still count.
                        areaMapData.setRight(width + (((float) defaultBitMap.getWidth()) / 2));
                        areaMapData.setBottom(height + (((float) defaultBitMap.getHeight()) / 2));
                    }
                }
            }

            //再绘制选中的地市
            if (checkMapData != null) {
                float markerLeft;
                float top3;
                float anchorX = getMeasuredWidth() * checkMapData.getWidthScale();
                float anchorY = getMeasuredHeight() * checkMapData.getHeightScale();
                // White text for the selected area, against black for the rest.
                mPaint.setColor(Color.WHITE);
                if (HU_HE_HAO_TE_CODE == checkMapData.getAreaCode()) {
                    top3 = anchorY - (((float) checkBitMap2.getHeight()) / 2);
                    canvas.drawBitmap(checkBitMap2, anchorX, top3, mPaint);
                    left = anchorX + (((float) checkBitMap2.getWidth()) / 2) + 5;
                    canvas.drawText(checkMapData.getAreaName(), left, anchorY + 8f, mPaint);
                    //记录响应点击的范围
                    checkMapData.setLeft(anchorX);
                    checkMapData.setTop(top3);
                    checkMapData.setRight(anchorX + checkBitMap2.getWidth());
                    checkMapData.setBottom(top3 + checkBitMap2.getHeight());
                } else {
                    float markerTop;
                    markerLeft = anchorX - (((float) checkBitMap.getWidth()) / 2);
                    markerTop = anchorY - ((float) checkBitMap.getHeight());
                    canvas.drawBitmap(checkBitMap, markerLeft, markerTop, mPaint);
                    top3 = anchorY - (((float) checkBitMap.getHeight()) / 2);
                    // The baseline sits at the marker's mid-height, without the +5 offset used for
                    // unselected areas.
                    canvas.drawText(checkMapData.getAreaName(), anchorX, top3, mPaint);
                    //记录响应点击的范围
                    checkMapData.setLeft(markerLeft);
                    checkMapData.setTop(markerTop);
                    checkMapData.setRight(anchorX + (((float) checkBitMap.getWidth()) / 2));
                    checkMapData.setBottom(anchorY + (((float) checkBitMap.getHeight()) / 2));
                }
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_UP is examined. Returning true for every action keeps this view receiving
        // the rest of the gesture, including the up event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            for (AreaMapData mapData : mapDatas) {
                // Bounds are strict, and the first match wins because of the break, so where boxes
                // overlap, the area earlier in resource order is chosen.
                if (x > mapData.getLeft() && x < mapData.getRight() && y > mapData.getTop() && y < mapData.getBottom()) {
                    // Tapping the area that is already selected still notifies the listener and
                    // redraws.
                    checkCode = mapData.getAreaCode();
                    if (onViewClickListener != null) {
                        onViewClickListener.onClick(mapData.getAreaCode());
                    }
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }


    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void onClick(int areaCode);
    }
}
