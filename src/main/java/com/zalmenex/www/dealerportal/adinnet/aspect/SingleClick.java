/*
 * Runtime-retained marker annotation for methods, carrying no values.
 */
package com.zalmenex.www.dealerportal.adinnet.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleClick {}
