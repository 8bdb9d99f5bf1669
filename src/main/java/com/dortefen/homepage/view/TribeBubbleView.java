/*
 * Animates a stream of small round avatar bubbles that rise from the bottom-left corner to the
 * top-right corner of this layout along curved paths, fading and shrinking near the end. Four
 * pre-built drawee views and four matching animators are reused in rotation. A runnable posted
 * every 1400 ms launches the current view, picks the next disk-cached image, and attaches the next
 * view underneath it. URLs given to setImageUrls are prefetched into Fresco's disk cache, and the
 * callbacks update shared counters; the runnable reads those counters to decide whether to wait or
 * to pad the list with built-in default avatars. Animators exist only after the first size change,
 * so the runnable keeps retrying until they do.
 */
package com.dortefen.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.datasource.ProducerToDataSourceAdapter;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

import java.util.ArrayList;

public class TribeBubbleView extends RelativeLayout {

    // 默认的时间间隔
    private final int TIMER_INTERVAL = 1400;
    /**
     * Bubble diameter in dp; init converts it to pixels once, and that value sets both the view
     * size and the path endpoints.
     */
    private final int DEFAULT_BUBBLE_WIDTH_DP = 20;
    /**
     * Number of reusable bubble views and animators; one more than this (5) is the minimum count
     * of displayable images the runnable ensures by padding with defaults.
     */
    private final int BUBBLE_VIEW_CACHE_COUNT = 4;
    private int bubbleWidth;
    /**
     * Last size seen by onSizeChanged, kept so that an unchanged size does not rebuild the
     * animators.
     */
    private int mHeight;
    private int mWidth;

    private Interpolator interpolator = new LinearInterpolator();

    /**
     * Replaced by a new list on every setImageUrls call, so prefetch callbacks can compare it with
     * the list they captured and ignore results from an earlier call.
     */
    private ArrayList<BubbleImageBean> bubbleImageBeans = new ArrayList<>();
    /**
     * These four lists are index-aligned: startBubbleAnim drives view i with animator i and
     * listeners i, so they must stay the same length.
     */
    private ArrayList<WubaDraweeView> mBubbleViews = new ArrayList<>();
    private ArrayList<ValueAnimator> mAnimators = new ArrayList<>();
    private ArrayList<BezierListenr> mBezierListenrs = new ArrayList<>();
    private ArrayList<AnimEndListener> mAnimEndListeners = new ArrayList<>();

    /**
     * Set by start and cleared by stop; once it is false the runnable does nothing, which also
     * ends its self-rescheduling.
     */
    private boolean isPlaying = false;

    /**
     * The bubble attached at the bottom of the child order, waiting to be launched on the next
     * tick.
     */
    private WubaDraweeView currentBubbleView;

    // bubbleImageBeans的当前索引值
    private int currentImageIndex = 0;
    // mBubbleViews的当前索引值
    private int currentBubbleViewIndex = 0;
    // 已成功缓存本地的图片数量
    private int cacheImageCount = 0;
    // 缓存失败的图片数量
    private int cacheImageErrorCount = 0;


    public TribeBubbleView(Context context) {
        super(context);
        init();
    }

