// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle): how a header or footer
// moves while the content is pulled; each stands for the 2.x kernel's style of the same name.
package com.scwang.smartrefresh.layout.constant;

/**
 * Unlike 1.x, where SpinnerStyle is an enum, this is a plain class, so values(), valueOf(),
 * ordinal() and switch statements on it are not available.
 */
public final class SpinnerStyle {

    public static final SpinnerStyle Translate = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate);
    public static final SpinnerStyle Scale = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.Scale);
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedBehind);
    public static final SpinnerStyle FixedFront = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.FixedFront);
    public static final SpinnerStyle MatchLayout = new SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.MatchLayout);

    private static final SpinnerStyle[] ALL = {Translate, Scale, FixedBehind, FixedFront, MatchLayout};

    private final com.scwang.smart.refresh.layout.constant.SpinnerStyle v2;

    private SpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle v2) {
        this.v2 = v2;
    }

    public com.scwang.smart.refresh.layout.constant.SpinnerStyle toV2() {
        return v2;
    }

    public static SpinnerStyle from(com.scwang.smart.refresh.layout.constant.SpinnerStyle style) {
        for (SpinnerStyle s : ALL) {
            if (s.v2 == style) {
                return s;
            }
        }
        return Translate;
    }
}
