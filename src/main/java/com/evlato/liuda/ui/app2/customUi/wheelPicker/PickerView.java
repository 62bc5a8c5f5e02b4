/*
 * A vertical wheel picker that draws strings centered on the selected item, shrinking and fading
 * each line by its distance from the middle. Dragging moves scrollOffset and, each time it passes
 * half a row spacing, rotates the list one step, so selectedIndex stays the middle slot while the
 * contents shift. On release, a Timer task posts to a Handler every millisecond; the Handler steps
 * scrollOffset toward zero, then stops the task and reports the centered string. Sizes come from
 * the measured height, so nothing is drawn before onMeasure.
 */
package com.evlato.liuda.ui.app2.customUi.wheelPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private OnSelectListener listener;
    /**
     * Created in initView with the default constructor, so handleMessage and every timer-driven
     * change to scrollOffset run on the thread that built the view, not the Timer thread.
     */
    Handler handler;
    private Timer timer;
    private ScrollTask scrollTask;

    private List<String> items;

    public static interface OnSelectListener{
        void onSelect(String text);
    }



    public void setOnSelectListener(OnSelectListener listener){

        this.listener = listener;
    }

    private void notifySelected(){
        if(listener != null){
            listener.onSelect(items.get(selectedIndex));
        }
    }

    public void setData(List<String> items){
        // The list is kept rather than copied and is rotated in place while dragging, so the
        // caller's list changes order.
        this.items = items;
        selectedIndex = items.size()/2;
        invalidate();
    }

    public void setSelected(int index){
        selectedIndex = index;
    }

    private void shiftFirstToEnd(){
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    private void shiftLastToFront(){
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    // 选中的Item的索引
    private int selectedIndex;


    // text之间的间距和minTextSize之比
    private final float MARGIN_ALPHA = 3.5f;
    // 字体的颜色
    private int textColor = 0x3c3c3c;

    // 手指按下时的Y值
    private float lastY;

    // 滚动的Y值高度
    private float scrollOffset = 0;




    public PickerView(Context context) {
        super(context);
        initView();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 7.5f;
        // With height 300, maxTextSize is 40 and minTextSize about 18.2, making the row spacing
        // 3.5 times that, about 63.6.
        minTextSize = maxTextSize / 2.2f;
        measured = true;

        this.invalidate();
    }

    private boolean  measured = false;

    private  void initView(){
        timer = new Timer();
        items = new ArrayList<String>();

        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Within 15 pixels the offset snaps to exactly 0, otherwise it steps 15 toward
                // zero by its sign: 40 becomes 25, then 10, then 0. The null check lets only the
                // first snapping message report the selection; messages already queued after the
                // cancel just redraw.
                if (Math.abs(scrollOffset) < 15) {
                    scrollOffset = 0;
                    if (scrollTask != null) {
                        scrollTask.cancel();
                        scrollTask = null;
                        notifySelected();
                    }
                } else {
                    // 这里+v-的判断主要是避免在恢复位置的时候出现超过位置的情况
                    scrollOffset -= (scrollOffset) / (Math.abs(scrollOffset)) * 15;
                }

                invalidate();
            }
        };

        // 初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // This color has no alpha byte; drawItems sets the alpha on every draw before any text is
        // painted.
        paint.setColor(this.textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(measured && !items.isEmpty()){
            drawItems(canvas);
        }
    }

    private  void drawItems(Canvas canvas){
        // 计算当前偏移距离所占的比例
        float scale = calcScale(viewHeight/4.0f, scrollOffset);

        // 当前滚动距离,字体的大小应该在maxSize与minSize之间滚动
        float size = (maxTextSize-minTextSize) *scale + minTextSize;
        // 设置字体大小
        paint.setTextSize(size);
        // 设置字体的透明度
        paint.setAlpha((int) (scale * (maxAlpha - minAlpha) + minAlpha));

        // x轴的起点
        float x = (float)(viewWidth / 2.0);

        // y轴的起点
        float y = (float)(viewHeight / 2.0 + scrollOffset);

        // Subtracting the mean of top and bottom centers the glyph box on y: top -30 and bottom 8
        // put the baseline 11 below y.
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // baseline
        float baseline = (float)(y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        // 绘制当前字符,因为以text在中间的位置为基准线,因此不必加减text的长度
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        // 绘制上方取值区域
        for(int i=1; (selectedIndex-i)>=0; i++){
            drawItem(canvas,i,-1);
        }

        // 绘制下方区域
        for(int i=1; (selectedIndex+i)<items.size(); i++){
            drawItem(canvas,i,1);
        }
    }



    private void drawItem(Canvas canvas,int i,int dir){
        // 与中心位置的距离
        float offset = MARGIN_ALPHA*minTextSize*i + dir * scrollOffset;
        float scale = calcScale(viewHeight/4.0f,offset);

        // 当前滚动距离,字体的大小应该在maxSize与minSize之间滚动
        float size = (maxTextSize-minTextSize) *scale + minTextSize;
        // 设置字体大小
        paint.setTextSize(size);
        // 设置字体的透明度
        paint.setAlpha((int)(scale * (maxAlpha - minAlpha) + minAlpha));
        // x轴的起点
        float x = (float)(viewWidth / 2.0);
        // y轴的起点
        float y = (float)(viewHeight / 2.0 + dir * offset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // baseline
        float baseline = (float)(y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex+dir*i), x, baseline, paint);
    }

    private float calcScale(float max, float cur){
        // Squared falloff clamped at 0, so direction does not matter: with max 75 from height 300,
        // distance 0 gives 1, 37.5 gives 0.75, and 75 or more gives 0, which draws at minTextSize
        // and alpha 120.
        float scale = (float) (1 - Math.pow((cur/max),2));
        return  scale < 0 ? 0 :scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onUp(event);
                break;
        }

        // Returning true for every event keeps the MOVE and UP events that follow DOWN coming to
        // this view.
        return true;
    }

    private void onDown(MotionEvent event){
        if(scrollTask != null){
            scrollTask.cancel();
            scrollTask = null;
        }

        lastY = event.getY();
    }

    private void onMove(MotionEvent event){
        float offset = event.getY() - lastY;

        // Past half a row spacing the list rotates one step and scrollOffset jumps a full spacing
        // the other way, keeping the drawn text in place: with spacing 63.6, 35 becomes -28.6.
        scrollOffset += offset;
        // 向下
        if(scrollOffset > (MARGIN_ALPHA * minTextSize)/2){
            // 最后一个元素出列
            shiftLastToFront();
            scrollOffset -= MARGIN_ALPHA * minTextSize;
        }else if(scrollOffset < -MARGIN_ALPHA*minTextSize/2){
            shiftFirstToEnd();
            scrollOffset += MARGIN_ALPHA * minTextSize;
        }

        lastY = event.getY();
        invalidate();
    }

    private void onUp(MotionEvent event){
        // 抬起手后手后恢复位置
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        }else{
            if(scrollTask != null){
                scrollTask.cancel();
                scrollTask = null;
            }

            scrollTask = new ScrollTask(handler);
            // Any earlier task is cancelled above, so only one snap runs; this one fires at once
            // and then every millisecond.
            timer.schedule(scrollTask,0,1);
        }
    }

    class ScrollTask extends TimerTask{
        Handler handler = null;

        public ScrollTask(Handler handler){
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
