/*
 * Stand-in for ActivityRouter, which no registry here serves: marks an activity with the address
 * pattern that Routers.open starts it for, such as "web/:webUrl".
 */
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String value();
}
