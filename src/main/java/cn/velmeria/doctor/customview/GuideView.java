/*
 * Full-screen overlay that darkens the window except around a target view and lays out arrow, tip
 * and button images beside it. GuideBuilder collects the settings, and prepare constructs the
 * view. The view keeps a reference to the builder and reads its position, offset and shape fields
 * on each layout and draw, while the images, mask colour and click handling are fixed at
 * construction. show adds the view to the activity's decor view, a global layout listener moves
 * the highlight when the target moves, and dismiss removes the view and then calls the finish
 * listeners.
 */
package cn.velmeria.doctor.customview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 新手引导蒙层：盖在整个界面上，挖空高亮目标控件，在旁边显示箭头图、提示图和“我知道了”按钮。
 * 点“我知道了”（setDismissOnTouch 时点任意位置）关闭，然后回调各个完成监听。
 * 用 GuideBuilder 创建（from / with / newInstance，以及 GuideView.Builder.newInstance 是同一个东西）。
 */
public class GuideView extends FrameLayout {

    /**
     * 箭头、提示图相对目标的位置。TOP：在目标上方，向上排列；BOTTOM：在目标下方，向下排列；
     * BOTH_SIDES：箭头在目标上方，提示和按钮在目标下方。LEFT_ 开头的把图片放在目标中心的左侧，其余居中。
     */
    public enum GuideArrowPosition {
        TOP, BOTTOM, LEFT_TOP, LEFT_BOTTOM, BOTH_SIDES, LEFT_BOTH_SIDES
    }

    public enum GuideHighlightShape {
        RECTANGULAR, CIRCULAR
    }

    /**
     * GuideView.Builder 写法里的 GuideArrowPosition
     */
    public enum Direction {
        TOP
    }

    /**
     * GuideView.Builder 写法里的 GuideHighlightShape
     */
    public enum Shape {
        RECTANGULAR
    }

    public interface OnGuideFinishListener {
        void onGuideFinished();
    }

    public interface OnGuideFinishedListener {
        void onFinished();
    }

    public interface OnNextListener {
        void onNext();
    }

    private static final String PREFS_NAME = "guide_view";
    /**
     * Both colours are black with different alpha; the darker one is used when style is non-zero.
     */
    private static final int MASK_COLOR = 0x99000000;
    private static final int MASK_COLOR_DARK = 0xCC000000;

