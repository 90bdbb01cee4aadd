package com.ralvonia.handhelddoctorMini.jsbridge;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link Page} method parameter that receives the whole link (PatientRouter reads it by
 * reflection, so it is kept at run time).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
@Documented
@interface URL {
}
