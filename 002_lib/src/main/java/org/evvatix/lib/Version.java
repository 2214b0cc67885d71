/*
 * Marks a type with a version number and an optional date, kept at run time so reflection can read
 * them.
 */
package org.evvatix.lib;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <h1>Just a normal version for a jar.</h1>
 *
 */
@Documented
@Target(value = {ElementType.TYPE})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Version {

	// Has no default, so every use must supply it, as in @Version(1.0).
	double value();

	String date() default "Unkown";
}
