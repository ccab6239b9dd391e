/*
 * Marks a method whose execution SysPermissionAspect wraps, first requesting the Android
 * permissions listed in value.
 */
package com.zalmenex.www.dealerportal.adinnet.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {
    String[] value();
    //当没有权限时，是否拦截目标方法（false 时仍执行目标方法）
    boolean isRequire() default true;
}
