/*
 * Runtime-retained method marker whose value is the page name PatientRouter maps to that method by
 * reflection.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
@interface Page {

    // With the empty default, the method stays unregistered.
    String value() default "";
}
