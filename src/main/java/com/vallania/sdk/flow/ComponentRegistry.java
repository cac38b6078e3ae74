/*
 * Maps component names to classes so that a component can later be found by name, through one
 * lazily created shared instance. Registration and lookup both log failures and swallow them
 * instead of throwing.
 */
package com.vallania.sdk.flow;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.SceneComponent;

import java.util.HashMap;
import java.util.Objects;

public final class ComponentRegistry {

    public static volatile ComponentRegistry instance;
    /**
     * Keys are component names and values are classes. A second registration under an existing
     * name replaces the earlier class. Looking up a name that was never registered returns null.
     */
    public final HashMap components = new HashMap();

    public final Class getComponent(String componentName) {
        try {
            return (Class)components.get(componentName);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ComponentRegistry]  getComponent Failed: ", e));
            return null;
        }
    }

    /**
     * Registers a component under its {@link SceneComponent} value, or its simple class name if not annotated.
     */
    public final void registerComponent(Class componentClass) {
        try {
            String componentName;
            // A class Foo annotated with SceneComponent value "banner" is stored under "banner",
            // while an unannotated Foo is stored under "Foo".
            if (componentClass.isAnnotationPresent(SceneComponent.class)) {
                SceneComponent annotation = (SceneComponent)componentClass.getAnnotation(SceneComponent.class);
                componentName = Objects.requireNonNull(annotation).value();
            } else {
                componentName = componentClass.getSimpleName();
            }

            this.components.put(componentName, componentClass);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Registered component: " + componentName);
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ComponentRegistry]  registerComponent Failed: ", e));
        }

    }

    public static ComponentRegistry getInstance() {
        // The volatile field lets this first check run without the lock and still see a fully
        // built object. The second check, made under the lock, stops two racing threads from each
        // creating an instance.
        if (ComponentRegistry.instance == null) {
            synchronized(ComponentRegistry.class) {
                if (ComponentRegistry.instance == null) {
                    instance = new ComponentRegistry();
                }
            }
        }

        return instance;
    }

}
