/*
 * Field annotation carrying two integer settings, kept at runtime for reflection.
 */
package org.talmerio.mycommons.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value() default 0;
    /**
     * Both default to zero, so an omitted setting cannot be told apart from an explicit zero.
     */
    int id()    default 0;
}
