/*
 * Intercepts each method annotated with Permission and runs it only from the callbacks of a
 * runtime permission request made against the current activity. When the permissions are granted,
 * the method proceeds. When some are denied, it proceeds only if isRequire is false; otherwise a
 * tips dialog lists the denied permissions.
 */
package com.zalmenex.www.dealerportal.adinnet.aspect;

import android.app.Activity;

import com.zalmenex.www.dealerportal.Utils.AppManager;
import com.zalmenex.www.dealerportal.adinnet.utils.MPermissionUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SysPermissionAspect {

    private static final SysPermissionAspect INSTANCE = new SysPermissionAspect();

    // What ajc adds to a singleton aspect; the woven code (StockInActivity) calls it.
    public static SysPermissionAspect aspectOf() {
        return INSTANCE;
    }

    @Around("execution(@com.zalmenex.www.dealerportal.adinnet.aspect.Permission * *(..)) && @annotation(permission)")
    public void aroundJoinPoint(final ProceedingJoinPoint joinPoint, final Permission permission) throws Throwable {
        final Activity activity = AppManager.getAppManager().currentActivity();
        // Uses request code 1 for every annotated method.
        MPermissionUtils.requestPermissionsResult(activity, 1, permission.value(),
                new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                try {
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
                if (permission.isRequire()) {
                    MPermissionUtils.showTipsDialog(activity, deniedPermissions);
                } else {
                    try {
                        joinPoint.proceed();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }
}
