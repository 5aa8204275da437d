/*
 * Stand-in for xUtils 2's @ViewInject annotation, written from the app's caller
 * (CameraSetEmailJpushActivity): marks a field with the id of the view it holds. Nothing in the app
 * runs an injector over it; the fields are also set with findViewById.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * There is no parentId here, unlike xUtils 2.
	 */
	int value();
}