    private final Activity activity;
    private final GuideBuilder params;
    private final ImageView arrowIv;
    private final ImageView tipIv;
    private final ImageView knownIv;
    /**
     * The highlight in this view's coordinates; highlightF and location are reused buffers, so
     * layout and drawing do not allocate.
     */
    private final Rect highlight = new Rect();
    private final RectF highlightF = new RectF();
    private final Path maskPath = new Path();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];

    // 目标控件位置变化（首次布局、滚动等）时重新摆放
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // A copy of the old bounds lets the listener relayout only when the target really
            // moved, so the layout pass it triggers finds no change and stops there.
            Rect old = new Rect(highlight);
            computeHighlight();
            if (!old.equals(highlight)) {
                requestLayout();
                invalidate();
            }
        }
    };

    private GuideView(Context context, GuideBuilder params) {
        super(context);
        // context 不是 Activity 时 activity 为空，show 什么也不做
        Context c = context;
        // Unwraps wrappers such as themed contexts until an Activity or a non-wrapper context is
        // reached.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        this.activity = c instanceof Activity ? (Activity) c : null;
        this.params = params;
        setWillNotDraw(false);
        // 蒙层吃掉所有点击
        setClickable(true);
        maskPaint.setColor(params.style != 0 ? MASK_COLOR_DARK : MASK_COLOR);

        // Added in this order, so the button is drawn above the tip and the tip above the arrow; a
        // resource of 0 still adds an empty image view.
        arrowIv = addImage(params.arrowRes);
        tipIv = addImage(params.tipRes);
        knownIv = addImage(params.knownRes);

        OnClickListener dismissListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        knownIv.setOnClickListener(dismissListener);
        if (params.dismissOnTouch) {
            // This listener fires for a click anywhere on the overlay, including the arrow and tip
            // images, which are not clickable themselves.
            setOnClickListener(dismissListener);
        }
    }

    private ImageView addImage(int res) {
        ImageView iv = new ImageView(getContext());
        if (res != 0) {
            iv.setImageResource(res);
        }
        addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return iv;
    }

    /**
     * 加到 Activity 的 DecorView 上显示；设置了只显示一次且已经显示过时什么也不做
     */
    public void show() {
        // The parent check prevents attaching the view twice.
        if (activity == null || getParent() != null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String key = getOnceKey();
        // With showOnce, the flag is checked here and written right after attaching, so the guide
        // counts as shown even if the user never closes it.
        if (params.showOnce && prefs.getBoolean(key, false)) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (params.showOnce) {
            prefs.edit().putBoolean(key, true).apply();
        }
    }

    // 只显示一次的记录键：界面类名 + 提示图名称 + 引导序号
    private String getOnceKey() {
        // Uses the tip resource's entry name; guides on one screen without a tip image share the
        // text none and differ only by index.
        String tip = params.tipRes != 0 ? getResources().getResourceEntryName(params.tipRes) : "none";
        return "guide_" + activity.getClass().getSimpleName() + "_" + tip + "_" + params.index;
    }

    private void dismiss() {
        // Repeated clicks after removal do nothing, so the listeners fire once per show.
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        // All three listener types are called in this order; any of them may be null.
        if (params.onGuideFinishListener != null) {
            params.onGuideFinishListener.onGuideFinished();
        }
        if (params.onGuideFinishedListener != null) {
            params.onGuideFinishedListener.onFinished();
        }
        if (params.onNextListener != null) {
            params.onNextListener.onNext();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached guide stops tracking its target.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    // 目标在本视图坐标系中的区域，加上高亮外扩
    private void computeHighlight() {
        if (params.target == null) {
            highlight.setEmpty();
            return;
        }
        // Both positions are window coordinates, so subtracting this view's position gives the
        // target relative to the overlay. Example: a 200 by 80 target at (100, 300), an overlay at
        // (0, 50) and padding 8 on every side give the rect (92, 242, 308, 338).
        params.target.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        getLocationInWindow(location);
        left -= location[0];
        top -= location[1];
        highlight.set(left - params.highlightLeft, top - params.highlightTop,
                left + params.target.getWidth() + params.highlightRight,
                top + params.target.getHeight() + params.highlightBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputed on each layout because the target may have moved since the last global layout
        // callback.
        computeHighlight();
        int width = r - l;
        GuideArrowPosition position = params.arrowPosition;
        // Only the LEFT_ values anchor images by their right edge; TOP and LEFT_TOP stack upward;
        // the two BOTH_SIDES values put the arrow above the target and the tip below it.
        boolean alignLeft = position == GuideArrowPosition.LEFT_TOP || position == GuideArrowPosition.LEFT_BOTTOM
                || position == GuideArrowPosition.LEFT_BOTH_SIDES;
        boolean upward = position == GuideArrowPosition.TOP || position == GuideArrowPosition.LEFT_TOP;
        boolean bothSides = position == GuideArrowPosition.BOTH_SIDES || position == GuideArrowPosition.LEFT_BOTH_SIDES;
        // Images are centred on, or end at, the highlight centre shifted by the overall X offset.
        int anchorX = highlight.centerX() + params.offsetX;

        // 箭头紧贴高亮区域
        int arrowTop;
        if (upward || bothSides) {
            // The arrow sits just above the highlight, with its bottom edge touching the
            // highlight's top.
            arrowTop = highlight.top - arrowIv.getMeasuredHeight();
        } else {
            arrowTop = highlight.bottom;
        }
        // offsetY moves the arrow; the tip follows it except in both-sides mode, where the tip
        // adds offsetY to highlight.bottom separately.
        arrowTop += params.offsetY;
        place(arrowIv, anchorX, arrowTop, alignLeft, width);

        // 提示图接在箭头外侧（两边模式在目标另一侧），“我知道了”接在提示图外侧
        int tipTop;
        int knownTop;
        if (upward) {
            // Upward stacking: the tip ends where the arrow starts, and the button ends where the
            // tip starts. Example: with arrow top 400, a tip 120 tall and tip offset 0, the tip
            // top is 280; a 60-tall button then gets top 220.
            tipTop = arrowTop - tipIv.getMeasuredHeight() + params.tipOffsetY;
            knownTop = tipTop - knownIv.getMeasuredHeight();
        } else {
            // Downward stacking starts below the arrow, or below the highlight when the arrow is
            // on the other side of the target.
            tipTop = (bothSides ? highlight.bottom + params.offsetY : arrowTop + arrowIv.getMeasuredHeight())
                    + params.tipOffsetY;
            knownTop = tipTop + tipIv.getMeasuredHeight();
        }
        place(tipIv, anchorX + params.tipOffsetX, tipTop, alignLeft, width);
        place(knownIv, anchorX + params.tipOffsetX, knownTop, alignLeft, width);
    }

    private void place(View child, int anchorX, int top, boolean alignLeft, int width) {
        int w = child.getMeasuredWidth();
        // Clamps the left edge into [0, width - w] so images stay on screen. With width 1080, a
        // 300-wide image centred at 1000 would start at 850 and is moved to 780; an image wider
        // than the view starts at 0.
        int left = alignLeft ? anchorX - w : anchorX - w / 2;
        left = Math.max(0, Math.min(left, width - w));
        child.layout(left, top, left + w, top + child.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 整屏蒙层，高亮区域挖空
        maskPath.reset();
        // The EVEN_ODD fill leaves unfilled the area that lies inside both the screen rect and the
        // highlight shape, which cuts the hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // With no target the highlight is empty, and the whole screen is masked.
        if (!highlight.isEmpty()) {
            highlightF.set(highlight);
            if (params.shape == GuideHighlightShape.CIRCULAR) {
                // The radius is half the larger side, so the circle spans the longer side; a 200
                // by 80 rect gets radius 100.
                maskPath.addCircle(highlightF.centerX(), highlightF.centerY(),
                        Math.max(highlightF.width(), highlightF.height()) / 2f, Path.Direction.CW);
            } else {
                // radius is 0 unless setHighlightRadius was called, which gives sharp corners.
                maskPath.addRoundRect(highlightF, params.radius, params.radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(maskPath, maskPaint);
    }

    /**
     * GuideView.Builder.newInstance(context) 与 GuideBuilder.newInstance(context) 相同
     */
    public static final class Builder {

        /**
         * Holds only the static factory and cannot be instantiated.
         */
        private Builder() {
        }

        public static GuideBuilder newInstance(Context context) {
            return new GuideBuilder(context);
        }
    }

    /**
     * 引导参数。setShape、setDirection 接受另一组枚举；setStyle 非 0 为深色蒙层，enableMask 即 setStyle(1)。
     */
    public static class GuideBuilder {

        private final Context context;
        private View target;
        private GuideArrowPosition arrowPosition = GuideArrowPosition.BOTTOM;
        private GuideHighlightShape shape = GuideHighlightShape.RECTANGULAR;
        private int radius;
        private int highlightLeft;
        private int highlightTop;
        private int highlightRight;
        private int highlightBottom;
        private int offsetX;
        private int offsetY;
        private int tipOffsetX;
        private int tipOffsetY;
        private int arrowRes;
        private int tipRes;
        private int knownRes;
        private boolean showOnce;
        private int index;
        private int style;
        private boolean dismissOnTouch;
        private OnGuideFinishListener onGuideFinishListener;
        private OnGuideFinishedListener onGuideFinishedListener;
        private OnNextListener onNextListener;
        /**
         * Set by prepare; build reuses it, so repeated build calls return the same view.
         */
        private GuideView guideView;

        private GuideBuilder(Context context) {
            this.context = context;
        }

        public static GuideBuilder newInstance(Context context) {
            return new GuideBuilder(context);
        }

        private int dp(int value) {
            // Converts dp to pixels with rounding: 12 dp at density 2.75 gives 33 px.
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }

        public GuideBuilder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public GuideBuilder setArrowPosition(GuideArrowPosition position) {
            this.arrowPosition = position;
            return this;
        }

        public GuideBuilder setDirection(Direction direction) {
            // Maps by constant name, so each Direction value must have a GuideArrowPosition of the
            // same name or valueOf throws; TOP maps to TOP.
            return setArrowPosition(GuideArrowPosition.valueOf(direction.name()));
        }

        public GuideBuilder setHighlightShape(GuideHighlightShape shape) {
            this.shape = shape;
            return this;
        }

        public GuideBuilder setShape(Shape shape) {
            // Uses the same name mapping; RECTANGULAR maps to RECTANGULAR.
            return setHighlightShape(GuideHighlightShape.valueOf(shape.name()));
        }

        /**
         * 矩形高亮的圆角半径（dp）
         */
        public GuideBuilder setHighlightRadius(int radiusDp) {
            this.radius = dp(radiusDp);
            return this;
        }

        /**
         * 高亮区域四边外扩的像素，负数为内缩
         */
        public GuideBuilder setHighlightOffset(int left, int top, int right, int bottom) {
            // Unlike setOffset(int), these values are raw pixels.
            this.highlightLeft = left;
            this.highlightTop = top;
            this.highlightRight = right;
            this.highlightBottom = bottom;
            return this;
        }

        /**
         * 高亮区域四边外扩（dp）
         */
        public GuideBuilder setOffset(int paddingDp) {
            // Converted once here; 8 dp at density 2 gives 16 px on every side.
            int padding = dp(paddingDp);
            return setHighlightOffset(padding, padding, padding, padding);
        }

        /**
         * 箭头、提示图和按钮整体平移的像素
         */
        public GuideBuilder setOffset(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        /**
         * 提示图和按钮相对箭头再平移的像素
         */
        public GuideBuilder setTipOffset(int x, int y) {
            this.tipOffsetX = x;
            this.tipOffsetY = y;
            return this;
        }

        public GuideBuilder setArrowImage(int res) {
            this.arrowRes = res;
            return this;
        }

        public GuideBuilder setTipImage(int res) {
            this.tipRes = res;
            return this;
        }

        public GuideBuilder setKnownImage(int res) {
            this.knownRes = res;
            return this;
        }

        /**
         * 同一界面同一提示图、同一序号的引导只显示一次
         */
        public GuideBuilder setShowOnce() {
            this.showOnce = true;
            return this;
        }

        /**
         * 引导序号，区分只显示一次的记录
         */
        public GuideBuilder setGuideIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * 非 0 使用深色蒙层
         */
        public GuideBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        public GuideBuilder enableMask() {
            // Any non-zero style selects the darker mask, so 1 is just one possible choice.
            return setStyle(1);
        }

        /**
         * 点击蒙层任意位置关闭（默认只有“我知道了”能关闭）
         */
        public GuideBuilder setDismissOnTouch() {
            this.dismissOnTouch = true;
            return this;
        }

        public GuideBuilder setOnGuideFinishListener(OnGuideFinishListener listener) {
            this.onGuideFinishListener = listener;
            return this;
        }

        public GuideBuilder setListener(OnGuideFinishedListener listener) {
            this.onGuideFinishedListener = listener;
            return this;
        }

        public GuideBuilder setOnNextListener(OnNextListener listener) {
            this.onNextListener = listener;
            return this;
        }

        /**
         * 按当前参数创建引导视图：图片、蒙层颜色和点击关闭方式在这里确定
         */
        public GuideBuilder prepare() {
            // Each call creates a new view from the current settings; a view made earlier is
            // replaced, but it is not removed if it is already shown.
            guideView = new GuideView(context, this);
            return this;
        }

        /**
         * 返回引导视图，没有 prepare 时先 prepare
         */
        public GuideView build() {
            if (guideView == null) {
                prepare();
            }
            return guideView;
        }
    }
}
