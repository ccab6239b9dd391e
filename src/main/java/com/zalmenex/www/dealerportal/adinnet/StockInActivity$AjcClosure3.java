/*
 * Holds the activity and join point it was built with, and runs startCameraBody on them when
 * SysPermissionAspect proceeds; run ignores its own argument.
 */
package com.zalmenex.www.dealerportal.adinnet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StockInActivity$AjcClosure3 extends AroundClosure {
    public StockInActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        StockInActivity.startCameraBody((StockInActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
