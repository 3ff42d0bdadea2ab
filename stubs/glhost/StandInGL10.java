/*
 * Unlike a device GL context, the proxy draws nothing, and each create() gets a fresh handler, so
 * texture ids restart at 1. equals and hashCode go by proxy identity.
 */
package glhost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL10 (OpenGL ES 1.x) context that the GL host hands the renderer.
 * glGenTextures hands out increasing texture ids; every other call does nothing and returns
 * 0, false or null.
 */
public final class StandInGL10 implements InvocationHandler {
    private int nextId = 1;

    private StandInGL10() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[] {GL10.class}, new StandInGL10());
    }

    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("glGenTextures")) {
            int n = (Integer) args[0];
            if (args[1] instanceof int[]) {
                int[] ids = (int[]) args[1];
                int offset = (Integer) args[2];
                for (int i = 0; i < n; i++)
                    ids[offset + i] = nextId++;
            } else {
                IntBuffer ids = (IntBuffer) args[1];
                for (int i = 0; i < n; i++)
                    ids.put(ids.position() + i, nextId++);
            }
            return null;
        }
        if (name.equals("hashCode"))
            return System.identityHashCode(proxy);
        if (name.equals("equals"))
            return proxy == args[0];
        if (name.equals("toString"))
            return "StandInGL10";
        Class<?> type = method.getReturnType();
        if (type == boolean.class)
            return false;
        if (type == int.class)
            return 0;
        if (type == float.class)
            return 0.0F;
        if (type == long.class)
            return 0L;
        return null;
    }
}
