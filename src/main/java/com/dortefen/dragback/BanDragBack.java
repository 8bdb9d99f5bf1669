package com.dortefen.dragback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Says whether an activity is closed by the swipe-back gesture ({@code ban} true: not).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BanDragBack {
    boolean ban() default true;

    String name() default "";
}
