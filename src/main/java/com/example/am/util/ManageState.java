/*
 * Marker annotation for methods, kept at runtime so reflection can read it; it carries no values.
 */
package com.example.am.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.METHOD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ManageState {
}
