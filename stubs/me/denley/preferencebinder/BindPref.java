package me.denley.preferencebinder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the preference-binding library's annotation: marks a field or method bound to
 * preference keys. The binding itself is the generated $$SharedPreferenceBinder class.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface BindPref {
    String[] value();

    boolean init() default true;

    boolean listen() default true;
}
