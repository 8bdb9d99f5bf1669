// Part of the stand-in for SmartRefreshLayout 1.x: hands 1.x headers, footers, layouts and kernels to the 2.x kernel
// (io.github.scwang90:refresh-layout-kernel, package com.scwang.smart.refresh.layout) and back. A 1.x component is wrapped in a 2.x
// component that converts each call; a 2.x layout or kernel is seen as its 1.x interface through a proxy, since the
// 1.x interfaces only add a name to the 2.x ones.
package com.scwang.smartrefresh.layout.internal;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Unlike the 1.x library, where the layout drives 1.x headers and footers itself, this adapter
 * lets the 2.x kernel drive them. Each call the kernel makes is passed on to the wrapped 1.x
 * component, with the kernel and layout arguments seen as their 1.x interfaces and the states
 * converted by name. header, footer and internal undo the wrapping, so a 1.x component that was
 * handed in comes back as the same object.
 */
public class RefreshComponentAdapter implements com.scwang.smart.refresh.layout.api.RefreshComponent {

    protected final RefreshInternal internal;

    protected RefreshComponentAdapter(RefreshInternal internal) {
        this.internal = internal;
    }

    public RefreshInternal getInternal() {
        return internal;
    }

    public static com.scwang.smart.refresh.layout.api.RefreshHeader toV2(RefreshHeader header) {
        return new Header(header);
    }

    public static com.scwang.smart.refresh.layout.api.RefreshFooter toV2(RefreshFooter footer) {
        return new Footer(footer);
    }

    /** The 1.x header a 2.x header stands for (itself wrapped when it was not made from a 1.x one). */
    public static RefreshHeader header(com.scwang.smart.refresh.layout.api.RefreshHeader header) {
        if (header == null) {
            return null;
        }
        if (header instanceof Header) {
            return (RefreshHeader) ((Header) header).internal;
        }
        return new V1Component(header);
    }

    public static RefreshFooter footer(com.scwang.smart.refresh.layout.api.RefreshFooter footer) {
        if (footer == null) {
            return null;
        }
        if (footer instanceof Footer) {
            return (RefreshFooter) ((Footer) footer).internal;
        }
        return new V1Component(footer);
    }

    public static RefreshInternal internal(com.scwang.smart.refresh.layout.api.RefreshComponent component) {
        if (component == null) {
            return null;
        }
        if (component instanceof RefreshComponentAdapter) {
            return ((RefreshComponentAdapter) component).internal;
        }
        return new V1Component(component);
    }

    public static RefreshLayout layout(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        if (layout == null || layout instanceof RefreshLayout) {
            return (RefreshLayout) layout;
        }
        return proxy(RefreshLayout.class, layout);
    }

    public static RefreshKernel kernel(com.scwang.smart.refresh.layout.api.RefreshKernel kernel) {
        if (kernel == null || kernel instanceof RefreshKernel) {
            return (RefreshKernel) kernel;
        }
        return proxy(RefreshKernel.class, kernel);
    }

    private static <T> T proxy(Class<T> type, final Object target) {
        // The 1.x layout and kernel interfaces declare no methods of their own, so a proxy can
        // pass every call to the 2.x object. equals is answered here so that a proxy equals itself
        // and whatever its target equals. When the target throws, its own exception is rethrown
        // rather than the reflective wrapper.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class && "equals".equals(method.getName())) {
                    return args[0] == proxy || target.equals(args[0]);
                }
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }));
    }

    @Override
    public View getView() {
        return internal.getView();
    }

    @Override
    public com.scwang.smart.refresh.layout.constant.SpinnerStyle getSpinnerStyle() {
        SpinnerStyle style = internal.getSpinnerStyle();
        return (style == null ? SpinnerStyle.Translate : style).toV2();
    }

    @Override
    public void setPrimaryColors(int... colors) {
        internal.setPrimaryColors(colors);
    }

    @Override
    public void onInitialized(com.scwang.smart.refresh.layout.api.RefreshKernel kernel, int height, int maxDragHeight) {
        internal.onInitialized(kernel(kernel), height, maxDragHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        internal.onMoving(isDragging, percent, offset, height, maxDragHeight);
    }

    @Override
    public void onReleased(com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int maxDragHeight) {
        internal.onReleased(layout(layout), height, maxDragHeight);
    }

    @Override
    public void onStartAnimator(com.scwang.smart.refresh.layout.api.RefreshLayout layout, int height, int maxDragHeight) {
        internal.onStartAnimator(layout(layout), height, maxDragHeight);
    }

    @Override
    public int onFinish(com.scwang.smart.refresh.layout.api.RefreshLayout layout, boolean success) {
        return internal.onFinish(layout(layout), success);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        internal.onHorizontalDrag(percentX, offsetX, offsetMax);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return internal.isSupportHorizontalDrag();
    }

    @Override
    public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout layout, com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                               com.scwang.smart.refresh.layout.constant.RefreshState newState) {
        internal.onStateChanged(layout(layout), RefreshState.from(oldState), RefreshState.from(newState));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RefreshComponentAdapter) {
            return internal == ((RefreshComponentAdapter) o).internal;
        }
        return o == internal;
    }

    @Override
    public int hashCode() {
        return internal.hashCode();
    }

    static final class Header extends RefreshComponentAdapter implements com.scwang.smart.refresh.layout.api.RefreshHeader {
        Header(RefreshHeader header) {
            super(header);
        }
    }

    static final class Footer extends RefreshComponentAdapter implements com.scwang.smart.refresh.layout.api.RefreshFooter {
        Footer(RefreshFooter footer) {
            super(footer);
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            return ((RefreshFooter) internal).setNoMoreData(noMoreData);
        }
    }

    /** A 2.x component seen through the 1.x interfaces. */
    static final class V1Component implements RefreshHeader, RefreshFooter {
        private final com.scwang.smart.refresh.layout.api.RefreshComponent component;

        V1Component(com.scwang.smart.refresh.layout.api.RefreshComponent component) {
            this.component = component;
        }

        @Override
        public View getView() {
            return component.getView();
        }

        @Override
        public SpinnerStyle getSpinnerStyle() {
            return SpinnerStyle.from(component.getSpinnerStyle());
        }

        @Override
        public void setPrimaryColors(int... colors) {
            component.setPrimaryColors(colors);
        }

        @Override
        public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
            component.onInitialized(kernel, height, maxDragHeight);
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
            component.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }

        @Override
        public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
            component.onReleased(refreshLayout, height, maxDragHeight);
        }

        @Override
        public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
            component.onStartAnimator(refreshLayout, height, maxDragHeight);
        }

        @Override
        public int onFinish(RefreshLayout refreshLayout, boolean success) {
            return component.onFinish(refreshLayout, success);
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
            component.onHorizontalDrag(percentX, offsetX, offsetMax);
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return component.isSupportHorizontalDrag();
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            component.onStateChanged(refreshLayout, oldState == null ? null : oldState.toV2(),
                    newState == null ? null : newState.toV2());
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            return component instanceof com.scwang.smart.refresh.layout.api.RefreshFooter
                    && ((com.scwang.smart.refresh.layout.api.RefreshFooter) component).setNoMoreData(noMoreData);
        }
    }
}
