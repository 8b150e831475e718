// Stand-in for Forge's EventBus: calls @SubscribeEvent methods and addListener consumers by event type.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: type unknown (a lambda); a ClassCastException from it means "not my event". */
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();
    private volatile List<Listener> snapshot = List.of(); // what post() walks, so listeners may be added meanwhile
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return; // as in Forge, registering the same target again does nothing
        boolean statics = target instanceof Class<?>;
        for (Class<?> c = statics ? (Class<?>) target : target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                    throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
                Object self = statics ? null : target;
                m.setAccessible(true);
                add(new Listener(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, self, e)));
            }
        }
    }

    private static void invoke(Method m, Object self, Event e) {
        try {
            m.invoke(self, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error er) throw er;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the lambda's event type and calls the listener only for that type; here it
        // is called for every event, and post skips the ClassCastException its cast throws.
        add(new Listener(null, EventPriority.NORMAL, false, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> type, Consumer<T> consumer) {
        add(new Listener(type, priority, receiveCancelled, (Consumer<Event>) consumer));
    }

    private synchronized void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.comparing(Listener::priority));
        snapshot = List.copyOf(listeners);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : snapshot) {
            if (l.type() != null && !l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            try {
                l.call().accept(event);
            } catch (ClassCastException ex) {
                // the cast of a typed lambda sits in a hidden frame, so its top visible frame is this method
                StackTraceElement[] st = ex.getStackTrace();
                if (l.type() != null || st.length == 0 || !st[0].getClassName().equals(EventBus.class.getName())) throw ex;
            }
        }
        return event.isCanceled();
    }
}
