package com.dortefen.walle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a {@link com.dortefen.walle.components.ComHandle} as the handler of one
 * component uri ({@code wbmain://component/<component>/<function>}). The method takes
 * (Context, Request, Response).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    enum Type {
        /** Answers a call in the response. */
        CALL,
        /** Starts a subscription; later results go to the registered receivers through Walle.notify. */
        REGISTER
    }

    Type type() default Type.CALL;

    String uri();
}
