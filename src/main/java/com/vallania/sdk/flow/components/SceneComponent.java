package com.vallania.sdk.flow.components;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The scene a component runs (its sceneId in the ad flow config) and the thread it runs on. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SceneComponent {
    String value();

    ThreadMode threadMode() default ThreadMode.MAIN;

    enum ThreadMode { MAIN, BACKGROUND }
}