    public TribeBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TribeBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TribeBubbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // 气泡默认宽度为20dp
        bubbleWidth = ScreenUtils.dip2px(getContext(), DEFAULT_BUBBLE_WIDTH_DP);
        // Views must exist before addBubbleView attaches view 0, so setImageUrls has a target even
        // before any animation runs.
        initBubbleViews();
        addBubbleView();
    }

    /**
     * 初始化气泡用的Image，这里采用4张内置图片
     */
    private void initBubbleViews() {
        for (int i = 1; i < (BUBBLE_VIEW_CACHE_COUNT + 1); i++) {
            // Looks up default avatars 1 to 4 by resource name, one per view; getIdentifier
            // returns 0 when no such drawable exists.
            int defaultImageId = getResources().getIdentifier("home_page_tribe_enter_default_avator_" + i, "drawable", getContext().getPackageName());
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5);
            roundingParams.setBorder(getResources().getColor(R.color.whiteBackground), ScreenUtils.dip2px(getContext(), 1));
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(defaultImageId)
                    .setFailureImage(defaultImageId)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(roundingParams)
                    .build();
            WubaDraweeView bubbleView = new WubaDraweeView(getContext());
            bubbleView.setLayoutParams(generateBubbleLayoutParams());
            bubbleView.setHierarchy(hierarchy);
            mBubbleViews.add(bubbleView);
        }
    }

    /**
     * 插入气泡View到对应布局当中
     */
    private void addBubbleView() {
        currentBubbleView = mBubbleViews.get(currentBubbleViewIndex);
        // addView throws if the child already has a parent, so a view that is still attached is
        // detached first.
        if (currentBubbleView.getParent() != null) {
            removeView(currentBubbleView);
        }
        // Index 0 places the waiting bubble beneath the bubbles already in flight.
        this.addView(currentBubbleView, 0);
    }

    /**
     * 气泡View的布局参数
     *
     * @return RelativeLayout.LayoutParams
     */
    private LayoutParams generateBubbleLayoutParams() {

        // A square bubble pinned to the bottom-left corner, which matches the start point of every
        // path.
        LayoutParams lp = new LayoutParams(bubbleWidth, bubbleWidth);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        return lp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout passes that keep the same size leave the existing animators untouched.
        if (mWidth == w && mHeight == h) {
            return;
        }
        mWidth = w;
        mHeight = h;
        initAnimators();
    }

    /**
     * 初始化气泡的运动动画
     */
    private void initAnimators() {
        // 两条二阶贝塞尔路线各自的控制点
        PointF point1 = new PointF();
        PointF point2 = new PointF();
        // Landscape example, w=300, h=100, bubble 20 px: the control points are (200, -20) and
        // (80, 200) for a path from (0, 80) to (280, 0), so one curve bows above the top edge and
        // the other dips below the bottom.
        if (mWidth > mHeight) {
            point1.x = mWidth - mHeight;
            point2.x = mHeight - bubbleWidth;
            point1.y = 0 - bubbleWidth;
            point2.y = mWidth - mHeight;
        } else {
            // Portrait example, w=100, h=300, bubble 20 px: the control points are (0, 180) and
            // (80, 200) for a path from (0, 280) to (80, 0).
            point1.x = 0;
            point2.x = mWidth - bubbleWidth;
            point1.y = mHeight - mWidth - bubbleWidth;
            point2.y = mHeight - mWidth;
        }
        PointF[] pointFs = new PointF[2];
        pointFs[0] = point1;
        pointFs[1] = point2;

        mAnimators.clear();
        mBezierListenrs.clear();
        mAnimEndListeners.clear();
        // 采用4个缓存View，相邻的气泡交替使用两条路线
        for (int i = 0; i < BUBBLE_VIEW_CACHE_COUNT; i++) {
            // Animator i uses control point i % 2, so views 0 and 2 share one curve and views 1
            // and 3 share the other.
            ValueAnimator valueAnimator = ValueAnimator.ofObject(
                    new BezierEvaluator(pointFs[i % 2]),
                    new PointF(0, mHeight - bubbleWidth),
                    new PointF(getWidth() - bubbleWidth, 0));
            mAnimators.add(valueAnimator);

            BezierListenr mListener = new BezierListenr();
            mBezierListenrs.add(mListener);

            AnimEndListener mAnimEndListener = new AnimEndListener();
            mAnimEndListeners.add(mAnimEndListener);
        }

    }

    /**
     * 设置图片链接，作为气泡的显示资源
     *
     * @param imageUrls 气泡图片链接
     */
    public void setImageUrls(ArrayList<String> imageUrls) {

        // Null or empty input leaves the previous list and counters unchanged.
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        // A fresh list object rather than clear(), so pending callbacks from an earlier call see a
        // different reference and return early.
        bubbleImageBeans = new ArrayList<>();
        for (String url : imageUrls) {
            // Empty strings are dropped, so the list can be shorter than the input.
            if (!TextUtils.isEmpty(url)) {
                BubbleImageBean bubbleImageBean = new BubbleImageBean(url);
                bubbleImageBeans.add(bubbleImageBean);
            }
        }

        // The counters restart because they describe only the new list; the runnable compares
        // their sum with its size.
        currentImageIndex = 0;
        cacheImageCount = 0;
        cacheImageErrorCount = 0;
        startDownloadImage();
        // Shows the first image on the waiting bubble right away, whether or not it has been
        // cached yet.
        currentBubbleView.setImageURI(bubbleImageBeans.get(currentImageIndex).uri);

    }

    /**
     * 把气泡链接图片预取到本地磁盘缓存
     */
    private void startDownloadImage() {
        // Reference captured by the callbacks to tell whether setImageUrls has since replaced the
        // list.
        final ArrayList<BubbleImageBean> beans = bubbleImageBeans;
        try {
            for (BubbleImageBean bubbleImageBean : bubbleImageBeans) {
                // A bean whose URL did not parse counts neither as cached nor as failed, so the
                // sum never reaches the list size and the runnable relies on the three-cached
                // threshold.
                if (bubbleImageBean.uri == null) {
                    continue;
                }
                // Non-network URIs such as app resources need no prefetch and count as cached at
                // once.
                if (!UriUtil.isNetworkUri(bubbleImageBean.uri)) {
                    bubbleImageBean.isCacheInDisk = true;
                    cacheImageCount++;
                    continue;
                }
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(bubbleImageBean.uri)
                        .setProgressiveRenderingEnabled(true)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .build();
                // The prefetch only fills the disk cache; its DataSource reports completion or
                // failure but yields no image.
                DataSource<Void> dataSource = FrescoWubaCore.getImagePipeline().prefetchToDiskCache(imageRequest, getContext());
                dataSource.subscribe(new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(DataSource<Void> dataSource) {
                        if (beans != bubbleImageBeans) {
                            return;
                        }
                        // A Void result carries no URI, so the finished request is recovered from
                        // the adapter; every bean with an equal URI is marked and counted.
                        if (dataSource instanceof ProducerToDataSourceAdapter) {
                            ImageRequest imageRequest = ((ProducerToDataSourceAdapter) dataSource).getImageRequest();
                            if (imageRequest != null) {
                                for (BubbleImageBean bubbleImageBean : bubbleImageBeans) {
                                    if (imageRequest.getSourceUri().equals(bubbleImageBean.uri)) {
                                        bubbleImageBean.isCacheInDisk = true;
                                        cacheImageCount++;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Void> dataSource) {
                        if (beans != bubbleImageBeans) {
                            return;
                        }
                        // A failure only adds to the processed total; the bean stays unmarked and
                        // is never picked for display.
                        cacheImageErrorCount++;
                    }
                }, UiThreadImmediateExecutorService.getInstance());
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the later beans are neither prefetched nor counted.
            LOGGER.e(e);
        }
    }

    /**
     * Runs on the UI thread through postDelayed, and the prefetch callbacks are delivered through
     * the UI-thread executor, so the counters are read and written on one thread.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying && currentBubbleView != null) {
                // Animators are created only in onSizeChanged, so a start before the first layout
                // ends up here.
                if (mAnimators.isEmpty()) {
                    //动画初始化未完成，重新延迟请求
                    postDelayed(this, TIMER_INTERVAL);
                    return;
                }

                // 两种情况：
                // 1. 图片均已处理完毕，已缓存不足5张时用默认图片补充
                // 2. 仍有图片未处理完毕，已缓存不足3张时继续等待
                if (cacheImageCount + cacheImageErrorCount >= bubbleImageBeans.size()) {
                    // 进入默认图片补充缓存序列
                    if (cacheImageCount < BUBBLE_VIEW_CACHE_COUNT + 1) {
                        // With 2 cached images, defaults 1 to 3 are appended to make five
                        // displayable ones; the count is then set to 5, and the sum grows with the
                        // list, so later ticks do not pad again.
                        for (int i = 1; i <= (BUBBLE_VIEW_CACHE_COUNT + 1) - cacheImageCount; i++) {
                            int defaultImageId = getResources().getIdentifier("home_page_tribe_enter_default_avator_" + i, "drawable", getContext().getPackageName());
                            BubbleImageBean bubbleImageBean = new BubbleImageBean("res:///" + defaultImageId);
                            bubbleImageBean.isCacheInDisk = true;
                            bubbleImageBeans.add(bubbleImageBean);
                        }
                        cacheImageCount = BUBBLE_VIEW_CACHE_COUNT + 1;
                    }
                } else {
                    // While prefetches are still running, animation starts only once at least
                    // three images are on disk.
                    if (cacheImageCount < 3) {
                        postDelayed(this, TIMER_INTERVAL);
                        return;
                    }
                }
                // The launch happens before the index advances, so the animator at the current
                // index drives the view at that same index.
                startBubbleAnim(currentBubbleView);
                // 获取下一张已缓存入本地的图片索引
                if (currentImageIndex + 1 < bubbleImageBeans.size()) {
                    // Searches forward for the next cached bean; if none follows, or the end was
                    // reached, it wraps to 0 without checking whether bean 0 is cached.
                    boolean isFind = false;
                    for (int i = currentImageIndex + 1; i < bubbleImageBeans.size(); i++) {
                        if (bubbleImageBeans.get(i).isCacheInDisk) {
                            currentImageIndex = i;
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        currentImageIndex = 0;
                    }
                } else {
                    currentImageIndex = 0;
                }
                // Cycles 0, 1, 2, 3, 0; with 1400 ms ticks and 3000 ms flights, a view comes back
                // about 5600 ms after its launch, after its animation has ended.
                if (currentBubbleViewIndex >= mBubbleViews.size() - 1) {
                    currentBubbleViewIndex = 0;
                } else {
                    currentBubbleViewIndex++;
                }
                // Attaches the next view at the bottom-left and loads its image, ready for the
                // next tick.
                addBubbleView();
                currentBubbleView.setImageURI(bubbleImageBeans.get(currentImageIndex).uri);
                postDelayed(this, TIMER_INTERVAL);
            }
        }
    };

    /**
     * The isPlaying guard keeps repeated calls from posting a second runnable; the first bubble
     * leaves one interval after start.
     */
    public void start() {
        if (!isPlaying) {
            isPlaying = true;
            postDelayed(mRunnable, TIMER_INTERVAL);
        }
    }

    /**
     * Stops only future launches; running animations are not cancelled and still detach their
     * views when they end.
     */
    public void stop() {
        isPlaying = false;
        removeCallbacks(mRunnable);
    }


    private void startBubbleAnim(View view) {

        ValueAnimator valueAnimator = mAnimators.get(currentBubbleViewIndex);
        BezierListenr mListener = mBezierListenrs.get(currentBubbleViewIndex);
        mListener.setTarget(view);
        AnimEndListener mAnimEndListener = mAnimEndListeners.get(currentBubbleViewIndex);
        mAnimEndListener.setTarget(view);

        // Old listeners are removed first, so a reused animator never collects duplicates across
        // cycles.
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(mListener);
        // A 3000 ms flight with linear timing; the update listener applies the fading and
        // shrinking.
        valueAnimator.setDuration(3000);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.setTarget(view);
        valueAnimator.removeAllListeners();
        valueAnimator.addListener(mAnimEndListener);
        valueAnimator.start();
    }

    /**
     * 气泡的运动路线估值器，二阶贝塞尔路线
     */
    private class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF controlPoint;

        /**
         * @param controlPoint //二阶中控制点的坐标
         */
        public BezierEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public PointF evaluate(float t, PointF startValue,
                               PointF endValue) {

            // Quadratic Bezier (1-t)^2·start + 2(1-t)t·control + t^2·end; for example, t=0.5 gives
            // 0.25·start + 0.5·control + 0.25·end.
            float t2 = 1 - t;
            PointF point = new PointF();//结果
            point.x = t2 * t2 * (startValue.x) + 2 * t2 * t * (controlPoint.x) + t * t * (endValue.x);
            point.y = t2 * t2 * (startValue.y) + 2 * t2 * t * (controlPoint.y) + t * t * (endValue.y);
            return point;
        }
    }

    /**
     * 更新气泡位置、透明度及缩放的监听
     */
    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        /**
         * Set before each launch to the view that the reused animator is driving.
         */
        private View target;

        public void setTarget(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

            if (target == null) {
                return;
            }
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            // Remaining fraction, 1 at launch and 0 at the end; alpha changes only in the last
            // half of the flight and scale only in the last 60%.
            float normalizeValue = 1.0f - animation.getAnimatedFraction();
            //透明度处理
            if (normalizeValue < 0.5) {
                // Alpha falls linearly from 1 at the midpoint, for example to 0.4 at fraction 0.8,
                // and holds at 0.1 from fraction 0.95 on.
                float alpha = normalizeValue * 2;
                target.setAlpha(alpha < 0.1f ? 0.1f : alpha);
            }
            //缩放处理
            if (normalizeValue < 0.6) {
                // Scale is 1.0 at remaining 0.6, so there is no jump, and it falls to 0.76 at the
                // end; remaining 0.3 gives 0.88.
                target.setScaleX((normalizeValue + 0.4f) * 0.4f + 0.6f);
                target.setScaleY((normalizeValue + 0.4f) * 0.4f + 0.6f);
            }
        }
    }

    /**
     * Detaches the finished bubble and restores its alpha, position and scale, so the view is
     * ready when its turn comes again.
     */
    private class AnimEndListener extends AnimatorListenerAdapter {

        private View target;

        public void setTarget(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            if (target == null) {
                return;
            }

            // Because the view is removed here, addBubbleView normally finds it already detached
            // when it is reused.
            removeView(target);
            resetBubbleView();
        }

        /**
         * 动画播放结束后各项数值还原跟开始前一致
         */
        private void resetBubbleView() {
            if (target == null) {
                return;
            }
            target.setAlpha(1f);
            target.setX(0);
            // Back to the bottom-left start; the 20 dp matches the default bubble width.
            target.setY(getHeight() - ScreenUtils.dip2px(getContext(), 20));
            target.setScaleX(1f);
            target.setScaleY(1f);
        }
    }


    /**
     * One image candidate: uri is parsed from url and may be null, and isCacheInDisk marks it as
     * eligible for display by the runnable.
     */
    private class BubbleImageBean {
        public Uri uri;
        public String url;
        public boolean isCacheInDisk;

        public BubbleImageBean(String url) {
            this.url = url;
            uri = UriUtil.parseUri(url);
        }

    }

}
