// Stand-in for Forge: a minimal event bus for static @SubscribeEvent listeners.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Method method) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Class<?> target) {
        // Takes every method the class itself declares, private and instance methods included,
        // while Forge's class registration takes only public static ones; a private or instance
        // listener here fails when an event first reaches it, not at register.
        for (Method method : target.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) {
                continue;
            }
            listeners.add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0], method));
        }
        // List.sort is stable, so registration order holds within a priority.
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.type().isInstance(event) || event.isCanceled() && !listener.receiveCanceled()) {
                continue;
            }
            try {
                listener.method().invoke(null, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (cause instanceof Error error) {
                    throw error;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }

    public void clear() {
        listeners.clear();
    }
}
