/*
 * Runtime-retained marker for methods, carrying one boolean value that defaults to false.
 */
package com.zalmenex.www.dealerportal.adinnet.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckNetwork {
    boolean value() default false;
}
